/*
 * Screen for a device that already has a stored account. It shows that account, and its login
 * button logs in with the stored account and password through Common.apiLogin, using the
 * singleton's sid and the shared callback. The change button opens Play800BuildAccountFull. The
 * screen registers itself with the task manager, and _LoggedActivity holds the most recently
 * created instance.
 */
package com.renlenor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Play800Logged extends Play800BaseActivity implements View.OnClickListener {

    private static Play800Logged _LoggedActivity = null;
    private String _accountString = "none";
    private String _passwordString = "none";
    private TextView _accountTextView;
    private Button loginButton;
    private Button channgeButton;
    private Play800TopMenu title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _LoggedActivity = this;
        setContentView(getResources().getIdentifier("play800_logged", "layout", getPackageName()));

        title = (Play800TopMenu) findViewById(getResources().getIdentifier("wx_logined_topMenu", "id", getPackageName()));
        title.setText(this, "Play800已登录", 4);

        _accountTextView = (TextView) findViewById(getResources().getIdentifier("wx_logged_TextView_account", "id", getPackageName()));
        // The credentials are read once here; later changes to the stored values are not seen
        // until the activity is created again.
        _accountString = Common.getSharedPreferences(this, "WX_account");
        _passwordString = Common.getSharedPreferences(this, "WX_password");

        _accountTextView.setText(_accountString);

        loginButton = (Button) findViewById(getResources().getIdentifier("wx_logged_Button_login", "id", getPackageName()));

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Play800Logged.this is passed because inside the listener this would be the
                // listener object.
                Common.apiLogin(Play800Logged.this, _accountString, _passwordString, Play800.getInstance().getSid(), _callback);
            }
        });

        Common.getSharedPreferences(getApplicationContext(), "WX_isTmp");

        channgeButton = (Button) findViewById(getResources().getIdentifier("wx_logged_Button_changelabel", "id", getPackageName()));
        channgeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started from the button's own context, which belongs to this activity.
                Intent mIntent = new Intent(v.getContext(), Play800BuildAccountFull.class);

                v.getContext().startActivity(mIntent);
            }
        });
        // Registered under "Play800Logged" with the task manager.
        Play800ActivityTaskManager.getInstance().putActivity("Play800Logged", this);
    }

    /**
     * Both buttons use their own listeners, so this activity-level handler is not attached to
     * them.
     */
    @Override
    public void onClick(View v) {

    }
}
