/*
 * Wraps a single Commentlist record in a response object, with one setter and getter and no logic.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class CommentReply extends BaseResponseData {

	private Commentlist commentInfo;

	public void setCommentinfo(Commentlist commentinfo) {
		this.commentInfo = commentinfo;
	}

	public Commentlist getCommentinfo() {
		return commentInfo;
	}

}
