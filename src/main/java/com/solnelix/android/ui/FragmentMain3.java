/*
 * Shows VIP notes and VIP users in one list under a divider header, with both data sets held by a
 * single HjMainAdapter. update fills it; it runs once when the view is created and again on each
 * pull-to-refresh through the attacher taken from the hosting BaseMain. The adapter is cleared at
 * the start of every load, so each refresh rebuilds the list from the two responses.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.HjMainAdapter;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class FragmentMain3 extends BaseFragment {
    private ListView listView;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private HjMainAdapter mHjMainAdapter;
    private AppService service = AppService.getInstance(getActivity());

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);

        // Both result lists start empty so the adapter has something to show before update's
        // requests return.
        mHjMainAdapter = new HjMainAdapter(getActivity());
        mHjMainAdapter.setmNoteResultList(new NoteResultList());
        mHjMainAdapter.setmUserResultList(new UserResultList());
        listView = (ListView) v.findViewById(R.id.list);

        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_divide, null);

        // The header is added before setAdapter, the order ListView requires on older platform
        // versions.
        listView.addHeaderView(headView);

        listView.setAdapter(mHjMainAdapter);

        // Item clicks are handled by the adapter, which is handed the list itself.
        mHjMainAdapter.setSimpleOnItemClickListener(listView);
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
                        update();
                    }
                });
        // The spinner is shown before update sends its requests; the onFinished callbacks in
        // update hide it.
        mPullToRefreshAttacher.setRefreshing(true);
        update();
    }

    /**
     * Clears the adapter, then fetches VIP notes. Users are fetched only after notes succeed, and
     * the list is notified once both are set. Either request's onFinished clears the spinner.
     */
    public void update() {
        mHjMainAdapter.clear();
        // Because the user request is made inside the note success callback, a failed note request
        // leaves the user list empty and this call never notifies the list.
        service.getNotesVip(new ServiceFinished<NoteResultList>(
                getActivity(), false) {
            @Override
            public void onSuccess(final NoteResultList object) {
                super.onSuccess(object);
                mHjMainAdapter.setmNoteResultList(object);
                service.getUsersVip(new ServiceFinished<UserResultList>(
                        getActivity(), false) {
                    @Override
                    public void onSuccess(UserResultList object) {
                        super.onSuccess(object);
                        mHjMainAdapter.setmUserResultList(object);
                        mHjMainAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        mPullToRefreshAttacher.setRefreshComplete();
                    }
                });
            }

            @Override
            public void onFinished() {
                super.onFinished();
                mPullToRefreshAttacher.setRefreshComplete();
            }
        });

    }
}
