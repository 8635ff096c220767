/*
 * Serializable photo of a user. The stored key goes through getRealUrl on every read, so getUrl
 * does not return what setUrl stored, and getUrl(60) appends ?imageView2/1/q/60.
 */
package com.solnelix.android.entity;

import java.io.Serializable;

import com.solnelix.android.utils.NetImageTools;

public class UserPhoto implements Serializable {
	private User user;
	private String url;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUrl() {
		return NetImageTools.getRealUrl(url);
	}

	public String getUrl(int q) {
		String real = getUrl();
		return real == null ? null : real + "?imageView2/1/q/" + q;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
