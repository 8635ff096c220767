package com.solnelix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.ServiceFinished;

/**
 * Another user's space: their notes; the menu opens their photos or blocks them.
 */
public class UserOtherSpace extends BaseGoogleAd {
	protected User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk);
		user = loadUser();
		getSupportActionBar().setTitle(user.getNickname());
		if (savedInstanceState == null) {
			Fragment fragment = new FragmentUserNote();
			Bundle args = new Bundle();
			args.putSerializable("data", user);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
	}

	protected User loadUser() {
		return (User) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The passed record may lack the latest photos; the server's copy replaces it.
		appService.getUser(user.getId(), new ServiceFinished<UserResult>() {
			@Override
			public void onSuccess(UserResult object) {
				super.onSuccess(object);
				user = object.getResults();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.photo);
		menu.add(0, 2, 2, R.string.menu_block);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent intent = new Intent(this, PhotosActivity.class);
			intent.putExtra("data", user);
			startActivity(intent);
		} else if (item.getItemId() == 2) {
			appService.postShielding(Config.getAppConfig(this).getUserId(), user.getId(),
					new ServiceFinished<Result>(this, true) {
						@Override
						public void onSuccess(Result object) {
							super.onSuccess(object);
							Toast.makeText(UserOtherSpace.this, R.string.block_done, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
		}
		return super.onOptionsItemSelected(item);
	}
}
