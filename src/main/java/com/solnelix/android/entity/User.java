/*
 * Serializable user as the server sends it and as Config stores it in JSON form. It holds identity
 * and profile, language and location, points, the admin flag and photo keys. Two helpers build a
 * sized head-image address and colour a label by the user's type.
 */
package com.solnelix.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.solnelix.android.utils.NetImageTools;

public class User implements Serializable {
	private String id;
	private String nickname;
	private String username;
	private String type;
	private String headImg;
	private String city;
	private String tel;
	private String openid;
	private String lang;
	private String lat;
	private Integer point;
	private boolean admin;
	/**
	 * Starts empty, so a user without photos has an empty list rather than null.
	 */
	private List<String> photos = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	/**
	 * Builds the same query suffix as Note's six-argument getPicture, applied to the head image;
	 * null when getRealUrl gives null.
	 */
	public String getHeadImg(int mode, int w, int h, int q, String format,
			int interlace) {
		String url = NetImageTools.getRealUrl(headImg);
		return url == null ? null : url + "?imageView2/" + mode + "/w/" + w
				+ "/h/" + h + "/q/" + q
				+ (format == null ? "" : "/format/" + format) + "/interlace/"
				+ interlace;
	}

	/** Gives each user type its own label colour. */
	public void setTypeColor(TextView textView, Context context) {
		int[] colors = { 0xFFD81B60, 0xFF3949AB, 0xFF00897B, 0xFFF4511E,
				0xFF8E24AA };
		// The type's hash picks one of five colours. The remainder lies between -4 and 4, so
		// Math.abs cannot overflow: a hash of -7 gives remainder -2 and index 2. Equal types
		// always share a colour, and a null type is grey.
		textView.setTextColor(type == null ? Color.GRAY : colors[Math
				.abs(type.hashCode() % colors.length)]);
	}
}
