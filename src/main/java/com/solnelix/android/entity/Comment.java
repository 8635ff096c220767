/*
 * Serializable record of a reply to a note, also used for orders. Besides the text it carries a
 * name, phone, count and price, a status and its time, and it links the User who wrote it and the
 * Note it belongs to.
 */
package com.solnelix.android.entity;

import java.io.Serializable;
import java.util.Date;

public class Comment implements Serializable {
	private String id;
	private String content;
	private String tel;
	private String name;
	private String count;
	private String status;
	/**
	 * A boxed Double, so a plain comment without a price reads as null rather than 0.
	 */
	private Double price;
	private Date time;
	private User user;
	private Note note;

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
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

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}
}
