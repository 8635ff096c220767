/*
 * Shows a paged, filterable list of notes of type "note", with a dropdown offering all, "0", "1"
 * and "2" as status filters. Admins see every user's notes; other users see only their own,
 * because requestDate sets userId from the stored user before each request. Choosing a filter or
 * pulling to refresh calls requestDate, which empties the adapter and starts a new ListViewPager
 * whose getNext fetches each page through appService.getNotes. Tapping a note opens
 * NoteDetailActivity with that note as the "data" extra.
 */
package com.solnelix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppContext;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.NoteAdapter2;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NoteUserActivity2 extends BaseGoogleAd {
	private ListView listView;
	/**
	 * Status values sent to getNotes for dropdown choices 1, 2 and 3; choice 0 sends null, so no
	 * status filter applies.
	 */
	private static final String STATUS_TONGGUO = "0";
	private static final String STATUS_DENGDAI = "1";
	private static final String STATUS_JUJUE = "2";

	private NoteAdapter2 adapter;
	private ListViewPager pager;
	private String curStatus;
	/**
	 * Stays null for admins, so getNotes is not limited to one user.
	 */
	String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_user);
		if (AppContext.isAdmin(this)) {
			getSupportActionBar().setTitle("所有用户发布的【商家】");
		} else {
			getSupportActionBar().setTitle("我发布的");
		}
		listView = (ListView) findViewById(R.id.list);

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
		list.add("已经通过");
		list.add("等待审核");
		list.add("拒绝");

		adapter = new NoteAdapter2(this);
		listView.setAdapter(adapter);
		adapter.setSimpleListener(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so tapping it is ignored and other positions are
				// shifted by one; tapping position 3 opens adapter item 2.
				if (position == 0)
					return;
				Note note = adapter.getItem(position - 1);
				Intent mIntent = new Intent(NoteUserActivity2.this, NoteDetailActivity.class);
				mIntent.putExtra("data", note);
				startActivity(mIntent);
			}
		});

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
				case 1: // 已经通过
					requestDate(STATUS_TONGGUO);
					curStatus = STATUS_TONGGUO;
					break;
				case 2: // 待审核
					requestDate(STATUS_DENGDAI);
					curStatus = STATUS_DENGDAI;
					break;
				case 3: // 拒绝的
					requestDate(STATUS_JUJUE);
					curStatus = STATUS_JUJUE;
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

	public void requestDate(final String status) {
		// Re-read on every request; a non-admin needs a stored user here, because getUser() is
		// dereferenced.
		if (!AppContext.isAdmin(this)) {
			userId = Config.getAppConfig(this).getUser().getId();
		}
		// The list is emptied and the old pager's footer removed before the new pager starts at
		// its first page.
		adapter.clear();
		if (pager != null) {
			pager.removeFootView();
		}
		pager = new ListViewPager(this, listView, new ListViewPager.PagerService() {
			@Override
			public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
				// The first argument limits the results to the "note" type, and userId limits them
				// to one user unless it is null.
				appService.getNotes("note", userId, null, null, null, status, null, false, page, NoteUserActivity2.this, new ServiceFinished<NoteResultList>() {
					@Override
					public void onSuccess(NoteResultList object) {
						super.onSuccess(object);
						adapter.addItems(object.getResults());
						adapter.notifyDataSetChanged();
						// Lets the pager know this page is done, after the new items are in the
						// adapter.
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
