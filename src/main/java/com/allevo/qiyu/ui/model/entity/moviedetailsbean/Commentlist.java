/*
 * Groups one Commentinfo with a Userinfo, a Replyuserinfo and an isPraise string. All four start
 * null and are stored and returned by reference without copying.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;

public class Commentlist  implements Serializable{

	private Commentinfo commentinfo;
	private String isPraise;
	private Replyuserinfo replyuserinfo;
	/**
	 * Field userInfo is reached through the lowercase accessor pair setUserinfo and getUserinfo.
	 */
	private Userinfo userInfo;

	public void setCommentinfo(Commentinfo commentinfo) {
		this.commentinfo = commentinfo;
	}

	public Commentinfo getCommentinfo() {
		return commentinfo;
	}

	public void setIspraise(String ispraise) {
		this.isPraise = ispraise;
	}

	public String getIspraise() {
		return isPraise;
	}

	public void setReplyuserinfo(Replyuserinfo replyuserinfo) {
		this.replyuserinfo = replyuserinfo;
	}

	public Replyuserinfo getReplyuserinfo() {
		return replyuserinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userInfo = userinfo;
	}

	public Userinfo getUserinfo() {
		return userInfo;
	}

}
