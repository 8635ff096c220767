package com.solnelix.android.ui;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

/**
 * Host of the main fragments, which share this activity's pull-to-refresh attacher.
 */
public class BaseMain extends Base {

	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}
}
