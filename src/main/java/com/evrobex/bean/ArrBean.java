/*
 * Plain data holder for one entry of the winners list: an image address, a nickname and a
 * username, each kept and returned as a String.
 */
package com.evrobex.bean;

/**
 * 中奖名单
 */
public class ArrBean {

	private String img;
	private String nick_name;
	private String username;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
