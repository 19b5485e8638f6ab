/*
 * Posts a film comment or reply and deletes comments, reporting each result to a caller-supplied
 * listener instead of through sendMessageToUI. Each send call replaces mCommentListener, so when
 * two requests overlap, both replies go to the latest listener. The callback fires only for a
 * SUCCESS result with a non-null body, and it tells a delete from a post by the server's message
 * text.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.CommentReply;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsNewCommentMode extends BaseModel implements IProtocolListener {

	private MovieDetailsNewCommentListener mCommentListener;
	
	/**
	 * The comment goes out by GET with content and filmResourcesId. parentid is added only when it
	 * is non-empty, which makes the comment a reply.
	 */
	public int sendRequest(String filmResourcesId,String content,String parentid,MovieDetailsNewCommentListener listener){
		mCommentListener = listener;
		HashMap<String, String> param = new HashMap<String, String>();
        param.put("content", content);
        param.put("filmResourcesId", filmResourcesId);
        if(!TextUtils.isEmpty(parentid)){
        	 param.put("parentid", parentid);
        }
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIE_COMMENT_POST, param, CommentReply.class, this);
	}
	
	public int sendDeleteComment(String commentId,MovieDetailsNewCommentListener listener){
	   mCommentListener = listener;	
		HashMap<String, String> param = new HashMap<String, String>();
		  param.put("commentid", commentId);
		// A delete is a POST whose body is parsed as plain BaseResponseData.
		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_COMMENT_DELETE, param, BaseResponseData.class, this);
	}
	
	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		if(resultCode==ErrorCode.SUCCESS&&responseData!=null){
			// A reply whose message equals the fixed delete-success text is passed on as is; any
			// other successful reply is cast to CommentReply first.
			if(mCommentListener!=null&&"删除评论成功".equals(responseData.getRetMsg())){
				mCommentListener.onResult(resultCode,responseData.getRetMsg(), responseData);
			}else if (mCommentListener!=null) {
				mCommentListener.onResult(resultCode,responseData.getRetMsg(), (CommentReply) responseData);
			}
		}
	}

	/**
	 * Receives the result code, server message and body of a successful post or delete.
	 */
	public interface MovieDetailsNewCommentListener{
		public void onResult(int resultCode,String retMsg,BaseResponseData data);
	}
}
