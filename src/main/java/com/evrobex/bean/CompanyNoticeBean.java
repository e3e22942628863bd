/*
 * Plain data holder for one company notice: ctime as a long, content, back and from as Strings
 * with getters and setters, while id can only be set.
 */
package com.evrobex.bean;

/**
 * 公司公告
 */
public class CompanyNoticeBean {

	private int id;
	private long ctime;
	private String content;
	private String back;
	private String from;

	public void setId(int id) {
		this.id = id;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
