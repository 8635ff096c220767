/*
 * Searches notes by keyword and shows the matches in a paged list. Each submitted query is stored
 * in word and passed to requestDate. requestDate empties the adapter and builds a new
 * ListViewPager whose pages come from getNotes, filtered by that key and STATUS_TONGGUO.
 * Pull-to-refresh reruns the last submitted query, and the first load in onCreate runs with word
 * still null.
 */
package com.solnelix.android.ui;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.NoteAdapter;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class SearchActivity extends Base {
	/**
	 * Status codes sent to the note service; only STATUS_TONGGUO is passed to getNotes here.
	 */
	private static final String STATUS_BUTONGGUO = "2";
	private static final String STATUS_DENGDAI = "1";
	private static final String STATUS_TONGGUO = "0";

	private int tabItem;
	private SearchView searchView;
	private ListViewPager pager;

	private ListView listView;
	private NoteAdapter noteAdapter;
	/**
	 * Last submitted query, reused by pull-to-refresh; null until a search is submitted.
	 */
	private String word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getSupportActionBar().setTitle(R.string.search);

		listView = (ListView) findViewById(R.id.list);
		noteAdapter = new NoteAdapter(this);
		mPullToRefreshAttacher.addRefreshableView(listView,
				new PullToRefreshAttacher.OnRefreshListener() {

					@Override
					public void onRefreshStarted(View view) {
						requestDate(word);
					}
				});

		requestDate(word);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem search = menu.add(0, 0, 0, R.string.search);
		search.setIcon(R.drawable.ic_action_search);
		MenuItemCompat.setActionView(search, R.layout.view_searchview);
		MenuItemCompat
				.setShowAsAction(
						search,
						MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
								| MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		searchView = (SearchView) MenuItemCompat.getActionView(search)
				.findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				word = query;
				requestDate(query);
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Starts paging over for key; the old pager's footer is removed first because the new pager
	 * works on the same ListView.
	 */
	public void requestDate(final String key) {
		noteAdapter.clear();
		if (pager != null) {
			pager.removeFootView();
		}
		pager = new ListViewPager(this, listView,
				new ListViewPager.PagerService() {

					@Override
					public void getNext(int page,
							final ListViewPager.OnServiceFinished finished) {
						appService
								.getNotes(
										null,
										null,
										null,
										null,
										null,
										STATUS_TONGGUO,
										key,
										false,
										page,
										SearchActivity.this,
										new ServiceFinished<NoteResultList>() {

											// Each page's notes are appended before finished is
											// signalled; onFinished ends the pull-to-refresh
											// indicator.
											@Override
											public void onSuccess(
													NoteResultList object) {
												super.onSuccess(object);
												noteAdapter.addItems(object
														.getResults());
												noteAdapter
														.notifyDataSetChanged();
												finished.onFinished();
											}

											@Override
											public void onFinished() {
												super.onFinished();
												mPullToRefreshAttacher
														.setRefreshComplete();
											}
										});
					}
				});
		listView.setAdapter(noteAdapter);
		noteAdapter.setSimpleListener(listView);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list on return to this screen when NoteAdapter's static postComment
		// collection isn't empty.
		if (NoteAdapter.postComment.size() > 0)
			noteAdapter.notifyDataSetChanged();

	}
}
