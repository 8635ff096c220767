/*
 * Exercises support widgets on top of a started Terms activity. These are the photo choice popup
 * and the emoticon popup, whose chosen tag must come back as an ImageSpan in a note's text. The
 * last test covers ServiceFinished's progress dialog and its toasts for rejected, unreachable and
 * failed calls.
 */
package com.solnelix.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.NoteDetailActivity;
import com.solnelix.android.ui.Terms;

public class ControlsTest extends AppCase {

	@Test
	public void photoChoiceCallsBackForTakeAndPickAndCancelCloses() {
		Terms host = start(Terms.class);
		List<Integer> clicked = new ArrayList<Integer>();
		// The listener records the id of each clicked view, so the list shows which buttons
		// reached the callback and in what order.
		IconSetWin win = new IconSetWin(host, v -> clicked.add(v.getId()));
		win.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		View menu = win.getContentView();
		menu.findViewById(R.id.pi_takepic).performClick();
		menu.findViewById(R.id.pi_selectpic).performClick();
		assertEquals(Arrays.asList(R.id.pi_takepic, R.id.pi_selectpic), clicked);
		// Take and pick leave the popup open; only cancel closes it.
		assertTrue(win.isShowing());
		menu.findViewById(R.id.pi_cancle).performClick();
		assertFalse(win.isShowing());
	}

	@Test
	public void chosenEmoticonShowsAsItsImageInANote() {
		signInU1();
		Terms host = start(Terms.class);
		String[] chosen = new String[1];
		ExpressionPopWin win = new ExpressionPopWin(host);
		// The tag is kept only when it arrives with face_35's id, so a mismatched id and tag shows
		// up as "wrong id".
		win.setSelectListener((id, tag) -> chosen[0] = id == R.drawable.face_35 ? tag : "wrong id");
		win.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		assertEquals(2, win.views.size());
		GridView page2 = win.views.get(1);
		assertEquals(30, page2.getCount());
		// Position 5 on the second page is expected to give face_35 with tag "[f35]" and to close
		// the popup.
		page2.performItemClick(null, 5, 5);
		assertEquals("[f35]", chosen[0]);
		assertFalse(win.isShowing());

		// The content is "好酒[f35][ok]": 好酒 is two chars, so the span covers indexes 2 to 2+5=7.
		// "[ok]" gets no span, which leaves exactly one ImageSpan.
		Note note = JSON.parseObject("{\"id\":\"n2\",\"content\":\"好酒" + chosen[0] + "[ok]\",\"user\":{\"id\":\"u1\"}}", Note.class);
		NoteDetailActivity detail = start(NoteDetailActivity.class, new Intent().putExtra("data", note));
		Spanned text = (Spanned) ((TextView) detail.findViewById(R.id.content)).getText();
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, text.getSpanStart(spans[0]));
		assertEquals(7, text.getSpanEnd(spans[0]));
		assertEquals(R.drawable.face_35, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void serviceCallbacksCloseTheDialogOnceAndToastWhatFailed() {
		Terms host = start(Terms.class);
		int[] finished = new int[1];
		// Creating it with true shows the dialog fetched below; onFinished counts calls after
		// super has run.
		ServiceFinished<UserResult> back = new ServiceFinished<UserResult>(host, true) {
			@Override
			public void onFinished() {
				super.onFinished();
				finished[0]++;
			}
		};
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppService.getInstance(host).getUser("nobody", back);
		waitFor(() -> finished[0] > 0);
		settle();
		// One call gives exactly one onFinished, the dialog is closed, and the server's message is
		// toasted.
		assertEquals(1, finished[0]);
		assertFalse(dialog.isShowing());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		server.stop();
		AppService.getInstance(host).getUser("u1", back);
		waitFor(() -> finished[0] > 1);
		assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());

		// onFailed is called directly. A "connect timed out" message maps to "网络超时", while any
		// other message or null adds no toast, which the unchanged count checks.
		Result failed = new Result();
		failed.setMessage("connect timed out");
		back.onFailed(failed);
		assertEquals("网络超时", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		failed.setMessage("HTTP 500");
		back.onFailed(failed);
		back.onFailed(null);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
