/*
 * Lists, page by page, the users the current user has blocked, and lets a long press unblock one.
 * onCreate reads the user id from Config before requestDate builds a ListViewPager whose pages
 * come from getShieldings. Confirming the unblock dialog calls deleteShielding. On success, that
 * user is removed from the adapter without a reload.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.HjActivityAdapter;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResultList;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

public class ShieldingUserActivity extends Base {
	private String userId;
	private HjActivityAdapter adapter;
	private ListView listView;
	private ListViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fans_follow);
		listView = (ListView) findViewById(R.id.list);
		adapter = new HjActivityAdapter(this);
		adapter.setSimpleOnItemClickListener(listView);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true below consumes the long press, so it isn't also handled as a
				// click.
				final User user = (User) parent.getItemAtPosition(position);
				new AlertDialog.Builder(new ContextThemeWrapper(
						ShieldingUserActivity.this,
						R.style.AlertDialogCustom))
						.setMessage(R.string.unblock)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										appService.deleteShielding(
												Config.getAppConfig(
														ShieldingUserActivity.this)
														.getUserId(), user
														.getId(),
												new ServiceFinished<Result>(
														ShieldingUserActivity.this,
														true) {

													@Override
													public void onSuccess(
															Result object) {
														super.onSuccess(object);

														// The row is dropped locally only after the server
														// call succeeds; cancelling the dialog changes
														// nothing.
														adapter.remove(user);
														adapter.notifyDataSetChanged();
													}
												});
									}
								}).setNegativeButton(R.string.cancle, null)
						.show();

				return true;
			}
		});

		getSupportActionBar().setTitle(R.string.blocked_users);

		userId = Config.getAppConfig(this).getUserId();
		requestDate();

	}

	/**
	 * Clears the list and replaces the pager; the old pager's footer is removed first since the
	 * new one works on the same ListView.
	 */
	public void requestDate() {
		adapter.clear();
		if (pager != null) {
			pager.removeFootView();
		}
		pager = new ListViewPager(this, listView,
				new ListViewPager.PagerService() {

					@Override
					public void getNext(int page,
							final ListViewPager.OnServiceFinished finished) {
						appService
								.getShieldings(
										userId,
										null,
										page,
										new ServiceFinished<UserResultList>() {

											@Override
											public void onSuccess(
													UserResultList object) {
												super.onSuccess(object);
												// Each page's users are appended to the adapter
												// before finished is signalled.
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
