/*
 * Stores two independent strings, large and normal, each returned as set and null until set.
 */
package com.allevo.qiyu.ui.model.entity.doubanbean;

public class Pic {
	private String large;
	private String normal;

	public void setLarge(String large) {
		this.large = large;
	}

	public String getLarge() {
		return large;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getNormal() {
		return normal;
	}

}
