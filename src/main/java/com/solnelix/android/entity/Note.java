/*
 * Serializable note as the server sends it: text, picture, type and tag, language, status, two
 * prices, counters and the author. It also carries two like flags and a linked list of comments.
 * The picture field holds either one image key or a JSON array of keys; getPictureOne picks a
 * single key. The getPicture overloads pass the value through NetImageTools.getRealUrl and append
 * image parameters to the result.
 */
package com.solnelix.android.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.solnelix.android.utils.NetImageTools;

public class Note implements Serializable {
	private String id;
	private String content;
	private String type;
	private String tag;
	private String language;
	private String status;
	private String picture;
	private String noteType;
	private Integer marketPrice;
	private Integer tuangouPrice;
	private Integer likeNum;
	private Integer replyNum;
	private Integer clickNum;
	private Date time;
	private User user;
	private boolean like;
	private boolean hasReqeustLike;
	/**
	 * Starts empty, so a note without comments gives an empty list rather than null.
	 */
	private LinkedList<Comment> commentsTemp = new LinkedList<Comment>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}

	public Integer getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(Integer marketPrice) {
		this.marketPrice = marketPrice;
	}

	public Integer getTuangouPrice() {
		return tuangouPrice;
	}

	public void setTuangouPrice(Integer tuangouPrice) {
		this.tuangouPrice = tuangouPrice;
	}

	public Integer getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}

	public Integer getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	public Integer getClickNum() {
		return clickNum;
	}

	public void setClickNum(Integer clickNum) {
		this.clickNum = clickNum;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isHasReqeustLike() {
		return hasReqeustLike;
	}

	public void setHasReqeustLike(boolean hasReqeustLike) {
		this.hasReqeustLike = hasReqeustLike;
	}

	public LinkedList<Comment> getCommentsTemp() {
		return commentsTemp;
	}

	public void setCommentsTemp(LinkedList<Comment> commentsTemp) {
		this.commentsTemp = commentsTemp;
	}

	/**
	 * Appends the quality suffix: for address U and q 75 the result is U?imageView2/1/q/75. When
	 * getRealUrl gives null, the result is null and no suffix is added.
	 */
	public String getPicture(int q) {
		String url = NetImageTools.getRealUrl(picture);
		return url == null ? null : url + "?imageView2/1/q/" + q;
	}

	/**
	 * Appends mode, width, height and quality in that order, then an optional format, then the
	 * interlace flag. For mode 1, w 200, h 100, q 80, format null and interlace 0 the suffix is
	 * ?imageView2/1/w/200/h/100/q/80/interlace/0, because a null format drops the whole /format/
	 * part.
	 */
	public String getPicture(int mode, int w, int h, int q, String format,
			int interlace) {
		String url = NetImageTools.getRealUrl(picture);
		return url == null ? null : url + "?imageView2/" + mode + "/w/" + w
				+ "/h/" + h + "/q/" + q
				+ (format == null ? "" : "/format/" + format) + "/interlace/"
				+ interlace;
	}

	/** The first key of a picture list, or the single picture. */
	public String getPictureOne() {
		// A leading '[' marks a JSON array of keys, and an empty array gives null; any other
		// value, null included, is returned unchanged.
		if (picture != null && picture.startsWith("[")) {
			List<String> keys = JSON.parseArray(picture, String.class);
			return keys.isEmpty() ? null : keys.get(0);
		}
		return picture;
	}
}
