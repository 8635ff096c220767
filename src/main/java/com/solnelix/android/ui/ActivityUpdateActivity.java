package com.solnelix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.ServiceFinished;

/**
 * Admin edit of the User under "data": nickname, city and tel.
 */
public class ActivityUpdateActivity extends Base {
	private User user;
	private EditText etNickname;
	private EditText etCity;
	private EditText etTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user);
		user = (User) getIntent().getSerializableExtra("data");
		getSupportActionBar().setTitle(user.getNickname());
		etNickname = (EditText) findViewById(R.id.nickname);
		etCity = (EditText) findViewById(R.id.city);
		etTel = (EditText) findViewById(R.id.tel);
		etNickname.setText(user.getNickname());
		etCity.setText(user.getCity());
		etTel.setText(user.getTel());
	}

	public void save(View v) {
		appService.modifyInfoCity(user.getId(), etCity.getText().toString(), etTel.getText().toString(),
				etNickname.getText().toString(), new ServiceFinished<UserResult>(this, true) {
					@Override
					public void onSuccess(UserResult object) {
						super.onSuccess(object);
						Toast.makeText(ActivityUpdateActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}
}
