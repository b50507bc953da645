/*
 * Registration screen. It reads the account, password and email fields and keeps the password in
 * shared preferences under "WX_tmp_password". It asks Common.apiReg to register with the current
 * sid and _callback only when account and password are long enough. The activity registers itself
 * with Play800ActivityTaskManager so it can be closed together with the others.
 */
package com.renlenor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Play800Reg extends Play800BaseActivity {
	private EditText wxRegAccount, wxRegPassword, wxRegEmail;
	private Button wxRegButton;
	private Play800TopMenu topTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("play800_reg", "layout",
				getPackageName()));
		// viewSetup assigns wxRegButton, so it must run before the click listener is attached.
		viewSetup();
		topTitle = (Play800TopMenu) findViewById(getResources().getIdentifier(
				"wx_reg_topMenu", "id", getPackageName()));
		topTitle.setText(this, "Play800注册", 2);

		wxRegButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReg();
			}
		});

		Play800ActivityTaskManager.getInstance().putActivity("Play800Reg", this);

	}

	public void viewSetup() {
		wxRegButton = (Button) findViewById(getResources().getIdentifier(
				"wx_reg_Button_reg", "id", getPackageName()));
		wxRegAccount = (EditText) findViewById(getResources().getIdentifier(
				"wx_reg_EditText_account", "id", getPackageName()));
		wxRegPassword = (EditText) findViewById(getResources().getIdentifier(
				"wx_reg_EditText_password", "id", getPackageName()));
		wxRegEmail = (EditText) findViewById(getResources().getIdentifier(
				"wx_reg_EditText_email", "id", getPackageName()));
	}

	public void onReg() {
		String _account = wxRegAccount.getText().toString().trim();
		String _password = wxRegPassword.getText().toString().trim();
		String _email = wxRegEmail.getText().toString().trim();
		// The password is stored before the length check, so rejected input is saved too.
		Common.setSharedPreferences(this, "WX_tmp_password", _password);
		// Lengths are counted after trimming, so "abc12" (5) is rejected and "abc123" (6) passes;
		// the email is not checked.
		if (_account.length() < 6 || _password.length() < 6) {
			Toast.makeText(getApplicationContext(), "账号密码不能小于6位",
					Toast.LENGTH_LONG).show();
		} else {
			Common.apiReg(this, _account, _password, _email, Play800
					.getInstance().getSid(), _callback);
		}
	}

}
