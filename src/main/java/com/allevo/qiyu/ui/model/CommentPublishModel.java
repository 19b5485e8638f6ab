/*
 * Publishes comments and replies, deletes and reports comments, and passes results back to a
 * ResultListener supplied by the caller. The listener and type fields are shared instance state.
 * Each call to postComment, postReply or deleteComment overwrites the stored listener, and
 * reportComment reuses whichever listener an earlier call left. type must be set through setType
 * before a call: it picks the endpoint in postComment and deleteComment, and the reply class
 * checked for in the callback.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.CommentReply;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发表评论
 *
 */
public class CommentPublishModel extends BaseModel implements ProtocolListener {

    /**
     * Callback for a finished request, receiving the return code, the server message and the
     * parsed response.
     */
    public static interface ResultListener {
        public void onResult(int code, String msg, BaseResponseData response);
    }

    private ResultListener listener;
    /**
     * 0 by default. Value 1 lets postComment send; value 2 selects the movie-comment delete
     * endpoint and the moviedetailscommentbean reply class in the callback.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 发表评论列表回复
     */
    public int postComment(String filmResourcesId, String context, String parentid, ResultListener listener) {
        int requestId = 0;
        this.listener = listener;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", context);
        params.put("filmResourcesId", filmResourcesId);


        // parentid is added only when it is non-empty, so a top-level comment leaves the key out
        // and a reply carries its parent id.
        if (!TextUtils.isEmpty(parentid)) {
            params.put("parentid", parentid);
        }
        // For any type other than 1 nothing is sent and 0 is returned.
        if (type == 1) {
            requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_MOVIEDETAILS_COMMENT_LIST
                    , params, CommentReply.class, this);
        }
        return requestId;
    }

    /**
     * 发表评论回复
     */
    public int postReply(String filmResourcesId, String context, String filmRecommendsId, String parentid, ResultListener listener) {
        int requestId = 0;
        this.listener = listener;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", context);
        params.put("filmResourcesId", filmResourcesId);
        if (!TextUtils.isEmpty(filmRecommendsId)) {
            params.put("filmRecommendsId", filmRecommendsId);
        }
        if (!TextUtils.isEmpty(parentid)) {
            params.put("parentid", parentid);
        }
        // Always posts to MOVIE_COMMENTS and expects the moviedetailscommentbean CommentReply,
        // whatever the type. filmRecommendsId and parentid are optional, as in postComment.
        requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_COMMENTS
                , params, com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.CommentReply.class, this);
        return requestId;
    }


    /**
     * delete评论
     */
    public int deleteComment(String id, ResultListener listener) {

        this.listener = listener;
        int requestId = 0;
        // Type 2 adds the id straight onto MOVIE_COMMENT_DELETE. Every other type builds
        // FILM_COMMENT_DELETE + "delete/" + id, so id "7" gives a path ending in "delete/7". No
        // params are sent; the id travels only in the path.
        if (type == 2) {
            requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_COMMENT_DELETE + id,
                    null, BaseResponseData.class, this);
        } else {
            requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FILM_COMMENT_DELETE
                            + "delete/" + id,
                    null, BaseResponseData.class, this);
        }

        return requestId;
    }

    /**
     * 评论举报
     */
    public int reportComment(String id) {
        int requestId = 0;
        // Reports share the FILM_COMMENT_DELETE prefix, followed by "report/" and the id, so here
        // too the id travels only in the path.
        requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FILM_COMMENT_DELETE
                        + "report/" + id,
                null, BaseResponseData.class, this);
        return requestId;
    }

    /**
     * 请求完成回调
     */
    @Override
    public void onProtocoRequestFinish(int requestId, int retCode,
                                       ArrayList<HttpHeaderItem> header, BaseResponseData response) {
        // A null response produces no callback, so the listener hears nothing about requests that
        // came back without a body.
        if (response != null) {
            // A message equal to the fixed deletion-success text goes straight to the listener,
            // skipping the type-based dispatch below.
            if ("删除评论成功".equals(response.getRetMsg())) {
                listener.onResult(retCode, response.getRetMsg(), response);
            } else {
                if (listener != null) {
                    // The cast follows type. A reply of another class is passed on without a cast.
                    try {
                        if (type == 2 && response instanceof com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.CommentReply) {
                            listener.onResult(retCode, response.getRetMsg(),
                                    (com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.CommentReply) response);
                        } else if (type != 2 && response instanceof CommentReply) {
                            listener.onResult(retCode, response.getRetMsg(),
                                    (CommentReply) response);
                        } else {
                            listener.onResult(retCode, response.getRetMsg(), response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


}
