/*
 * Lists one user's notes page by page, reusing the share layout and NoteAdapter. The user comes
 * from the "data" argument, and update builds a ListViewPager whose getNext asks
 * AppService.getNotes for that user's id. A tap opens NoteWineActivity with the tapped note; a
 * long press offers copying the note's text, or copying it and then calling Language.translate.
 * There is no pull-to-refresh here, so update runs once from onCreateView.
 */
package com.solnelix.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Language;
import com.solnelix.android.adapter.NoteAdapter;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.User;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.ListViewPager;
import com.solnelix.android.utils.TextViewTool;

public class FragmentUserNote extends BaseFragment {
	private ListView listView;
	private ListViewPager listPager;
	private NoteAdapter adapter;
	private AppService service = AppService.getInstance(getActivity());
	private User user;

	/**
	 * Nothing is saved; onCreateView reads the user from the arguments each time, so they must
	 * always hold "data".
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		user = (User) getArguments().getSerializable("data");
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_share, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		final View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_divide, null);
		// The header is added before setAdapter and takes list row 0; getItemAtPosition counts it.
		// It is not selectable, so a tap or long press on it reaches no row listener.
		listView.addHeaderView(headView, null, false);
		// Hides only the ad panel; the header row stays in the list.
		headView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						headView.findViewById(R.id.adpanel).setVisibility(
								View.GONE);
					}
				});
		adapter = new NoteAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog has two items, the first string of the text_op array and the
				// translator string, which are indexes 0 and 1 in the click handler below.
				String[] items = {getActivity().getResources().getStringArray(R.array.text_op)[0],
						getActivity().getResources().getString(R.string.translator)};
				final Note note = (Note)parent.getItemAtPosition(position);
				new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom)).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both items run TextViewTool.copy with the note's content; the second
						// then also calls Language.translate.
						if(which == 0) {
							TextViewTool.copy(note.getContent(),getActivity());
						}else if(which == 1) {
							TextViewTool.copy(note.getContent(),getActivity());
							Language.translate(getActivity());
						}
					}
				}).setCancelable(true).show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NoteWineActivity.class);
				// The tapped note is passed to the activity under the "data" extra.
				intent.putExtra("data", (Note) parent.getItemAtPosition(position));
				getActivity().startActivity(intent);
			}
		});
		update();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// postComment is shared across NoteAdapter instances, and when it is non-empty the rows
		// are redrawn on return.
		if (NoteAdapter.postComment.size() > 0) {
			adapter.notifyDataSetChanged();
		}
	}

	public void update() {
		// Clears the rows and removes the old pager's footer before a new pager is built.
		adapter.clear();
		if (listPager != null) {
			listPager.removeFootView();
		}
		listPager = new ListViewPager(getActivity(), listView,
				new ListViewPager.PagerService() {

					@Override
					public void getNext(int page, final ListViewPager.OnServiceFinished finished) {
						// Notes are filtered by this user's id; the other arguments are fixed for
						// every page.
						service.getNotes(null, user.getId(),
								null, null, null, "0",
								null, false, page, getActivity(),
								new ServiceFinished<NoteResultList>(getActivity(), false) {
									@Override
									public void onSuccess(NoteResultList object) {
										super.onSuccess(object);
										// Each page's notes are appended and the pager is told the
										// page is done.
										adapter.addItems(object.getResults());
										adapter.notifyDataSetChanged();
										finished.onFinished();
									}
								});
					}
				});
	}
}
