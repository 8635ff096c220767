/*
 * Shows a paged list of notes, filtered through an action-bar dropdown with the choices all,
 * status "0" and status "2". Choosing a filter or pulling to refresh calls requestDate, which
 * empties the adapter and builds a new ListViewPager. The pager asks getNext for each page, and
 * getNext fetches that page through appService.getNotes with the chosen status. curStatus
 * remembers the last filter so a refresh reloads the same one.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.NoteAdapter;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NoteUserActivity extends BaseGoogleAd {
	private ListView listView;
	/**
	 * Status values sent to getNotes: dropdown choice 1 sends "0" and choice 2 sends "2".
	 */
	private static final String STATUS_TONGGUO = "0";
	private static final String STATUS_DENGDAI = "2";

	private NoteAdapter adapter;
	private ListViewPager pager;
	private String curStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_user);
		getSupportActionBar().setTitle(getResources().getString(R.string.mypost));
		listView = (ListView) findViewById(R.id.list);

		// The header sits above every note, and its delete button hides only the adpanel inside
		// it.
		final View headView = LayoutInflater.from(this).inflate(R.layout.view_divide, null);
		listView.addHeaderView(headView);
		headView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headView.findViewById(R.id.adpanel).setVisibility(View.GONE);
			}
		});

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		List<String> list = new ArrayList<String>();
		list.add("全部");
		list.add("已上架");
		list.add("已下架");

		adapter = new NoteAdapter(this);
		listView.setAdapter(adapter);
		adapter.setSimpleListener(listView);

		SpinnerAdapter sp = new ArrayAdapter<String>(this, R.layout.view_actionbar_list, list);
		getSupportActionBar().setListNavigationCallbacks(sp, new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId) {
				switch (itemPosition) {
				case 0: // 全部
					requestDate(null);
					// Stored so a pull-to-refresh reloads the filter that is currently selected.
					curStatus = null;
					break;
				case 1: // 已上架
					requestDate(STATUS_TONGGUO);
					curStatus = STATUS_TONGGUO;
					break;
				case 2: // 已下架
					requestDate(STATUS_DENGDAI);
					curStatus = STATUS_DENGDAI;
					break;

				default:
					break;
				}
				return false;
			}
		});

		mPullToRefreshAttacher.addRefreshableView(listView, new PullToRefreshAttacher.OnRefreshListener() {

			@Override
			public void onRefreshStarted(View view) {
				requestDate(curStatus);
			}
		});
	}

	/**
	 * Each call starts from an empty list; the old pager's footer is removed so that footers from
	 * earlier pagers do not pile up under the list.
	 */
	public void requestDate(final String status) {
		adapter.clear();
		if (pager != null) {
			pager.removeFootView();
		}
		pager = new ListViewPager(this, listView, new ListViewPager.PagerService() {
			@Override
			public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
				appService.getNotes(null, null, null, null, null, status, null, false, page, NoteUserActivity.this, new ServiceFinished<NoteResultList>() {
					@Override
					public void onSuccess(NoteResultList object) {
						super.onSuccess(object);
						// Each page is appended after the earlier ones; finished.onFinished then
						// tells the pager that this page is done.
						adapter.addItems(object.getResults());
						adapter.notifyDataSetChanged();
						finished.onFinished();
					}

					public void onFinished() {
						super.onFinished();
						// Stops the refresh indicator after every page request, whether it came
						// from a refresh or from paging.
						mPullToRefreshAttacher.setRefreshComplete();
					}
				});
			}
		});
	}
}
