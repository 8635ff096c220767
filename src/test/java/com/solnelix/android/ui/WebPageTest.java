/*
 * Drives two screens under Robolectric through the AppCase helpers. One is another user's space,
 * where a note's translate action copies its text and opens a web page whose menu switches
 * translators. The other is the main drawer's terms entry. Each test signs in as u1 first and then
 * checks what the views, the clipboard or the shadow WebView show.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.User;

public class WebPageTest extends AppCase {

	@Test
	public void translateActionOpensTheTranslatorWithItsMenu() {
		signInU1();
		UserOtherSpace space = start(UserOtherSpace.class,
				new Intent().putExtra("data", JSON.parseObject("{\"id\":\"u2\",\"nickname\":\"店长\"}", User.class)));
		ListView notes = (ListView) space.findViewById(R.id.list);
		waitFor(() -> row(notes, "n1") > 0);
		longPress(notes, row(notes, "n1"), 1);
		ClipboardManager cm = (ClipboardManager) space.getSystemService(Context.CLIPBOARD_SERVICE);
		// Translate copies the note's text to the clipboard before the translator page opens.
		assertEquals("干红 2015", cm.getPrimaryClip().getItemAt(0).getText().toString());

		SimpleWebView page = follow(space, SimpleWebView.class);
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page starts on Google's mobile translator; menu item 0 loads Bing and item 1 goes
		// back, so these checks must run in this order.
		assertEquals("http://translate.google.com/m/translate", shadowOf(web).getLastLoadedUrl());
		shadowOf(page).clickMenuItem(0);
		assertEquals("http://www.bing.com/translator/", shadowOf(web).getLastLoadedUrl());
		shadowOf(page).clickMenuItem(1);
		assertEquals("http://translate.google.com/m/translate", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void termsOpenFromTheMainMenu() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		shadowOf(main).clickMenuItem(3);
		Terms terms = follow(main, Terms.class);
		// The terms content view is a scroll container whose first child is the TextView holding
		// the terms.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("使用条款"));
	}
}
