/*
 * Posts comments on content of two kinds, either top-level or as replies, and returns the server's
 * comment item through a ResultCallback on the UI handler. The comment type given to the
 * constructor decides the contentType parameter, sendFullScreenComment picks the parent id, and
 * postFullScreenComment sends the request. There is only one stored listener, so overlapping sends
 * all report to the latest callback.
 */
package com.allevo.qiyu.ui.model;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentResponse;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FullScreenCommentModel extends BaseModel implements
		ProtocolListener {

	private ResultCallback resultListener;
	private int targetType = 0;

	public FullScreenCommentModel(int commentType) {
		this.targetType = commentType;
	}

	public void sendFullScreenComment(String contentId, MsgListData.MsgsListBean mudeMsg,
			String newMessageContent, ResultCallback callBack) {
		resultListener = callBack;

		// A reply needs content, mudeMsg, its content info and its content id all non-null. Unlike
		// the subject check in CommentPostModel2, this one tests only the content info before
		// reading its id.
		if (newMessageContent != null && mudeMsg != null
				&& mudeMsg.getMsgContentInfo() != null
				&& mudeMsg.getMsgContentInfo().getMsgContentId() != null) {
			// 楼中楼回复
			postFullScreenComment(contentId, newMessageContent, mudeMsg
					.getMsgContentInfo().getMsgContentId());
		} else {
			// 主评论
			postFullScreenComment(contentId, newMessageContent, null);
		}

	}

	private int postFullScreenComment(String targetId, String content,
			String parentId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("contentId", targetId);
		paramMap.put("content", content);
		// 评论类型 4 与 5 对应不同的 contentType
		if (this.targetType == CommentType.TYPE_FULLSCREEN) {
			paramMap.put("contentType", "6");
		} else if (this.targetType == CommentType.TYPE_RADIO) {
			paramMap.put("contentType", "2");
		}

		if (parentId != null) {
			paramMap.put("parentId", parentId);
		}

		String url = CgiPrefix.FULL_SCREEN_COMMENT_LIST;
		int requestId = ProtocolManager.getInstance().sendPostRequest(url,
				paramMap, FullScreenCommentResponse.class, this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(final int requestId,
			final int errorCode, ArrayList<HttpHeaderItem> headerList,
			final BaseResponseData response) {
		// The result is posted to the UI handler. A null response gives the listener a null item
		// along with the error code.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				FullScreenCommentItem commentItem = null;
				if (response != null)
					commentItem = ((FullScreenCommentResponse) response)
							.getUsercommentlist();
				if (resultListener != null)
					resultListener.onResult(errorCode, commentItem);
			}
		});
	}

}
