/*
 * Department data; DepartmentAdapter shows name, while id has only a setter.
 */
package com.evrobex.bean;

/**
 * 部门
 */
public class DepartmentBean {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
