/*
 * Serializable entry of a user's points history: a point type, a text, a numeric type, the points
 * and the time. AppService.postPointrecord sends the same fields, and signin and postNote answer
 * with one such record.
 */
package com.solnelix.android.entity;

import java.io.Serializable;
import java.util.Date;

public class Pointrecord implements Serializable {
	private String id;
	private String pointType;
	private String content;
	private Integer type;
	private Integer point;
	private Date time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
