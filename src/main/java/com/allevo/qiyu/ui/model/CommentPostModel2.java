/*
 * Posts a comment, either top-level or as a reply under an existing message, and returns the
 * server's comment item through a ResultCallback on the UI handler. sendComment picks the parent
 * id, postComment builds the parameters and picks the endpoint from the comment type given to the
 * constructor, and onProtocoRequestFinish delivers the result. There is one listener field, so a
 * second sendComment before the first response arrives makes both responses go to the newer
 * callback.
 */
package com.allevo.qiyu.ui.model;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.CommentResponse;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentPostModel2 extends BaseModel implements ProtocolListener {

	private ResultCallback resultListener;
	private int targetType = 0;

	public CommentPostModel2(int commentType) {
		this.targetType = commentType;
	}

	/**
	 * A reply is sent only when there is content and both the subject id and the content id of
	 * mudeMsg are non-null; the content id then becomes parentid. In every other case the comment
	 * goes out as a top-level comment with no parentid.
	 */
	public void sendComment(String targetId, MsgListData.MsgsListBean mudeMsg,
			String newMessageContent, ResultCallback callBack) {
		resultListener = callBack;

		if (newMessageContent != null && mudeMsg != null
				&& mudeMsg.getMsgSubjectInfo().getMsgSubjectId() != null
				&& mudeMsg.getMsgContentInfo().getMsgContentId() != null) {
			// 楼中楼回复
			postComment(targetId, mudeMsg.getMsgContentInfo().getMsgContentId(),
					newMessageContent);
		} else {
			// 主评论
			postComment(targetId, null, newMessageContent);
		}

	}

	/**
	 * filmResourcesId is always sent; an article comment also switches to ARTICLE_POST_COMMENT and
	 * repeats the same target id as articleid, together with the logged-in user's id.
	 */
	private int postComment(String targetId, String parentId, String content) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("filmResourcesId", targetId);
		if (parentId != null) {
			paramMap.put("parentid", parentId);
		}
		paramMap.put("content", content);

		String url = CgiPrefix.FIND_MOVIEDETAILS_COMMENT_LIST;
		// 文章评论
		if (this.targetType == CommentType.TYPE_ARTICLE) {
			url = CgiPrefix.ARTICLE_POST_COMMENT;
			paramMap.put("articleid", targetId);
			paramMap.put("userid", LoginManager.getInstance().getUserId());
		}
		int requestId = ProtocolManager.getInstance().sendPostRequest(url,
				paramMap, CommentResponse.class, this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(final int requestId,
			final int errorCode, ArrayList<HttpHeaderItem> headerList,
			final BaseResponseData response) {
		// The callback runs on the UI handler. A null response gives the listener a null comment
		// item, but it still receives the error code.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				CommentItem commentItem = null;
				if (response != null)
					commentItem = ((CommentResponse) response).getCommentInfo();
				if (resultListener != null)
					resultListener.onResult(errorCode, commentItem);
			}
		});
	}

}
