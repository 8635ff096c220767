package com.solnelix.android.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.User;

/**
 * The signed-in user's space: their notes; the menu opens their photos or uploads a new photo.
 */
public class UserMySpace extends UserOtherSpace {

	@Override
	protected User loadUser() {
		return Config.getAppConfig(this).getUser();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// One does not block oneself.
		menu.removeItem(2);
		menu.add(0, 3, 3, R.string.upload_photo);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 3) {
			startActivity(new Intent(this, UploadPhoto.class));
		}
		return super.onOptionsItemSelected(item);
	}
}
