/*
 * Shows users in a paged grid, filtered by a FilterUser and sorted by a key the user picks from
 * the action bar's list navigation. The column count comes from the screen width, with at least
 * two columns. requestData starts a fresh load from page 1 with a new adapter, and the grid's
 * paging listener then fetches later pages. Both share page, hasMore and paging, so requestData
 * resets them first. The fragment puts the action bar into list mode on create and returns it to
 * standard mode in onDetach.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.UserGridAdapter;
import com.solnelix.android.entity.FilterUser;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.DensityUtil;
import com.paging.gridview.PagingGridView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

public class FragmentUserGrid extends GoogleAdFragment {
	private PagingGridView gridView;
	private UserGridAdapter adapter;
	private FilterUser filterUser;
	private AppService service = AppService.getInstance(getActivity());
	private User user;
	/**
	 * Holds one of the five TYPE_ constants; the navigation callback sets it and every request
	 * sends it.
	 */
	public String orderBy = TYPE_NEW_JOIN;
	/**
	 * True while an onLoadMoreItems request is in flight, so a second scroll does not send
	 * another.
	 */
	private boolean paging;
	/**
	 * The next page to ask for; each request passes page++, so after asking for page 1 it holds 2.
	 */
	private int page = 1;
	/**
	 * Goes false after a page comes back empty, which stops onLoadMoreItems from asking again
	 * until requestData resets it.
	 */
	private boolean hasMore = true;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * The order of these keys matches the navigation items, at indexes 0 to 4.
	 */
	public static final String TYPE_NEW_JOIN = "join";
	public static final String TYPE_NEW_LOGIN = "login";
	public static final String TYPE_POPULAR = "popular";
	public static final String TYPE_ACTIVE = "active";
	public static final String TYPE_NAR = "nar";

	/**
	 * Only the filter is saved; orderBy and the paging state start again from their field values
	 * after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
		outState.putSerializable("data", filterUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			filterUser = (FilterUser) savedInstanceState
					.getSerializable("data");
		} else {
			filterUser = (FilterUser) getArguments().getSerializable("data");
		}
		View v = inflater.inflate(R.layout.fragment_user_grid, container,
				false);

		gridView = (PagingGridView) v.findViewById(R.id.list);
		// Integer division of the screen width by the pixel value DensityUtil gives for 180, e.g.
		// 1080 / 540 = 2 and 2560 / 360 = 7, while 480 / 270 = 1 is raised to the minimum of 2.
		int num = getResources().getDisplayMetrics().widthPixels
				/ DensityUtil.dip2px(getActivity(), 180);
		num = num < 2 ? 2 : num;
		gridView.setNumColumns(num);
		adapter = new UserGridAdapter(getActivity());
		adapter.setSimpleOnItemClickListener(gridView);
		gridView.setAdapter(adapter);
		// This user's getLang and getLat values go into every getUsersV2 request.
		user = Config.getAppConfig(getActivity()).getUser();
		mPullToRefreshAttacher = ((BaseMain) getActivity())
				.getPullToRefreshAttacher();
		mPullToRefreshAttacher.addRefreshableView(gridView,
				new OnRefreshListener() {
					@Override
					public void onRefreshStarted(View arg0) {
						requestData(orderBy);
					}
				});

		BaseMain context = (BaseMain) getActivity();
		context.getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);

		// The item order must stay in step with the switch cases in the navigation callback.
		List<String> list = new ArrayList<String>();
		list.add(getActivity().getResources().getString(R.string.user_zuixinjiaru));
		list.add(getActivity().getResources().getString(R.string.user_login));
		list.add(getActivity().getResources().getString(R.string.user_mingxing));
		list.add(getActivity().getResources().getString(R.string.user_huoyue));
		list.add(getActivity().getResources()
				.getString(R.string.user_fujin));

		SpinnerAdapter sp = new ArrayAdapter<String>(context,
				R.layout.view_actionbar_list, list);
		context.getSupportActionBar().setListNavigationCallbacks(sp,
				new ActionBar.OnNavigationListener() {

					@Override
					public boolean onNavigationItemSelected(int arg0, long arg1) {
						// Each choice sets orderBy, turns the refresh indicator on and reloads
						// from page 1 through requestData.
						switch (arg0) {
						case 0:
							orderBy = TYPE_NEW_JOIN;
							mPullToRefreshAttacher.setRefreshing(true);
							requestData(orderBy);
							break;
						case 1:
							orderBy = TYPE_NEW_LOGIN;
							mPullToRefreshAttacher.setRefreshing(true);
							requestData(orderBy);
							break;
						case 2:
							orderBy = TYPE_POPULAR;
							mPullToRefreshAttacher.setRefreshing(true);
							requestData(orderBy);
							break;
						case 3:
							orderBy = TYPE_ACTIVE;
							mPullToRefreshAttacher.setRefreshing(true);
							requestData(orderBy);
							break;
						case 4:
							orderBy = TYPE_NAR;
							mPullToRefreshAttacher.setRefreshing(true);
							requestData(orderBy);
							break;
						default:
							break;
						}
						return false;
					}
				});
		// Lets the grid ask for more items on the first scroll to its end.
		gridView.setHasMoreItems(true);
		gridView.setPagingableListener(new PagingGridView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Sends a request only when more pages may exist and none is pending; paging is
				// cleared again in both onSuccess and onFailed.
				if (hasMore && !paging) {
					paging = true;
					service.getUsersV2(orderBy, filterUser.getGender(),
							filterUser.getType(), filterUser.getLanguage(),
							filterUser.getTag(), filterUser.getCity(), "0",
							user.getLang(), user.getLat(), null, page++,
							new ServiceFinished(getActivity(), false) {
								@Override
								public void onSuccess(Object object) {
									super.onSuccess(object);
									UserResultList result = (UserResultList) object;
									// A non-empty page is appended and keeps hasMore true, while
									// an empty one sets it false; onFinishLoading passes that to
									// the grid so it stops or keeps asking for more.
									if (result.getResults().size() > 0) {
										adapter.addList(result);
										adapter.notifyDataSetChanged();
										hasMore = true;
									} else
										hasMore = false;
									paging = false;
									gridView.onFinishLoading(hasMore, null);
								}

								@Override
								public void onFailed(Result result) {
									super.onFailed(result);
									// The page is asked for again at the next scroll.
									paging = false;
									// Undoes the page++ of the failed request, so page again holds
									// the page that failed.
									page--;
									gridView.setIsLoading(false);
								}

								@Override
								public void onFinished() {
									super.onFinished();
									// Ends the pull-to-refresh indicator after this request.
									mPullToRefreshAttacher.setRefreshComplete();
								}
							});
				}
			}

			@Override
			public void continueLoadMoreItems() {
				service.getUsersV2(orderBy, filterUser.getGender(),
						filterUser.getType(), filterUser.getLanguage(),
						filterUser.getTag(), filterUser.getCity(), "0",
						user.getLang(), user.getLat(), null, page++,
						new ServiceFinished(getActivity(), false) {
							@Override
							public void onSuccess(Object object) {
								super.onSuccess(object);
								UserResultList result = (UserResultList) object;
								if (result.getResults().size() > 0) {
									adapter.addList(result);
									adapter.notifyDataSetChanged();
									hasMore = true;
								} else
									hasMore = false;
								paging = false;
								gridView.onFinishLoading(hasMore, null);
							}

							@Override
							public void onFailed(Result result) {
								super.onFailed(result);
								// The page is asked for again at the next scroll.
								paging = false;
								page--;
								gridView.setIsLoading(false);
							}

							@Override
							public void onFinished() {
								super.onFinished();
								mPullToRefreshAttacher.setRefreshComplete();
							}
						});
			}
		});
		return v;
	}

	/**
	 * The orderBy parameter shadows the field, and both callers pass the field. A new adapter
	 * drops the old rows and the state is reset before the request, so after asking for page 1,
	 * page holds 2 and the next scroll asks for page 2.
	 */
	public void requestData(String orderBy) {
		adapter = new UserGridAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setIsLoading(true);
		gridView.setHasMoreItems(true);
		page = 1;
		hasMore = true;
		paging = false;
		service.getUsersV2(orderBy, filterUser.getGender(),
				filterUser.getType(), filterUser.getLanguage(),
				filterUser.getTag(), filterUser.getCity(), "0", user.getLang(),
				user.getLat(), null, page++, new ServiceFinished(
						getActivity(), false) {
					@Override
					public void onSuccess(Object object) {
						super.onSuccess(object);
						UserResultList result = (UserResultList) object;
						if (result.getResults().size() > 0) {
							adapter.addList(result);
							adapter.notifyDataSetChanged();
							hasMore = true;
						} else
							hasMore = false;
						paging = false;
						// On success the loading flag is cleared with setIsLoading(false) rather
						// than onFinishLoading, which leaves hasMoreItems as set to true above.
						gridView.setIsLoading(false);
					}

					@Override
					public void onFinished() {
						super.onFinished();
						mPullToRefreshAttacher.setRefreshComplete();
					}
				});
	}

	/**
	 * Puts the action bar back into standard navigation, undoing the list mode set in
	 * onCreateView; the host must again be a BaseMain.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		BaseMain context = (BaseMain) getActivity();
		context.getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
	}

}
