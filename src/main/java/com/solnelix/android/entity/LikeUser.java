/*
 * A User as listed among likers, plus whether the like was read.
 */
package com.solnelix.android.entity;

public class LikeUser extends User {
	private Boolean readed;

	public Boolean getReaded() {
		return readed;
	}

	public void setReaded(Boolean readed) {
		this.readed = readed;
	}
}
