package com.solnelix.android.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.adapter.LikeUserAdapter;
import com.solnelix.android.entity.LikeUserResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

/**
 * The users who liked the note "targetId", loaded page by page.
 */
public class NoteLikeUserActivity extends Base {
	private ListView listView;
	private ListViewPager pager;
	private LikeUserAdapter adapter;
	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_user);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		targetId = getIntent().getStringExtra("targetId");
		listView = (ListView) findViewById(R.id.list);
		adapter = new LikeUserAdapter(this);
		adapter.setSimpleOnItemClickListener(listView);
		pager = new ListViewPager(this, listView, new ListViewPager.PagerService() {
			@Override
			public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
				appService.getLikesUser(targetId, page, new ServiceFinished<LikeUserResultList>() {
					@Override
					public void onSuccess(LikeUserResultList object) {
						super.onSuccess(object);
						adapter.addList(object);
						adapter.notifyDataSetChanged();
						finished.onFinished();
					}
				});
			}
		});
		listView.setAdapter(adapter);
	}
}
