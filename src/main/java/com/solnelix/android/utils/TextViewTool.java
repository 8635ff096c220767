/*
 * Renders emoticon tags inside text as images and copies text to the clipboard.
 */
package com.solnelix.android.utils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.solnelix.android.support.ExpressionData;

public class TextViewTool {

	/**
	 * Matches a bracketed run with no brackets inside, so nested or unclosed brackets are not
	 * taken as one tag.
	 */
	private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** Shows text with its emoticon tags drawn as their images. */
	public static void setContent(Context context, TextView textView, String text) {
		if (text == null) {
			textView.setText(null);
			return;
		}
		// imageTags and imageIds are read as parallel arrays: the tag's index picks the drawable
		// at the same index.
		List<String> tags = Arrays.asList(ExpressionData.imageTags);
		SpannableString span = new SpannableString(text);
		// Images are 1.2 times the text size, e.g. 20 px text gives 24 px squares.
		int size = (int) (textView.getTextSize() * 1.2f);
		Matcher m = TAG.matcher(text);
		while (m.find()) {
			int i = tags.indexOf(m.group());
			// A bracketed run that is not a known tag stays as plain text.
			if (i >= 0) {
				Drawable d = context.getResources().getDrawable(
						ExpressionData.imageIds[i]);
				d.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(d), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(span);
	}

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is labelled "text" and holds the string as plain text.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
