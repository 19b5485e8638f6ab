/*
 * Deletes a full-screen comment by sending a GET, with the login cookie, to the comment-delete
 * endpoint whose path ends in the comment's id. deleteComment records the caller's callback, and
 * onProtocoRequestFinish later hands that callback the request's result code with no data.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**   
 * @类名: CommentDeleteModel   
 * 描述：删除评论请求
 */
public class CommentDeleteModel extends BaseModel implements ProtocolListener {

	/**
	 * Holds only the most recent callback, so a second deleteComment before the first finishes
	 * sends both results to the newer callback.
	 */
	private ResultCallback resultCallback;

	/**
	 * 删除评论 
	 */
	public int deleteComment(FullScreenCommentItem comment, ResultCallback callback) {
		resultCallback = callback;
		FullScreenCommentItem.CommentContent contentBean = comment.getCommentinfo();
		// Without comment info there is no id to build the path from, so -1 is returned and
		// nothing is sent. The callback stored above gets no result for this attempt.
		if (contentBean == null) {
			return -1;
		}
		HashMap<String, String> getParams = new HashMap<String, String>();
		// The id appears both at the end of the path and as the id query parameter. For example,
		// id 42 gives the prefix followed by "42", with id=42 in the parameters.
		String cgi = CgiPrefix.FULLSCREEN_COMMENT_DELETE + contentBean.getId();
		if(contentBean != null) {
			getParams.put("id", contentBean.getId());
		}
		
		String cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendGetRequestWithLoginCookie(cgi, getParams,cookie, BaseResponseData.class, CommentDeleteModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		if (resultCallback != null) {
			resultCallback.onResult(resultCode, null);
		}
	}

}
