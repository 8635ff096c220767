/*
 * Shows a paged list of notes for one language and "other" flag, and lets the user post a comment
 * on a chosen note. onCreateView reads both values, builds the list with a header and a
 * NoteAdapter, and wires up the reply row. onViewCreated hooks the list to the activity's
 * pull-to-refresh and calls update, which rebuilds the ListViewPager that fetches pages through
 * AppService.getNotes. A comment tap stores noteId and position, which the send button later uses,
 * and a posted comment is added to the adapter's data locally rather than by reloading.
 */
package com.solnelix.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.adapter.NoteAdapter;
import com.solnelix.android.entity.Comment;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;

import java.util.Date;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

public class FragmentShare extends GoogleAdFragment {
	private View chat_expression;
	private EditText etInput;
	private ImageButton btnSend;
	private ListView listView;
	private ListViewPager listPager;
	private View pub_reply;
	private NoteAdapter adapter;
	private AppService service = AppService.getInstance(getActivity());
	private boolean other;
	private String language;
	private String noteId;
	private int position;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * The "lang" and "other" keys written here must match the ones onCreateView reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
		outState.putString("lang", language);
		outState.putBoolean("other", other);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_share, container, false);
		// Saved state is read first; on a first creation both values come from the arguments,
		// which must then hold "lang" and "other".
		if (savedInstanceState != null) {
			language = savedInstanceState.getString("lang");
			other = savedInstanceState.getBoolean("other");
		} else {
			language = getArguments().getString("lang");
			other = getArguments().getBoolean("other");
		}
		pub_reply = view.findViewById(R.id.pub_reply);
		etInput = (EditText) view.findViewById(R.id.chat_input);
		btnSend = (ImageButton) view.findViewById(R.id.chat_send);
		listView = (ListView) view.findViewById(R.id.list);
		final View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_divide, null);
		// The header is added before setAdapter, so it sits above the notes as list row 0.
		listView.addHeaderView(headView);
		// The delete button hides only the ad panel inside the header; the header row itself stays
		// in the list.
		headView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						headView.findViewById(R.id.adpanel).setVisibility(
								View.GONE);
					}
				});
		chat_expression = view.findViewById(R.id.chat_expression);
		adapter = new NoteAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setSimpleListener(listView);
		// Tapping a row's comment view picks that note and opens the reply row.
		adapter.setCommentListener(new NoteAdapter.CommentListener() {
			@Override
			public void onCommentClick(String noteId, int position) {
				FragmentShare.this.noteId = noteId;
				FragmentShare.this.position = position;
				pub_reply.setVisibility(View.VISIBLE);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty input sends nothing; text made only of spaces is still posted.
				if (!etInput.getText().toString().equals("")) {
					// noteId and position are the values stored by the last comment tap.
					service.postComment(Config.getAppConfig(getActivity())
							.getUserId(), noteId,
							etInput.getText().toString(),
							new ServiceFinished(getActivity(), true) {
								@Override
								public void onSuccess(Object object) {
									super.onSuccess(object);
									Toast.makeText(
											getActivity(),
											getResources().getString(
													R.string.comment_success),
											Toast.LENGTH_SHORT).show();
									// The local comment is built from the text still in etInput,
									// so this must run before back(), which clears the field.
									Comment comment = new Comment();
									comment.setContent(etInput.getText().toString());
									comment.setTime(new Date());
									comment.setUser(Config.getAppConfig(
											getActivity()).getUser());
									// addFirst puts the new comment at the head of that note's
									// temporary comments, and the reply count below goes up by
									// one, e.g. from 4 to 5, without a reload.
									adapter.getDatas().getResults()
											.get(position).getCommentsTemp()
											.addFirst(comment);
									adapter.getDatas().getResults()
											.get(position)
											.setReplyNum(adapter
													.getDatas().getResults()
													.get(position)
													.getReplyNum() + 1);
									back();
								}
							});
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The hosting activity must be a BaseMain; any other activity makes this cast throw
		// ClassCastException.
		this.mPullToRefreshAttacher = ((BaseMain) getActivity())
				.getPullToRefreshAttacher();
		mPullToRefreshAttacher.addRefreshableView(listView,
				new OnRefreshListener() {
					@Override
					public void onRefreshStarted(View arg0) {
						update();
					}
				});
		update();
		// The indicator stays on until the first page's onFinished calls setRefreshComplete.
		mPullToRefreshAttacher.setRefreshing(true);
	}

	/**
	 * Clears the input, hides the reply row and the soft keyboard for the input's window, and
	 * redraws the list so the added comment and count show.
	 */
	private void back() {
		etInput.setText("");
		pub_reply.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// postComment is a static collection on NoteAdapter, shared by every screen that uses it;
		// when it holds anything, the rows are redrawn on return.
		if (NoteAdapter.postComment.size() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called at start and on each pull: old rows are cleared and the previous pager's footer is
	 * removed before a new pager is made, so no stale footer stays under the list.
	 */
	public void update() {
		adapter.clear();
		if (listPager != null) {
			listPager.removeFootView();
		}
		listPager = new ListViewPager(getActivity(), listView,
				new ListViewPager.PagerService() {

					@Override
					public void getNext(int page,
							final ListViewPager.OnServiceFinished finished) {
						service.getNotes(
								null,
								null,
								null,
								null,
								language,
								"0",
								null,
								other,
								page,
								getActivity(),
								new ServiceFinished<NoteResultList>(
										getActivity(), false) {
									@Override
									public void onSuccess(NoteResultList object) {
										// Each page's notes are appended, and finished.onFinished
										// reports the page as done to the pager.
										super.onSuccess(object);
										adapter.addItems(object.getResults());
										adapter.notifyDataSetChanged();
										finished.onFinished();
									}

									// Ends the pull-to-refresh indicator, whether it was started
									// by onViewCreated or by a pull.
									@Override
									public void onFinished() {
										super.onFinished();
										mPullToRefreshAttacher
												.setRefreshComplete();
									}
								});
					}
				});
	}
}
