/*
 * Dialog version of account binding. Although the class extends the base activity, the class is
 * only constructed, never started as an activity. The constructor builds a Dialog into the static
 * smallBuildDialog so the base handler's H_CLOSE_BUILD_DIALOG message can dismiss it. show opens
 * the dialog only for temporary accounts, and the button sends the new credentials to
 * Common.apiChange in "small" mode.
 */
package com.renlenor;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Play800BuildAccountSmall extends Play800BaseActivity {

    private static final String TAG = "Play800BuildAccount";
    private Context context;
    private EditText _account;
    private EditText _password;
    private Button _buildButton;
    private TextView _oldaccount;

    /**
     * The passed context supplies the resources and the dialog owner. The title feature is
     * requested before setContentView, as Dialog requires.
     */
    public Play800BuildAccountSmall(Context context) {
        this.context = context;
        smallBuildDialog = new Dialog(context);
        Window mWindow = smallBuildDialog.getWindow();
        smallBuildDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        mWindow.setGravity(Gravity.CENTER);
        // The dialog spans the full width, wraps its content in height, and is centred.
        mWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        smallBuildDialog.setContentView(context.getResources().getIdentifier("play800_build_account_small", "layout",
                context.getPackageName()));
        smallBuildDialog.setFeatureDrawableAlpha(0, 0);
        initView();
    }

    /**
     * Views are looked up inside the dialog, not an activity, by resource name through
     * getIdentifier.
     */
    private void initView() {

        this._oldaccount = (TextView) smallBuildDialog.findViewById(context.getResources().getIdentifier("wx_build_tmpaccount",
                "id", context.getPackageName()));
        this._account = (EditText) smallBuildDialog.findViewById(context.getResources().getIdentifier("wx_build_account", "id",
                context.getPackageName()));
        this._password = (EditText) smallBuildDialog.findViewById(context.getResources().getIdentifier("wx_build_password", "id",
                context.getPackageName()));
        this._buildButton = (Button) smallBuildDialog.findViewById(context.getResources().getIdentifier("wx_build_button", "id",
                context.getPackageName()));

        this._buildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildAccount();
            }
        });
        // Shows the stored account so the user sees which temporary account is being bound.
        _oldaccount.setText("当前临时账号为:" + Common.getSharedPreferences(context, "WX_account"));
    }

    private void BuildAccount() {
        String accString = this._account.getText().toString().trim();
        String passString = this._password.getText().toString().trim();
        // Here the account needs 5 trimmed characters and the password needs 6. For example,
        // "abcde" with "12345" is rejected, while "abcde" with "123456" is sent.
        if (accString.length() >= 5 && passString.length() >= 6) {
            new Common().apiChange(context, accString, passString, _callback, "small");
        } else {
            Toast.makeText(context, "账号密码不能小于6位", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads WX_isTmp at the moment of the call; only "YES" shows the dialog, and anything else
     * reports error 201.
     */
    public void show() {
        String istemp = Common.getSharedPreferences(context, "WX_isTmp");
        Log.i(TAG, istemp);
        if (istemp.equals("YES")) {
            smallBuildDialog.show();
        } else {
            _callback.onLoginError(new Play800Error(201, "当前账号不是临时账号"));
        }
    }
}
