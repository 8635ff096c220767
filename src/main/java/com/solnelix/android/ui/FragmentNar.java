/*
 * Shows a paged list of users, requested with the stored user's coordinates and sorted by orderBy,
 * under a divider header. requestData empties the adapter and builds a new ListViewPager, whose
 * getNext asks AppService for one page of users and appends the result. It runs when the view is
 * created, on each pull-to-refresh through the attacher of the hosting BaseMain, and on resume
 * when the static AppContext.refresh is set. On detach, the action bar's navigation mode goes back
 * to standard.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.HjActivityAdapter;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class FragmentNar extends GoogleAdFragment {
    private ListView listView;
    private PullToRefreshAttacher mPullToRefreshAttacher;

    private HjActivityAdapter adapter;
    /**
     * Default value of orderBy, which becomes the first argument of getUsersV2.
     */
    public static final String TYPE_NEW_JOIN = "join";

    private AppService service = AppService.getInstance(getActivity());

    private User user;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nar, container, false);
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_divide, null);

        listView = (ListView) v.findViewById(R.id.list);
        listView.addHeaderView(headView);
        adapter = new HjActivityAdapter(getActivity());
        adapter.setSimpleOnItemClickListener(listView);
        // Read once per view, and each page request made by requestData calls its getLang and
        // getLat, so it must not be null by then.
        user = Config.getAppConfig(getActivity()).getUser();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshAttacher = ((BaseMain) getActivity())
                .getPullToRefreshAttacher();
        mPullToRefreshAttacher.addRefreshableView(listView,
                new PullToRefreshAttacher.OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        // Reads the orderBy field at the moment of the refresh, so a change to it
                        // takes effect at the next refresh.
                        requestData(orderBy);
                    }
                });
        requestData(orderBy);
        mPullToRefreshAttacher.setRefreshing(true);
    }

    /**
     * Each call starts paging over: the old pager's footer is removed so that only the new pager's
     * footer stays on the list. finished.onFinished is called only on success, while the
     * ServiceFinished onFinished override stops the spinner in every case.
     */
    public void requestData(final String orderBy) {
        adapter.clear();
        if (pager != null)
            pager.removeFootView();
        pager = new ListViewPager(getActivity(), listView,
                new ListViewPager.PagerService() {
                    @Override
                    public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
                        service.getUsersV2(orderBy, null, null, null, null,
                                null, "0", user.getLang(), user.getLat(), null,
                                page, new ServiceFinished<UserResultList>(
                                getActivity(), false) {
                            @Override
                            public void onSuccess(UserResultList object) {
                                super.onSuccess(object);
                                adapter.addList(object);
                                adapter.notifyDataSetChanged();
                                finished.onFinished();
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                mPullToRefreshAttacher.setRefreshComplete();
                            }
                        });
                    }
                });
        // Set after the new pager is built; on later calls the same, now-cleared adapter is set
        // again.
        listView.setAdapter(adapter);
    }

    /**
     * Public and mutable, but each requestData call captures the value passed in, and every page
     * of that pager uses it.
     */
    public String orderBy = TYPE_NEW_JOIN;
    private ListViewPager pager;

    @Override
    public void onDetach() {
        super.onDetach();
        BaseMain context = (BaseMain) getActivity();
        // The host must be a BaseMain with a support action bar, or this cast throws.
        context.getSupportActionBar().setNavigationMode(
                ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag shared across the app; it is cleared after one reload, so only the first
        // fragment to resume after it is set reloads.
        if (AppContext.refresh) {
            requestData(orderBy);
            AppContext.refresh = false;
        }
    }

}
