/*
 * Posts a new comment or a reply on a content item to the comment-list endpoint and returns the
 * created comment through a callback. postComment stores the callback and picks the parent id, and
 * requestPostComment builds the POST. onProtocoRequestFinish then posts a Runnable to mUiHandler,
 * which unpacks the response and invokes the callback from there.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentPostModel extends BaseModel implements ProtocolListener {

	/**
	 * Replaced on every postComment, so only the latest callback receives results, including those
	 * of earlier requests still in flight.
	 */
	private ResultCallback resultCallback;

	/**
	 * 发表评论或回复 
	 */
	public void postComment(String contentId, FullScreenCommentItem replyTarget, String commentContent, ResultCallback callback) {
		resultCallback = callback;
		// This is a reply whenever a target with comment info is given. The new comment's parentId
		// is then the target's own id, not the target's parentId. Otherwise it is a top-level
		// comment.
		if (replyTarget != null && replyTarget.getCommentinfo() != null) {
			requestPostComment(contentId, commentContent, replyTarget.getCommentinfo().getId());
		} else {
			requestPostComment(contentId, commentContent, null);
		}
	}

	private int requestPostComment(String contentId, String commentContent, String commentReplyId) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("contentId", contentId);
		postParams.put("content", commentContent);
		postParams.put("contentType", "6");
		// For top-level comments parentId is left out of the map entirely rather than sent empty.
		if (commentReplyId != null) {
			postParams.put("parentId", commentReplyId);
		}
		// This is the same constant that FullScreenCommentListModel reads with a GET; here it is
		// used with a POST.
		String cgi = CgiPrefix.FULL_SCREEN_COMMENT_LIST;
		return ProtocolManager.getInstance().sendPostRequest(cgi, postParams, FullScreenCommentResponse.class, CommentPostModel.this);
	}

	@Override
	public void onProtocoRequestFinish(final int requestId, final int resultCode, ArrayList<HttpHeaderItem> headers, final BaseResponseData data) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				FullScreenCommentItem baseData = null;
				// A null response leaves baseData null, so the callback still runs, with the
				// result code and no item.
				if (data != null) {
					baseData = ((FullScreenCommentResponse) data).getUsercommentlist();
				}
				if (resultCallback != null) {
					resultCallback.onResult(resultCode, baseData);
				}
			}
		});
	}

}
