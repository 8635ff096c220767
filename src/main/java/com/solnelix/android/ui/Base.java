package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.solnelix.android.service.tong.AppService;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

/**
 * Base of the app's screens: the service and the pull-to-refresh attacher are ready after
 * super.onCreate, and Up closes the screen unless the subclass handles it.
 */
public class Base extends ActionBarActivity {
	protected AppService appService;
	protected PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appService = AppService.getInstance(this);
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
