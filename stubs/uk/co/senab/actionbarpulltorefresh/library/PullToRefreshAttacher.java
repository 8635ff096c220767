// Stand-in for ActionBar-PullToRefresh: pulling a registered view down from its top shows a thin
// progress bar at the top of the activity's content and calls the view's listener.
package uk.co.senab.actionbarpulltorefresh.library;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshAttacher {
	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	/** One attacher per activity; an attacher holds its activity weakly, so entries go with it. */
	protected static final Map<Activity, PullToRefreshAttacher> ATTACHERS = new WeakHashMap<Activity, PullToRefreshAttacher>();

	private final WeakReference<Activity> mActivity;
	private WeakReference<ProgressBar> mBar = new WeakReference<ProgressBar>(null);
	private boolean mRefreshing;

	protected PullToRefreshAttacher(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	public static PullToRefreshAttacher get(Activity activity) {
		PullToRefreshAttacher attacher = ATTACHERS.get(activity);
		if (attacher == null) {
			attacher = new PullToRefreshAttacher(activity);
			ATTACHERS.put(activity, attacher);
		}
		return attacher;
	}

	/** A pull starts at a touch while the view is at its top and counts once it goes a fifth of the view's height down. */
	public void addRefreshableView(final View view, final OnRefreshListener listener) {
		view.setOnTouchListener(new View.OnTouchListener() {
			private float startY = Float.NaN;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				// Nothing follows the finger during a pull here, unlike the library, whose header
				// over the action bar shows the pull's progress; this stub shows nothing until the
				// pull counts.
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE && Float.isNaN(startY))
					startY = mRefreshing || v.canScrollVertically(-1) ? Float.NaN : event.getY();
				else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && !Float.isNaN(startY)
						&& !mRefreshing && event.getY() - startY > Math.max(v.getHeight() / 5,
								ViewConfiguration.get(v.getContext()).getScaledTouchSlop())) {
					startY = Float.NaN;
					setRefreshing(true);
					listener.onRefreshStarted(v);
				}
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
					startY = Float.NaN;
				return false;
			}
		});
	}

	/** Shows or hides the progress only; the listener is not called. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		ProgressBar bar = mBar.get();
		Activity activity = mActivity.get();
		if (refreshing && activity != null && (bar == null || bar.getParent() == null)) {
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			if (content == null)
				return;
			if (bar == null) {
				// The library shows its progress in a header over the action bar; this stub adds
				// only a bare bar to the content.
				bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
				bar.setIndeterminate(true);
				mBar = new WeakReference<ProgressBar>(bar);
			}
			content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		if (bar != null)
			bar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}
}
