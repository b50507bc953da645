/*
 * Login screen pre-filled from stored credentials. Pressing the button or the keyboard's action
 * key on the password field calls onLogin. onLogin checks the trimmed lengths and calls
 * Common.apiLogin with the singleton's sid and the shared callback. The screen registers itself
 * with the task manager once its views are set up.
 */
package com.renlenor;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Play800Login extends Play800BaseActivity implements View.OnClickListener {

	private EditText accountTextView;
	private EditText passwordTextView;
	private Button LoginMiddleButton;
	private Play800TopMenu title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResources().getIdentifier("play800_login", "layout",
				getPackageName()));
		title = (Play800TopMenu) findViewById(getResources().getIdentifier(
				"wx_login_topMenu", "id", getPackageName()));
		title.setText(this, "Play800登陆", 1);

		viewSetup();
		Play800ActivityTaskManager.getInstance().putActivity("Play800Login", this);
	}

	public void viewSetup() {
		String _accountString = Common
				.getSharedPreferences(this, "WX_account");
		String _passwordsString = Common.getSharedPreferences(this,
				"WX_password");

		LoginMiddleButton = (Button) findViewById(getResources()
				.getIdentifier("wx_login_Button_middle", "id", getPackageName()));
		accountTextView = (EditText) findViewById(getResources().getIdentifier(
				"wx_login_EditText_account", "id", getPackageName()));
		passwordTextView = (EditText) findViewById(getResources().getIdentifier(
				"wx_login_EditText_password", "id", getPackageName()));
		// For any action id, this hides the soft keyboard and then logs in; returning true marks
		// the action as handled.
		passwordTextView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(passwordTextView.getWindowToken(),
						0);
						onLogin();

						return true;
					}
				});
		
		// With no stored account, WX_isTmp is reset to "none", so the "YES" checks for binding
		// treat the device as having no temporary account.
		if (_accountString.equals("none")){
		    Common.setSharedPreferences(this, "WX_isTmp", "none");
		}else {
		    accountTextView.setText(_accountString);
		}
		// The password field is filled only when a password is stored, so a stored account can
		// appear with an empty password.
		if(!_passwordsString.equals("none")){
		    passwordTextView.setText(_passwordsString);
		}

		LoginMiddleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLogin();
			}
		});
	}

	public void onLogin() {
		String account = this.accountTextView.getText().toString().trim();
		String password = this.passwordTextView.getText().toString().trim();

		// Both trimmed values need at least 5 characters; "user1" with "pass1" passes, while
		// "user" is rejected.
		if (account.length() >= 5 && password.length() >= 5) {
			Common.apiLogin(this, account, password, Play800.getInstance()
					.getSid(), _callback);
		} else {
			Toast.makeText(getApplicationContext(), "账号密码不能小于6位",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Delegates to Play800.Reg. With stored credentials that reopens this login screen; otherwise
	 * it creates a default account.
	 */
	public void onReg() {
		Play800.getInstance().Reg(this);
	}

	@Override
	public void onClick(View v) {

	}
}
