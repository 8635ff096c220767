package com.solnelix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.ServiceFinished;

/**
 * Login with username and password. The user and password are stored as StartAcitivity reads
 * them at the next launch; a refusal shows the server's message.
 */
public class AcountLogin extends Base {
	private EditText etUsername;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acount_login);
		getSupportActionBar().setTitle(R.string.login_title);
		etUsername = (EditText) findViewById(R.id.username);
		etPassword = (EditText) findViewById(R.id.password);
	}

	public void login(View v) {
		final String password = etPassword.getText().toString();
		appService.login(etUsername.getText().toString(), password, new ServiceFinished<UserResult>(this, true) {
			@Override
			public void onSuccess(UserResult object) {
				super.onSuccess(object);
				Config.getAppConfig(AcountLogin.this).setUser(object.getResults());
				Config.getAppConfig(AcountLogin.this).savePassword(password);
				// The sign-up screens below are left behind.
				Intent intent = new Intent(AcountLogin.this, MainDrawer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		}, this);
	}
}
