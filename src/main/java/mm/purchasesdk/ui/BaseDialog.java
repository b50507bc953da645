/*
 * A Dialog base that loads its confirm and cancel button art from the app's assets at
 * construction. It also builds a centered white title row and a 20-pixel bottom spacer for
 * subclasses to place in their layouts. An image that cannot be loaded becomes a null drawable
 * rather than an error, so a view given it as background draws none.
 */
package mm.purchasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's dialog frame: the confirm and cancel button art, a title row and a bottom row.
 */
public class BaseDialog extends Dialog {
    protected Drawable confirmBackground;
    protected Drawable cancelBackground;

    public BaseDialog(Context context) {
        super(context);
        confirmBackground = load(context, "mmiap/image/vertical/confirm.png");
        cancelBackground = load(context, "mmiap/image/vertical/cancel.png");
    }

    private static Drawable load(Context context, String path) {
        Bitmap bitmap = ResourceLoader.loadBitmap(context, path);
        // ResourceLoader returns null for a missing or unreadable asset, and that null is passed
        // on rather than wrapped.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    protected View createHeaderRow(Context context) {
        TextView title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        title.setGravity(Gravity.CENTER);
        title.setPadding(10, 15, 10, 15);
        title.setText("手机号码授权");
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        title.setBackgroundDrawable(load(context, "mmiap/image/vertical/title.png"));
        return title;
    }

    protected View createBottomRow(Context context) {
        View bottom = new View(context);
        // The height of 20 is in raw pixels and is not scaled by SdkContext.density.
        bottom.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20));
        return bottom;
    }
}
