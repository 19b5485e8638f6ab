/*
 * Serializable holder for one subscription list row: the SubscribeContent object plus its publish
 * date, type string and row number, with plain accessors.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Subscribecontentlist  implements Serializable {
	private SubscribeContent object ;

	private int pubDate ;

	/**
	 * Stored apart from object, and nothing here checks that the two agree.
	 */
	private String objectType ;

	private int rowNo ;

	public SubscribeContent getObject() {
		return object;
	}

	public void setObject(SubscribeContent object) {
		this.object = object;
	}

	public int getPubDate() {
		return pubDate;
	}

	public void setPubDate(int pubDate) {
		this.pubDate = pubDate;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}
}
