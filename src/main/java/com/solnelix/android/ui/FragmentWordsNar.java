/*
 * Shows a paged list of notes for a lang and lat pair, refreshed by pull-to-refresh. updateLast is
 * the single reload path: it empties the NoteAdapter and builds a fresh ListViewPager whose
 * getNext requests one page from AppService.getNotes and appends the results. The pull gesture,
 * owned by the BaseMain host, calls updateLast, and onViewCreated calls it once at start. lang and
 * lat round-trip through the saved state the same way as through the arguments.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.NoteAdapter;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class FragmentWordsNar extends GoogleAdFragment {
    private ListView listView;
    private ListViewPager listPager;
    private NoteAdapter adapter;
    private String date;
    private AppService service = AppService.getInstance(getActivity());
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private String lang;
    private String lat;

    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        setUserVisibleHint(true);
        state.putString("lang", lang);
        state.putString("lat", lat);
    }

    @Override
    public void onResume() {
        super.onResume();
        // postComment is a static collection on NoteAdapter; when it holds anything on resume, the
        // list is redrawn so its rows reflect it.
        if(NoteAdapter.postComment.size()>0){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lang = savedInstanceState.getString("lang");
            lat = savedInstanceState.getString("lat");
        } else {
            lang = getArguments().getString("lang");
            lat = getArguments().getString("lat");
        }

        View v = inflater.inflate(R.layout.fragment_words, container, false);

        listView = (ListView) v.findViewById(R.id.list);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions. Its delete button only hides the adpanel inside the header; the header row
        // itself stays in the list.
        final View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_divide, null);
        listView.addHeaderView(headView);
        headView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headView.findViewById(R.id.adpanel).setVisibility(View.GONE);
            }
        });
        adapter = new NoteAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setSimpleListener(listView);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers the list with the host's shared attacher, then loads the first data and shows
        // the spinner; the same updateLast runs on every pull.
        mPullToRefreshAttacher = ((BaseMain) getActivity()).getPullToRefreshAttacher();
        mPullToRefreshAttacher.addRefreshableView(listView, new PullToRefreshAttacher.OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                updateLast();
            }
        });

        updateLast();
        mPullToRefreshAttacher.setRefreshing(true);
    }

    public void updateLast() {
        // Old rows and the previous pager's footer are dropped first, so the list shows only pages
        // fetched by the new pager.
        adapter.clear();
        if (listPager != null)
            listPager.removeFootView();
        listPager = new ListViewPager(getActivity(), listView, new ListViewPager.PagerService() {
            @Override
            public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
                // The pager is told a page is done only from onSuccess; the pull-to-refresh
                // spinner is stopped separately in onFinished.
                service.getNotes(lang, lat, page, getActivity(), new ServiceFinished<NoteResultList>(getActivity(), false) {
                    @Override
                    public void onSuccess(NoteResultList object) {
                        super.onSuccess(object);
                        adapter.addItems(object.getResults());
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
    }

}
