/*
 * Builds a tabbed screen of word lists. It reads a language and an other flag, picks a set of tab
 * titles from them, and hands both to a WordFragmentAdapter whose pages live in a ViewPager under
 * the child fragment manager. A TitlePageIndicator is bound to that pager so the titles follow
 * swipes. The language and flag are written to the saved state and read from it first on
 * recreation, with the fragment arguments used only on first creation.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.NoteAdapter;
import com.solnelix.android.adapter.WordFragmentAdapter;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.utils.ListViewPager;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class FragmentWords extends GoogleAdFragment {
    private static final long day = 24 * 3600 * 1000l;
    private static final long week = day * 7;
    private static final long month = day * 30;
    private static final long year = day * 365;
    private ListView listView;
    private ListViewPager listPager;
    private NoteAdapter adapter;
    private String date;
    private AppService service = AppService.getInstance(getActivity());
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private String language;
    private boolean other;


    WordFragmentAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;

    /**
     * Stores the same two keys that onCreateView reads back, so a recreated fragment keeps its
     * language and tab set instead of going back to the arguments.
     */
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        setUserVisibleHint(true);
        state.putString("lang", language);
        state.putBoolean("other",other);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments. On first creation getArguments must carry lang and
        // other, since only the saved-state branch avoids reading them.
        if (savedInstanceState != null) {
            language = savedInstanceState.getString("lang");
            other = savedInstanceState.getBoolean("other");
        } else {
            language = getArguments().getString("lang");
            other = getArguments().getBoolean("other");
        }

        View v = inflater.inflate(R.layout.fragment_words, container, false);

        final String[] CONTENT;
        // The flag picks one of two title sets. One has six titles: all, niming, then four
        // popularity ranges. The other has eight, adding user_fujin and following_title after all.
        // The same flag and array both go to the adapter.
        if (other) {
            CONTENT = new String[]{getString(R.string.all), getString(R.string.niming), getString(R.string.popular_day),
                    getString(R.string.popular_week), getString(R.string.popular_month), getString(R.string.popular_year)};
        } else {
            CONTENT = new String[]{getString(R.string.all), getString(R.string.user_fujin), getString(R.string.following_title), getString(R.string.niming), getString(R.string.popular_day),
                    getString(R.string.popular_week), getString(R.string.popular_month), getString(R.string.popular_year)};
        }

        mAdapter = new WordFragmentAdapter(getChildFragmentManager(), getActivity(), language, other, CONTENT);
        mPager = (ViewPager) v.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        TitlePageIndicator indicator = (TitlePageIndicator)v.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
        mIndicator = indicator;
        indicator.setFooterColor(0xff33b5e5);
        indicator.setSelectedBold(true);

        return v;
    }

    /**
     * Resets the host's action bar to standard navigation; the cast means this fragment must be
     * hosted by a BaseMain.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseMain)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

}
