/*
 * Screen that turns a temporary account into a permanent one. It shows the current stored account,
 * reads a new account and password, and passes them to Common.apiChange in "full" mode with the
 * shared callback. The screen registers itself with Play800ActivityTaskManager under its class
 * name.
 */
package com.renlenor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Play800BuildAccountFull extends Play800BaseActivity {
    private TextView oldAccountTextView;
    private TextView accountTextView;
    private TextView passwordTextView;
    private Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("play800_test_full_abc");
        // The layout and views are found by name through getIdentifier at runtime, so the host app
        // must ship resources with exactly these names.
        setContentView(getResources().getIdentifier("play800_build_account_full", "layout", getPackageName()));

        this.changeButton = (Button) this.findViewById(getResources().getIdentifier("wx_change_Button_login", "id", getPackageName()));
        this.accountTextView = (EditText) this.findViewById(getResources().getIdentifier("wx_change_EditText_account", "id",
                getPackageName()));
        this.passwordTextView = (EditText) this.findViewById(getResources().getIdentifier("wx_change_EditText_password", "id",
                getPackageName()));
        String _accountString = Common.getSharedPreferences(getApplicationContext(), "WX_account");

        this.oldAccountTextView = (TextView) findViewById(getResources().getIdentifier("wx_change_old_account_TextView", "id",
                getPackageName()));
        this.oldAccountTextView.setText("当前临时账号为：" + _accountString);

        this.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChange();
            }
        });
        // Registered under this key so the task manager can find the screen later.
        Play800ActivityTaskManager.getInstance().putActivity("Play800BuildAccountFull", this);

    }

    /**
     * Both values are trimmed and need at least 5 characters each. For example, " abcd " trims to
     * "abcd", which has 4 characters, so the toast is shown and no request is sent.
     */
    private void onChange() {
        String account = this.accountTextView.getText().toString().trim();
        String password = this.passwordTextView.getText().toString().trim();

        if (account.length() >= 5 && password.length() >= 5) {
            new Common().apiChange(this, account, password, _callback, "full");
        } else {
            Toast.makeText(getApplicationContext(), "账号密码不能小于6位", Toast.LENGTH_LONG).show();
        }
    }
}
