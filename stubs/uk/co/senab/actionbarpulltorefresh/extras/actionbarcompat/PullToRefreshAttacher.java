// Stand-in for ActionBar-PullToRefresh's ActionBarActivity flavour: the same pull-to-refresh.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.app.Activity;

/**
 * Builds the same bar as the base stub; no compat action bar is used.
 */
public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {
	protected PullToRefreshAttacher(Activity activity) {
		super(activity);
	}

	public static PullToRefreshAttacher get(Activity activity) {
		uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher attacher = ATTACHERS.get(activity);
		if (!(attacher instanceof PullToRefreshAttacher)) {
			attacher = new PullToRefreshAttacher(activity);
			ATTACHERS.put(activity, attacher);
		}
		return (PullToRefreshAttacher) attacher;
	}
}
