/*
 * Likes or unlikes a full-screen comment. praiseComment POSTs the content id, the fixed content
 * type "6" and the comment id, while cancelPraiseComment sends a DELETE whose path is the cancel
 * prefix plus the comment id and a trailing "?", with no parameters. Both requests end in the same
 * handler, which forwards only resultCode to the UI, so the message does not say which request
 * finished.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**   
 *        
 * 描述：点赞模块
 */
public class CommentPraiseModel extends BaseModel implements ProtocolListener {

	/**
	 * 点赞 
	 * @param contentId
	 */
	public int praiseComment(String contentId, String commentId) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("contentId", contentId);
		postParams.put("contentType", "6");
		postParams.put("commentId", commentId);
		String cgi = CgiPrefix.FULL_SCREEN_COMMENT_PRAISE;
		return ProtocolManager.getInstance().sendPostRequest(cgi, postParams, BaseResponseData.class, CommentPraiseModel.this);
	}

	/**
	 * 取消点赞 
	 */
	public int cancelPraiseComment(String commentId) {
		HashMap<String, String> getParams = new HashMap<String, String>();
		// For comment id 7 the path is the cancel prefix followed by "7?", and the parameter map
		// stays empty.
		String cgi = CgiPrefix.FULL_SCREEN_COMMENT_CANCEL_PRAISE + commentId+"?";
		return ProtocolManager.getInstance().sendDeleteRequest(cgi, getParams, BaseResponseData.class, CommentPraiseModel.this);
	}

	@Override
	public void onProtocoRequestFinish(final int requestId, final int resultCode, ArrayList<HttpHeaderItem> headers, final BaseResponseData result) {
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
