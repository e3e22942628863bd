/*
 * Data holder for one prize record: title, postorder, ctime and status, each a String with a
 * getter and setter; ctime is text here, unlike the long ctime of the notice beans.
 */
package com.evrobex.bean;

/**
 * 中奖记录
 */
public class RecordBean {

	private String title;
	private String postorder;
	private String ctime;
	private String status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPostorder() {
		return postorder;
	}

	public void setPostorder(String postorder) {
		this.postorder = postorder;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
