package com.solnelix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.NoteActivityAdapter;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The passed notes carrying the tag under "data", paged, with pull-to-refresh; the menu posts a
 * share with that tag.
 */
public class NoteTagActivity extends Base {
	private ListView listView;
	private ListViewPager pager;
	private NoteActivityAdapter adapter;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_user);
		tag = getIntent().getStringExtra("data");
		getSupportActionBar().setTitle(tag);
		listView = (ListView) findViewById(R.id.list);
		adapter = new NoteActivityAdapter(this);
		adapter.setUser(Config.getAppConfig(this).getUser());
		listView.setAdapter(adapter);
		adapter.setSimpleListener(listView);
		mPullToRefreshAttacher.addRefreshableView(listView, new PullToRefreshAttacher.OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				requestDate();
			}
		});
		requestDate();
	}

	/**
	 * Starts paging over; the old pager's footer goes first so footers do not stack.
	 */
	public void requestDate() {
		adapter.clear();
		if (pager != null) {
			pager.removeFootView();
		}
		pager = new ListViewPager(this, listView, new ListViewPager.PagerService() {
			@Override
			public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
				appService.getNotes(null, null, tag, null, null, "0", null, false, page, NoteTagActivity.this,
						new ServiceFinished<NoteResultList>() {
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.post).setIcon(R.drawable.ic_action_fabu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent intent = new Intent(this, PubTopic2.class);
			intent.putExtra("text", tag);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
