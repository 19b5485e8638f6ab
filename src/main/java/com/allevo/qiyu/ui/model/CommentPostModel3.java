/*
 * Posts a comment or a reply: postComment picks the article and parent ids, and requestPost builds
 * the form and chooses the endpoint by type. The protocol callback turns the answer into a
 * CommentItem on mUiHandler, then calls the callback from the latest postComment.
 */
package com.allevo.qiyu.ui.model;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.CommentResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts a new comment or a reply. commentType TYPE_ARTICLE uses the article endpoint and also
 * sends the user id.
 */
public class CommentPostModel3 extends BaseModel implements ProtocolListener {

	private ResultCallback callback;
	private int commentType = 0;

	public CommentPostModel3(int commentType) {
		super();
		this.commentType = commentType;
	}

	public void postComment(String articleId, CommentItem replyComment, String message, ResultCallback callback) {
		this.callback = callback;
		// A reply takes its article and parent ids from the replied comment and ignores the
		// articleId argument; without commentinfo the message is posted as a new top-level
		// comment.
		if (replyComment != null && replyComment.getCommentinfo() != null) {
			requestPost(replyComment.getCommentinfo().getArticleid(), replyComment.getCommentinfo().getCommentid(),
					message);
		} else {
			requestPost(articleId, null, message);
		}
	}

	private int requestPost(String articleId, String parentId, String message) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleid", articleId);
		// parentid is sent only for replies, so a missing key marks a top-level comment.
		if (parentId != null) {
			params.put("parentid", parentId);
		}
		params.put("content", message);
		String url = CgiPrefix.FIND_COMMENT_POST;
		if (commentType == CommentType.TYPE_ARTICLE) {
			url = CgiPrefix.ARTICLE_POST_COMMENT;
			params.put("userid",LoginManager.getInstance().getUserId());
		}
		return ProtocolManager.getInstance().sendPostRequest(url, params, CommentResponse.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, final int errorCode, ArrayList<HttpHeaderItem> headerItems,
			final BaseResponseData data) {

		// Posting through mUiHandler runs the callback on that handler's thread rather than the
		// network callback thread.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				CommentItem comment = null;
				if (errorCode == ErrorCode.SUCCESS) {

					// On success with no body, the callback receives a null comment.
					if (data != null) {
						CommentResponse response = (CommentResponse) data;
						comment = response.getCommentInfo();
					}
				} else {
					// Every failure yields a non-null item, so the callback can read its message;
					// the item carries no message when no body came back.
					comment = new CommentItem();
					if (data != null) {
						comment.setMsg(data.getRetMsg());
					}
				}
				if (callback != null) {
					callback.onResult(errorCode, comment);
				}
			}
		});
	}

}
