// Stand-in for the Umeng share SDK: what the share-content classes have in common.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String content, title, targetUrl;

	public void setShareContent(String content) {
		this.content = content;
	}

	public String getShareContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * The image is dropped here, while Umeng shares it along with the content.
	 */
	public void setShareImage(UMImage image) {
	}
}
