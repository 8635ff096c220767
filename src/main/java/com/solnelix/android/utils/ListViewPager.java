/*
 * Pages a ListView through a PagerService: the constructor adds a "loading" footer, listens to
 * scrolling and requests page 1 at once. Each request saves the adapter's row count; when the
 * service calls onFinished, a page that added rows moves page on and arms the waiting flag, and
 * onScroll fires the next request once the footer is in view. A page that adds no rows, or
 * removeFootView, sets stopped, which drops every later reply and scroll. The service must add its
 * rows to the list's adapter before calling onFinished, since growth is measured by comparing
 * counts.
 */
package com.solnelix.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Loads a list page by page: page 1 at once, the next page when the footer shows after the last
 * page finished. It stops, without its footer, at a page that adds no rows.
 */
public class ListViewPager implements AbsListView.OnScrollListener {

	public interface PagerService {
		void getNext(int page, OnServiceFinished finished);
	}

	public interface OnServiceFinished {
		void onFinished();
	}

	private ListView listView;
	private PagerService service;
	private TextView footView;
	/**
	 * The next page to ask for; it only grows after a page that added rows.
	 */
	private int page = 1;
	/**
	 * Row count of the wrapped adapter when the current request began, footer excluded.
	 */
	private int countBefore;
	/**
	 * True between a finished page and the scroll that starts the next request, so one scroll
	 * position never sends two requests.
	 */
	private boolean waiting;
	private boolean stopped;

	public ListViewPager(Context context, ListView listView, PagerService service) {
		this.listView = listView;
		this.service = service;
		footView = new TextView(context);
		footView.setText("加载中...");
		footView.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(context, 12);
		footView.setPadding(padding, padding, padding, padding);
		// The footer is added with isSelectable false and null data, so it is neither clickable
		// nor counted as an item.
		listView.addFooterView(footView, null, false);
		listView.setOnScrollListener(this);
		request();
	}

	/**
	 * Also the way callers end paging early: with stopped set, a reply still in flight is ignored
	 * and onScroll never requests again.
	 */
	public void removeFootView() {
		stopped = true;
		listView.removeFooterView(footView);
	}

	private void request() {
		countBefore = count();
		service.getNext(page, new OnServiceFinished() {
			@Override
			public void onFinished() {
				if (stopped) {
					return;
				}
				// A reply that added nothing, e.g. 20 rows before and 20 after, is taken as the
				// end of the list.
				if (count() <= countBefore) {
					removeFootView();
					return;
				}
				page++;
				waiting = true;
				// the next layout reports through onScroll whether the footer shows
				listView.requestLayout();
			}
		});
	}

	/**
	 * Counts only the data rows: the footer makes the ListView wrap its adapter in a
	 * HeaderViewListAdapter, whose count would include it.
	 */
	private int count() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so reaching it means the footer shows; e.g. 10 rows
		// plus the footer give 11, and first 3 with 8 visible reaches 11.
		if (waiting && !stopped && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			waiting = false;
			request();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
