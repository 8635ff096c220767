/*
 * Seeds a French-language user u3 with note n9, then checks the two community tabs under
 * FragmentWords. The all tab must leave out n9, while the nearby tab lists n2 then n1. A comment
 * sent from a list row closes the reply bar, toasts success, and raises the note's reply count. It
 * is also added to the note's cached comments and stored, which a later getComments call confirms.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.CommentResultList;
import com.solnelix.android.entity.Note;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

public class CommunityTest extends AppCase {

	@Override
	protected String seed() {
		// The nested insert adds the user first and then that user's note.
		return insert(insert(super.seed(), "users", "{\"id\":\"u3\",\"nickname\":\"Jean\",\"language\":\"fr\"},"), "notes",
				"{\"id\":\"n9\",\"userId\":\"u3\",\"content\":\"Bonjour\"},");
	}

	@Test
	public void tabsListNotesByLanguageAndNearbyAndCommentFromTheList() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		FragmentWords words = open(main, 7);
		List<Fragment> pages = words.getChildFragmentManager().getFragments();
		assertTrue(pages.get(0) instanceof FragmentShare);
		assertTrue(pages.get(1) instanceof FragmentWordsNar);
		ListView all = (ListView) pages.get(0).getView().findViewById(R.id.list);
		ListView near = (ListView) pages.get(1).getView().findViewById(R.id.list);
		waitFor(() -> rows(all) == 2 && rows(near) == 2);
		// n9 is the only note by the "fr" user, so it must not appear in the all tab.
		assertTrue(!ids(all).contains("n9"));
		assertEquals("[n2, n1]", ids(near).toString());
		int position = row(all, "n2");
		Note note = (Note) all.getItemAtPosition(position);
		// The count is taken before commenting to compare against after the send.
		int replies = note.getReplyNum();
		shown(all, position).findViewById(R.id.comment).performClick();
		View reply = pages.get(0).getView().findViewById(R.id.pub_reply);
		assertEquals(View.VISIBLE, reply.getVisibility());
		((TextView) reply.findViewById(R.id.chat_input)).setText("好酒");
		reply.findViewById(R.id.chat_send).performClick();
		// The reply bar hides once the send has finished.
		waitFor(() -> reply.getVisibility() == View.GONE);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(replies + 1, note.getReplyNum().intValue());
		assertEquals("好酒", note.getCommentsTemp().getFirst().getContent());
		List<String> stored = new ArrayList<String>();
		// Reads n2's comments back from the service; the first result is expected to be the new
		// comment.
		AppService.getInstance(main).getComments(null, "n2", null, null, 1, new ServiceFinished<CommentResultList>() {
			@Override
			public void onSuccess(CommentResultList result) {
				stored.add(result.getResults().get(0).getContent());
			}
		});
		waitFor(() -> stored.contains("好酒"));
	}
}
