/*
 * sendComment keeps the callback and builds a POST to CgiPrefix.FULL_SCREEN_COMMENT_LIST from the
 * item's content type, content id and comment id. onProtocoRequestFinish reads the comment out of
 * a FullScreenCommentResponse. The callback is a single shared field, so a later send replaces the
 * callback that earlier results reach.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentResponse;
import com.allevo.qiyu.ui.model.entity.UserFeedItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts a comment or reply from the full-screen view. The result is returned through
 * ResultCallback on the UI handler.
 */
public class FullScreenCommentModel2 extends BaseModel implements ProtocolListener {
	
	/**
	 * Set to the same endpoint before every post.
	 */
	private String requestPath;
	private ResultCallback callback;
	
	/**
	 * Nothing is sent and the callback is never called when the item or its content type is null.
	 */
	public void sendComment(UserFeedItem item, String commentContent, ResultCallback callback) {
		this.callback = callback;
		if (item != null && item.getContentType() != null) {
			String contentType = item.getContentType();
				postFullScreenComment(contentType, item, commentContent);
		}
	}
	
	private int postFullScreenComment(String contentType, UserFeedItem item, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Only types "2" and "6" add a contentType parameter, and "2" adds it only when the item
		// has a content id. Any other type is still posted, just without contentType.
		if (contentType.equals("2")) {
			
			if (item.getContentId() != null) {
				params.put("contentType", "2");
			}
			
		} else if (contentType.equals("6")) {
			
			params.put("contentType", "6");
				
		}
		requestPath = CgiPrefix.FULL_SCREEN_COMMENT_LIST;
		if (item.getCommentId() != null) {
			// Present only for replies; it carries the id of the comment being answered.
			params.put("parentId", item.getCommentId());
		}
		if (item.getContentId() != null) {
			params.put("contentId", item.getContentId());
		}
		params.put("content", content);
		return ProtocolManager.getInstance().sendPostRequest(requestPath, params, FullScreenCommentResponse.class, this);
		
	}
	
	@Override
	public void onProtocoRequestFinish(final int requestId, final int errorCode, final ArrayList<HttpHeaderItem> headers, final BaseResponseData data) {
		
		// Delivered on the UI handler, with a null item when the response has no body.
		mUiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				FullScreenCommentItem commentItem = null;
				if (data != null) {
					// The cast relies on data being the FullScreenCommentResponse class requested
					// in postFullScreenComment.
					commentItem = ((FullScreenCommentResponse) data).getUsercommentlist();
				} 
				
				if (callback != null)
					callback.onResult(errorCode, commentItem);
				
			}
		});
	}
	
}
