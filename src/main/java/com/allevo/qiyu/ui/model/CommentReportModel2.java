/*
 * Reports a comment: the constructor fixes the type, and reportComment builds the address and form
 * for it and posts them. The protocol callback passes only the error code to the callback from the
 * latest call.
 */
package com.allevo.qiyu.ui.model;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reports a comment. commentType TYPE_ARTICLE uses the article report endpoint; any other value
 * uses the find endpoint.
 */
public class CommentReportModel2 extends BaseModel implements ProtocolListener {

	/**
	 * Replaced on each reportComment call, so overlapping reports all answer to the last callback
	 * given.
	 */
	private ResultCallback callback;
	int commentType;

	public CommentReportModel2(int commentType) {
		super();
		this.commentType = commentType;
	}

	public int reportComment(CommentItem commentItem, ResultCallback callback) {
		this.callback = callback;
		HashMap<String, String> params = new HashMap<String, String>();
		String url = CgiPrefix.FIND_COMMENT_REPORT;
		if (commentType == CommentType.TYPE_ARTICLE) {
			url = CgiPrefix.ARTICLE_COMMENT_REPORT;
			// When no "?" is present, the query becomes "?&commentid=...&userid=..."; for example,
			// comment 7 and user 9 give "?&commentid=7&userid=9".
			if (!url.contains("?")) {
				url += "?";
			}
			// commentItem must be non-null. A null commentinfo sends only the user id for article
			// comments and an empty form otherwise.
			CommentItem.CommentContent commentinfo = commentItem.getCommentinfo();
			if (commentinfo != null) {
				url += "&commentid=" + commentinfo.getCommentid() + "&userid=" + LoginManager.getInstance().getUserId();
				params.put("articleid", commentinfo.getArticleid());
				params.put("content", commentinfo.getContent());
				params.put("parentid", commentinfo.getParentid());
			}
			// The user id is sent in the form and, when commentinfo exists, also in the query.
			params.put("userid", LoginManager.getInstance().getUserId());
		} else {
			CommentItem.CommentContent commentinfo = commentItem.getCommentinfo();
			if (commentinfo != null) {
				params.put("commentid", commentinfo.getCommentid());
			}
		}
		return ProtocolManager.getInstance().sendPostRequest(url, params, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData data) {
		// Called on the protocol callback's thread with a null item.
		if (callback != null) {
			callback.onResult(errorCode, null);
		}
	}
}
