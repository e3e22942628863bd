/*
 * Plain data holder for one activity notice, filled through setters and read through getters.
 * ctime is a long and starttime an int, while id can be set but has no getter, so this class never
 * hands it back.
 */
package com.evrobex.bean;

/**
 * 活动公告
 */
public class ActivityNoticeBean {

	private int id;
	private long ctime;
	private String content;
	private String back;
	private int status;
	private int starttime;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}
}
