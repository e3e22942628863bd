/*
 * Data holder for one leaderboard row with income, nick_name and index, all kept as Strings, so
 * even numeric values arrive here as text.
 */
package com.evrobex.bean;

/**
 * 排行榜
 */
public class RankBean {

	private String income;
	private String nick_name;
	private String index;

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
