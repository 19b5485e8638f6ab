/*
 * Deletes a full-screen comment with an HTTP DELETE to the same path shape as CommentDeleteModel,
 * the prefix plus the comment id. It sends no cookie and adds the content id and content type as
 * parameters. The stored callback gets the result code and no data, and it is called directly from
 * onProtocoRequestFinish rather than posted to mUiHandler.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**   
 *        
 * 描述：删除评论请求
 */
public class CommentDeleteWithContentModel extends BaseModel implements ProtocolListener {

	private ResultCallback resultCallback;

	/**
	 * 删除评论 
	 */
	public int deleteComment(FullScreenCommentItem comment, ResultCallback callback) {
		resultCallback = callback;
		FullScreenCommentItem.CommentContent contentBean = comment.getCommentinfo();
		HashMap<String, String> getParams = new HashMap<String, String>();
		// contentId carries the comment info's commentid, not its id; the id goes into both the id
		// parameter and the path. contentType is the same fixed "6" used by the other comment
		// requests in this package.
		getParams.put("contentId", contentBean.getCommentid());
		getParams.put("contentType", "6");
		getParams.put("id", contentBean.getId());
		
		String cgi = CgiPrefix.FULLSCREEN_COMMENT_DELETE + contentBean.getId();
		return ProtocolManager.getInstance().sendDeleteRequest(cgi, getParams, BaseResponseData.class, CommentDeleteWithContentModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		if (resultCallback != null) {
			resultCallback.onResult(resultCode, null);
		}
	}

}
