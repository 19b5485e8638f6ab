/*
 * Holds four Strings describing a comment author. Each is null until set and returned exactly as
 * stored.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;

public class Userinfo implements Serializable {

	private String headImgurl;
	private String id;
	private String iswriter;
	private String nickname;

	public void setHeadimgurl(String headimgurl) {
		this.headImgurl = headimgurl;
	}

	public String getHeadimgurl() {
		return headImgurl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * iswriter is a String rather than a boolean, so callers interpret its text themselves.
	 */
	public void setIswriter(String iswriter) {
		this.iswriter = iswriter;
	}

	public String getIswriter() {
		return iswriter;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

}
