/*
 * Posts and deletes comments on a video (content type "2") through
 * CgiPrefix.CsVideo_DetailsComment. Each result goes to a ResultCallback with the error code, the
 * server message and the response body. Both calls store their callback in one field, so whichever
 * call came last receives every later result.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoCommentReply;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoCommentModel extends BaseModel implements ProtocolListener {
	
	private ResultCallback resultCallback;
	
	/**
	 * parentId is sent exactly as given, null included. Returns the request id.
	 */
	public int sendComment(String contentId, String content, String parentId, ResultCallback callback) {
		this.resultCallback = callback;
		HashMap<String, String> params = new HashMap<String, String>();
		
		Log.d("a", "------content=" + content + " ,  contentId=" + contentId);
		
		params.put("content", content);
		params.put("contentType", "2");
		params.put("contentId", contentId);
		params.put("parentId", parentId);
		
		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.CsVideo_DetailsComment, params, VideoCommentReply.class, this);
	} 

	public int deleteComment(String commentId, ResultCallback callback){

		this.resultCallback = callback;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", commentId);
		params.put("contentType", "2");

		// The comment id is sent twice: in the DELETE path and as a parameter.
		return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.CsVideo_DetailsComment + "/" + commentId, params, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData data) {
		// The message is the response's retMsg, or null when there is no body. resultCallback must
		// already have been set by sendComment or deleteComment.
		resultCallback.onResult(errorCode, data != null ? data.getRetMsg() : null, data);
	}

	public interface ResultCallback {

		void onResult(int errorCode, String errorMsg, BaseResponseData data);
	}

	/**
	 * Adds no methods, so a DeleteListener can be passed wherever a ResultCallback is expected.
	 */
	public interface DeleteListener extends ResultCallback {
	}
	
}
