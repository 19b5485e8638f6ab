/*
 * Posts a comment on a film or an article, optionally as a reply to a message, and hands the
 * parsed comment to a listener through the UI handler. post picks the parent id from the message
 * bean. sendRequest builds the POST for the type chosen at construction. The callback switches to
 * mUiHandler before it calls the listener set by the latest post.
 */
package com.allevo.qiyu.ui.model;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.CommentResponse;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgCommentModel extends BaseModel implements IProtocolListener {

	private OnResultListener onResultListener;
	/**
	 * Compared with CommentType.TYPE_ARTICLE in sendRequest; any other value uses the film comment
	 * endpoint.
	 */
	private int mType ;
	
	/**type= 1文章评论，否则电影评论**/
	public MsgCommentModel(int type){
		mType = type;
	}
	
	public void post(String articleId,MsgListData.MsgsListBean mMsgListBean, String content, OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
		// A reply needs both the subject id and the content id to be non-null, but only the
		// content id is sent as parentid. Otherwise, including when content or the bean is null, a
		// top-level comment goes out without a parentid.
		if (content != null && mMsgListBean != null && mMsgListBean.getMsgSubjectInfo().getMsgSubjectId() != null
				&& mMsgListBean.getMsgContentInfo().getMsgContentId() != null) {
			sendRequest(articleId,mMsgListBean.getMsgContentInfo().getMsgContentId(), content);
		} else {
			sendRequest(articleId,null, content);
		}
	}

	/**
	 * articleid is sent as filmResourcesId for both types. TYPE_ARTICLE switches to the article
	 * endpoint and also sends articleid and the logged-in user id.
	 */
	private int sendRequest(String articleid,String parentid, String content) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("filmResourcesId", articleid);
		if (parentid != null) {
			param.put("parentid", parentid);
		}
		param.put("content", content);
		String url = CgiPrefix.MOVIE_COMMENT_POST;
		if(mType == CommentType.TYPE_ARTICLE){
			url = CgiPrefix.ARTICLE_POST_COMMENT;
			param.put("articleid", articleid);
			param.put("userid", LoginManager.getInstance().getUserId());
		}
		return ProtocolManager.getInstance().sendPostRequest(url, param, CommentResponse.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, final int resultCode, ArrayList<HttpHeaderItem> header, final BaseResponseData responseData) {
		// The listener runs through mUiHandler instead of directly inside this callback.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				CommentItem info = null;
				if (responseData != null) {
					// The cast happens whenever a body exists, whatever resultCode is. With no
					// body, the listener gets a null item.
					CommentResponse resonse = (CommentResponse) responseData;
					info = resonse.getCommentInfo();
				}
				if (MsgCommentModel.this.onResultListener != null) {
					// The listener receives resultCode on failure too, so it must check the code
					// before using the item.
					onResultListener.onResult(resultCode, info);
				}
			}
		});
	}
}
