/*
 * Data holder for one sign-in date row, keeping time, check and integral as Strings set and read
 * through plain accessors.
 */
package com.evrobex.bean;

/**
 * 签到日期
 */
public class DateRowBean {

	private String time;
	private String check;
	private String integral;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
