/*
 * Carousel banner data; img and url only have setters, so type is the only field read back.
 */
package com.evrobex.bean;

/**
 * 首页轮播图
 */
public class BannerBean {

	private String img;
	private String url;
	private String type;

	public void setImg(String img) {
		this.img = img;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
