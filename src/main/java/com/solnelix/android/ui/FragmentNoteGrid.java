/*
 * Shows notes in a paged grid under a divider header, twenty per page, loaded from
 * RestApi.Note.getNotes. updateLast resets the state and loads page 1; it runs when the view is
 * created and on each pull-to-refresh. The grid's Pagingable callbacks load the pages after that
 * and share page, hasMore and paging with it. An empty page sets hasMore to false and stops
 * further loads, and a failed request steps page back so that the same page is requested again.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.NoteGridAdapter;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.Result;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.utils.DensityUtil;
import com.solnelix.android.utils.HttpUtil;
import com.solnelix.android.utils.Jsoner;
import com.solnelix.android.utils.SubAjaxCallback;
import com.paging.gridview.PagingGridView;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class FragmentNoteGrid extends GoogleAdFragment {
	private PagingGridView gridView;
	private NoteGridAdapter adapter;
	/**
	 * The next page number to request; each request sends the current value and then increments
	 * it.
	 */
	private int page = 1;
	private boolean hasMore = true;
	/**
	 * True while a page request is in flight; both load callbacks return early while it is set.
	 */
	private boolean paging;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public static enum WordType {
		last, hot, nar, attention
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_grid, container,
				false);
		gridView = (PagingGridView) view.findViewById(R.id.list);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Integer division of the screen width by dip2px's result for 180, with a floor of 2: a
		// width of 1080 and a result of 540 give 2, and a result of 300 gives 3.
		int num = dm.widthPixels
				/ DensityUtil.dip2px(getActivity(), 180.0F);
		if (num < 2)
			num = 2;
		gridView.setNumColumns(num);
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_divide, null);
		gridView.addHeaderView(headView);

		adapter = new NoteGridAdapter(getActivity());
		gridView.setAdapter(adapter);
		adapter.setSimpleListener(gridView);
		gridView.setHasMoreItems(true);
		gridView.setPagingableListener(new PagingGridView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Skipped when the last page came back empty or a request is still running, so
				// scrolling cannot send two requests at once.
				if (!hasMore || paging) {
					return;
				}
				paging = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("status", "0");
				// Post-increment: after updateLast has sent p=1, this sends p=2 and leaves page at
				// 3.
				params.put("p", String.valueOf(page++));
				params.put("size", "20");
				params.put("noComment", "true");
				new HttpUtil(getActivity()).ajax(RestApi.Note.getNotes,
						params, String.class, new SubAjaxCallback<String>(
								getActivity()) {
							@Override
							public void callback(String url, String object,
									AjaxStatus status) {
								super.callback(url, object, status);
								NoteResultList results = Jsoner
										.parseObjectAgency(object,
												NoteResultList.class);
								// A non-empty page keeps loading on; an empty one turns hasMore
								// off, and onFinishLoading passes that value to the grid.
								if (results.getResults().size() > 0) {
									adapter.addItems(results.getResults());
									adapter.notifyDataSetChanged();
									hasMore = true;
								} else
									hasMore = false;
								paging = false;
								gridView.onFinishLoading(hasMore, null);
								mPullToRefreshAttacher.setRefreshComplete();

								mPullToRefreshAttacher.setRefreshComplete();
							}

							@Override
							public void onFailed(Result result) {
								super.onFailed(result);
								// The page is asked for again at the next scroll.
								paging = false;
								page--;
								gridView.setIsLoading(false);
								mPullToRefreshAttacher.setRefreshComplete();
							}
						});
			}

			@Override
			public void continueLoadMoreItems() {
				if (!hasMore || paging) {
					return;
				}
				paging = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("status", "0");
				params.put("p", String.valueOf(page++));
				params.put("size", "20");
				params.put("noComment", "true");
				new HttpUtil(getActivity()).ajax(RestApi.Note.getNotes,
						params, String.class, new SubAjaxCallback<String>(
								getActivity()) {
							@Override
							public void callback(String url, String object,
									AjaxStatus status) {
								super.callback(url, object, status);
								NoteResultList results = Jsoner
										.parseObjectAgency(object,
												NoteResultList.class);
								if (results.getResults().size() > 0) {
									adapter.addItems(results.getResults());
									adapter.notifyDataSetChanged();
									hasMore = true;
								} else
									hasMore = false;
								paging = false;
								gridView.onFinishLoading(hasMore, null);
								mPullToRefreshAttacher.setRefreshComplete();
							}

							@Override
							public void onFailed(Result result) {
								super.onFailed(result);
								// The page is asked for again at the next scroll.
								paging = false;
								page--;
								gridView.setIsLoading(false);
								mPullToRefreshAttacher.setRefreshComplete();
							}
						});
			}
		});
		return view;
	}

	/**
	 * Resets paging and loads the first page of notes.
	 */
	public void updateLast() {
		adapter.clear();
		gridView.setAdapter(adapter);
		gridView.setIsLoading(true);
		gridView.setHasMoreItems(true);
		// Resets the paging state: the request below sends p=1 and leaves page at 2 for the first
		// scroll load.
		page = 1;
		hasMore = true;
		paging = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", "0");
		params.put("p", String.valueOf(page++));
		params.put("size", "20");
		params.put("noComment", "true");
		new HttpUtil(getActivity()).ajax(RestApi.Note.getNotes, params,
				String.class, new SubAjaxCallback<String>(getActivity()) {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						super.callback(url, object, status);
						NoteResultList results = Jsoner.parseObjectAgency(
								object, NoteResultList.class);
						mPullToRefreshAttacher.setRefreshComplete();
						// Unlike the scroll loads, this path calls setIsLoading(false) rather than
						// onFinishLoading, so the grid's more-items flag stays true as set above
						// even when hasMore becomes false.
						if (results.getResults().size() > 0) {
							adapter.addItems(results.getResults());
							adapter.notifyDataSetChanged();
							hasMore = true;
						} else
							hasMore = false;
						paging = false;
						gridView.setIsLoading(false);
					}

					@Override
					public void onFailed(Result result) {
						super.onFailed(result);
						// Page 1 is asked for again at the next scroll.
						page--;
						gridView.setIsLoading(false);
						mPullToRefreshAttacher.setRefreshComplete();
					}
				});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPullToRefreshAttacher = ((BaseMain) getActivity())
				.getPullToRefreshAttacher();
		mPullToRefreshAttacher.addRefreshableView(gridView,
				new PullToRefreshAttacher.OnRefreshListener() {
					@Override
					public void onRefreshStarted(View view) {
						updateLast();
					}
				});
		// Loads page 1 right away; the spinner is shown after the request is sent and is stopped
		// from its callback.
		updateLast();
		mPullToRefreshAttacher.setRefreshing(true);
	}

}
