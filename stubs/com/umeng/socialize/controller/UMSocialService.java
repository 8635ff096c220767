// Stand-in for the Umeng share SDK's share service: openShare hands the text and link to Android's
// share chooser instead of the SDK's own share panel.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	private String content;
	private BaseShareContent media;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(BaseShareContent media) {
		this.media = media;
	}

	public void openShare(Activity activity, boolean forceSso) {
		String text = content != null ? content : media != null ? media.getShareContent() : null;
		String url = media != null ? media.getTargetUrl() : null;
		if (url != null)
			text = text == null ? url : text + " " + url;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		if (media != null && media.getTitle() != null)
			send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
		activity.startActivity(Intent.createChooser(send, null));
	}
}
