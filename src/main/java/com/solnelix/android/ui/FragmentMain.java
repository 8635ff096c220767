/*
 * Shows a feed of notes whose list header holds an auto-advancing picture pager and four tag
 * labels. onCreateView builds the views and starts both requests: getLatestImage fills the pager
 * and getNotes fills the list. It also starts a background thread that posts a tick to
 * pagerHandler every three seconds, and each tick moves the indicator to the next page. The
 * pull-to-refresh attacher, taken from the hosting BaseMain in onViewCreated, reruns both
 * requests, and their callbacks stop it. The static needRefresh flag makes onResume reload once,
 * and the shared static ImageToActivity.note follows the page selected in the pager.
 */
package com.solnelix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.NoteAdapter2;
import com.solnelix.android.adapter.PictureShowAdapter;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.net.RestApi;
import com.solnelix.android.utils.HttpUtil;
import com.solnelix.android.utils.Jsoner;
import com.solnelix.android.utils.NetImageTools;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class FragmentMain extends BaseFragment {
    private ListView listView;
    private NoteAdapter2 adapter;
    /**
     * Static, so every instance shares it; onResume reruns both requests while it is true and then
     * sets it back to false.
     */
    public static boolean needRefresh = false;
    private ViewPager mPager;
    private PictureShowAdapter mAdapter;
    private CirclePageIndicator mIndicator;
    private TextView meiJing, meiJiu, meiShi, meiWen;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    /**
     * Shared by the four tag labels: the text the tapped label shows is sent as the "data" extra
     * to NoteTagActivity, so the tag that opens is whatever the label reads.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            Intent mIntent = new Intent(getActivity(), NoteTagActivity.class);
            mIntent.putExtra("data", text);
            startActivity(mIntent);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        adapter = new NoteAdapter2(getActivity());
        // Given an empty result list until getNotes replaces it in its callback.
        adapter.setDatas(new NoteResultList());
        listView = (ListView) v.findViewById(R.id.list);

        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_main_head, null);
        mPager = (ViewPager) headView.findViewById(R.id.pager);

        mIndicator = (CirclePageIndicator) headView
                .findViewById(R.id.indicator);
        meiJing = (TextView) headView.findViewById(R.id.meijing);
        meiJiu = (TextView) headView.findViewById(R.id.meijiu);
        meiShi = (TextView) headView.findViewById(R.id.meishi);
        meiWen = (TextView) headView.findViewById(R.id.meiwen);
        meiJing.setOnClickListener(listener);
        meiJiu.setOnClickListener(listener);
        meiShi.setOnClickListener(listener);
        meiWen.setOnClickListener(listener);

        // The header takes list position 0, so the item click listener below has to shift
        // positions down by one.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        adapter.setSimpleListener(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header and opens nothing; position 3, for example, opens
                // adapter item 2.
                if (position == 0)
                    return;
                Note note = adapter.getItem(position - 1);
                Intent mIntent = new Intent(getActivity(),
                        NoteDetailActivity.class);
                mIntent.putExtra("data", note);
                startActivity(mIntent);

            }
        });

        // Starts with no picture sources; getLatestImage sets them and notifies the adapter when
        // its response arrives.
        mAdapter = new PictureShowAdapter(getActivity().getSupportFragmentManager(),new String[]{});
        mPager.setAdapter(mAdapter);
        mIndicator
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Keeps ImageToActivity.note in step with the page on screen, with page n
                        // mapping to notes.get(n), but only once getLatestImage has filled notes
                        // and the static note is non-null.
                        if (notes != null && ImageToActivity.note != null)
                            ImageToActivity.note = notes.get(arg0);
                    }
                });
        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(0);

        getLatestImage();
        getNotes();
        // Created on the thread running onCreateView, so the indicator is moved there even though
        // the ticks come from the background thread. i counts ticks and is taken modulo the page
        // count, so with 3 pages the ticks select 0, 1, 2, 0 and so on; with no pages the modulo
        // throws and the catch only prints it.
        pagerHandler = new Handler() {
            int i = 0;

            public void handleMessage(Message msg) {
                try {
                    mIndicator.setCurrentItem(i++ % mAdapter.getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        };
        // Advances the picture pager every three seconds until interrupted; a view made again
        // replaces the thread of the one before.
        if (thread != null)
            thread.interrupt();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // An interrupt during the sleep ends the loop; it comes from onDestroy or
                        // from the next onCreateView.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (ImageToActivity.note != null) {
                        pagerHandler.sendMessage(new Message());
                    }
                }
            }
        });
        thread.start();
        return v;
    }

    private Handler pagerHandler;
    private Thread thread;
    private List<Note> notes;

    /**
     * Requests the first page of up to five notes that have photos and turns them into pager
     * sources. The refresh spinner is stopped whatever the response, including a null body.
     */
    private void getLatestImage() {
        new HttpUtil(getActivity()).ajax(
                RestApi.getUrl("getNoteHasPhoto?status=0&noteType=note&size=5&p=1"), String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        super.callback(url, object, status);
                        if (object != null) {
                            NoteResultList mNoteResultList = Jsoner.parseObjectAgency(object,
                                    NoteResultList.class);
                            // A new list is made on each response, so the page-selected listener
                            // only ever maps pages to the latest set.
                            notes = new ArrayList<Note>();

                            // Sized to all results, but i advances only for notes with a picture,
                            // which notes keeps, so page i shows notes.get(i).
                            String[] photos = new String[mNoteResultList.getResults().size()];

                            int i = 0;
                            for (Note note : mNoteResultList.getResults()) {
                                if (note.getPicture() != null) {
                                    List<String> datas = JSON.parseArray(
                                            note.getPicture(), String.class);
                                    // Only the first picture of each note is used: the picture
                                    // field is parsed as a JSON array of strings, and entry 0 is
                                    // resolved through getRealUrl.
                                    photos[i++] = NetImageTools.getRealUrl(datas.get(0));
                                    notes.add(note);
                                }
                            }
                            // The first note with a picture, if any, becomes ImageToActivity's default
                            // note. This also lets the auto-advance thread start posting ticks.
                            if (notes.size() > 0)
                                ImageToActivity.note = notes.get(0);
                            // Trimmed to the count of pictures found: with 5 results, of which 3
                            // have a picture, i is 3 and the pager gets 3 sources.
                            mAdapter.setSrc(Arrays.copyOf(photos, i));
                            mAdapter.notifyDataSetChanged();
                        }
                        System.out.println(object);

                        mPullToRefreshAttacher.setRefreshComplete();
                    }
                });
    }

    /**
     * Requests the first page of up to ten notes and replaces the list's data with them. Unlike
     * getLatestImage, the spinner is stopped only when a response body arrived.
     */
    private void getNotes() {
        new HttpUtil(getActivity()).ajax(RestApi.getUrl("getNotes?status=0&noteType=note&size=10&p=1"),
                String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    NoteResultList mNoteResultList = Jsoner.parseObjectAgency(object, NoteResultList.class);
                    adapter.setDatas(mNoteResultList);
                    adapter.notifyDataSetChanged();
                    mPullToRefreshAttacher.setRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The attacher belongs to the hosting activity, which must be a BaseMain or this cast
        // throws.
        mPullToRefreshAttacher = ((BaseMain) getActivity())
                .getPullToRefreshAttacher();
        mPullToRefreshAttacher.addRefreshableView(listView,
                new PullToRefreshAttacher.OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        getLatestImage();
                        getNotes();
                    }
                });
        // Shows the spinner for the requests that onCreateView already sent; their callbacks stop
        // it.
        mPullToRefreshAttacher.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            getLatestImage();
            getNotes();
        }

        needRefresh = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the pager thread, whose loop otherwise never exits and would keep posting ticks
        // after the fragment is destroyed.
        thread.interrupt();
    }

}
