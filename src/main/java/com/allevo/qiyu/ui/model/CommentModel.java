/*
 * Posts a comment or reply for an article or movie feed item and returns the created comment
 * through a ResultCallback on the UI handler. sendComment stores the callback. postComment then
 * picks the endpoint and the id parameter name from the item's content type. The response reaches
 * onProtocoRequestFinish, which takes the comment out of the CommentResponse. The callback is a
 * single field, so a second send before the first answer replaces the callback that both results
 * reach.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.CommentResponse;
import com.allevo.qiyu.ui.model.entity.UserFeedItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentModel extends BaseModel implements ProtocolListener {
	
	/**
	 * Set again on every accepted send; it is only read by postComment.
	 */
	private String requestPath;
	private ResultCallback callback;
	
	/**
	 * Nothing is sent and the callback is never called when the item or its content type is null,
	 * or when the type is not "1" or "10".
	 */
	public void sendComment(UserFeedItem item, String commentContent, ResultCallback callback) {
		this.callback = callback;
		if (item != null && item.getContentType() != null) {
			String contentType = item.getContentType();
			postComment(contentType, item, commentContent);
		}
	}
	
	/**
	 * Returns -1 without sending for unsupported types; otherwise returns the request id from
	 * ProtocolManager.
	 */
	private int postComment(String contentType, UserFeedItem item, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only these two types set requestPath and the id key. Any other type is not sent.
		if (contentType.equals("1")) {
			requestPath = CgiPrefix.ARTICLE_POST_COMMENT;
			if (item.getContentId() != null) {
				params.put("articleid", item.getContentId());
			}
		} else if (contentType.equals("10")) {
			requestPath = CgiPrefix.MOVIE_COMMENT_POST;
			if (item.getContentId() != null) {
				params.put("filmResourcesId", item.getContentId());
			}
		} else {
			return -1;
		}
		// A comment id on the item turns the post into a reply to that comment.
		if (item.getCommentId() != null) {
			params.put("parentid", item.getCommentId());
		}
		params.put("content", content);
		
		return ProtocolManager.getInstance().sendPostRequest(requestPath, params, CommentResponse.class, this);
	}
	
	@Override
	public void onProtocoRequestFinish(final int requestId, final int errorCode, final ArrayList<HttpHeaderItem> headers, final BaseResponseData data) {
		
		// Posted to mUiHandler so the callback runs on that handler's thread, not on the network
		// callback's thread.
		mUiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				CommentItem commentItem = null;
				if (data != null) {
					// The cast relies on data being the CommentResponse class that postComment
					// asked for.
					commentItem = ((CommentResponse) data).getCommentInfo();
				} 
				
				if (callback != null)
					callback.onResult(errorCode, commentItem);
				
			}
		});
	}
	
}
