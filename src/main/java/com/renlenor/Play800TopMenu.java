/*
 * Title bar view that inflates play800_top_title into itself and looks up its three images by
 * resource name. setText sets the left and right images from a flag. With flag 1 the left image is
 * hidden and the right one opens Play800Reg. With flags 2, 3 and 5 the left image finishes the
 * activity and the right one is hidden. With flag 4 the left image finishes the activity and the
 * right one opens Play800Login.
 */
package com.renlenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Play800TopMenu extends RelativeLayout {

	private Context context;
	View view;
	ImageView imageLeft;
	ImageView imageRight;
	ImageView imageMiddle;

	public Play800TopMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// With attachToRoot true, inflate returns this layout, so the lookups below search the
		// inflated children.
		view = LayoutInflater.from(context).inflate(
				getResources().getIdentifier("play800_top_title", "layout",
						context.getPackageName()), this, true);
		imageLeft = (ImageView) view.findViewById(getResources().getIdentifier(
				"wx_topMenu_LeftImage", "id", context.getPackageName()));
		imageRight = (ImageView) view.findViewById(getResources()
				.getIdentifier("wx_topMenu_RightImage", "id",
						context.getPackageName()));
		imageMiddle = (ImageView) view.findViewById(getResources()
				.getIdentifier("wx_topMenu_MiddleImage", "id",
						context.getPackageName()));
	}

	/**
	 * Any flag outside 1 to 5 leaves both images as inflated; drawables are looked up by the
	 * activity's package name, while the constructor uses the context's.
	 */
	public void setText(final Activity activity, String text,final int flag) {
		switch (flag) {
		case 1:
			imageLeft.setVisibility(View.INVISIBLE);
			imageRight.setBackgroundResource(getResources().getIdentifier(
					"wx_top_menu_reg", "drawable",
					activity.getPackageName()));
			imageRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Intent is started from the context given to the constructor, not from
					// the activity argument.
					Intent intent = new Intent(context, Play800Reg.class);
					context.startActivity(intent);
				}
			});
			break;
		case 2:
			imageLeft.setBackgroundResource(getResources().getIdentifier(
					"wx_top_menu_return", "drawable", activity.getPackageName()));
			imageLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			imageRight.setVisibility(View.INVISIBLE);
			break;
		// Flags 2, 3 and 5 end in the same state; only the order of the steps differs.
		case 3:
			imageRight.setVisibility(View.INVISIBLE);
			imageLeft.setBackgroundResource(getResources().getIdentifier(
					"wx_top_menu_return", "drawable", activity.getPackageName()));
			imageLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			break;
		// Flag 4 is the only case that shows both images, with the right one leading to the login
		// screen.
		case 4:
			imageLeft.setBackgroundResource(getResources().getIdentifier(
					"wx_top_menu_return", "drawable", activity.getPackageName()));
			imageLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			imageRight.setBackgroundResource(getResources().getIdentifier(
					"wx_top_menu_change", "drawable",
					activity.getPackageName()));
			imageRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, Play800Login.class);
					context.startActivity(intent);
				}
			});
			break;

		case 5:
			imageRight.setVisibility(View.INVISIBLE);
			imageLeft.setBackgroundResource(getResources().getIdentifier(
					"wx_top_menu_return", "drawable", activity.getPackageName()));
			imageLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			break;

		default:
			break;
		}
	}

}
