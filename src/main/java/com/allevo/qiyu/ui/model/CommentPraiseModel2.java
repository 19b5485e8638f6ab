/*
 * Sends like and unlike requests for several kinds of comments and for film recommendations. Each
 * method builds a small parameter map and hands it to the shared ProtocolManager, with this model
 * as listener, and returns the request id that ProtocolManager gives back. Every reply is parsed
 * as BaseResponseData and lands in the single onProtocoRequestFinish callback. That callback
 * passes only the return code to the UI, not the request id. Video and news-flash comments share
 * one like endpoint and differ only by contentType.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Commentinfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论点赞model
 *
 */
public class CommentPraiseModel2 extends BaseModel implements ProtocolListener {

    /**
     * 电影评论详情页点赞
     */
    public int praiseComment(String id) {
        // The key here is lowercase "commentid", unlike the "commentId" used by most other
        // methods. Keep the spelling as it is, since each endpoint is sent exactly the key written
        // here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentid", id);

        // This is the only request in this model sent as GET; the others are POST or DELETE.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIEDETAILS_COMMENT_PRAISE
                , params, BaseResponseData.class, this);
    }

    /**
     * 电影视频详情页评论点赞
     */
    public int praiseVideoComment(Commentinfo commentinfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", commentinfo.getId());
        params.put("contentId", commentinfo.getContentId());
        // contentType "2" goes with video comments on the shared endpoint. praiseContent sends "1"
        // with the same set of keys.
        params.put("contentType", "2");

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.CsVideo_DetailsCommentZan
                , params, BaseResponseData.class, this);
    }


    /**
     * 快讯评论点赞
     */
    public int praiseContent(CommentItem.CommentContent commentContent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", commentContent.getCommentid());
        params.put("contentId", commentContent.getArticleid());
        // The value "1" here, against "2" in praiseVideoComment, is the only difference between
        // the two payloads. commentId and contentId come from the news item's own getters.
        params.put("contentType", "1");

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.CsVideo_DetailsCommentZan
                , params, BaseResponseData.class, this);
    }


    /**
     * 电影评论点赞
     */
    public int praiseMovieComment(String id, int mode) {
        int requestId = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", id);


        requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_COMMENT_PRAISE
                , params, BaseResponseData.class, this);
        return requestId;
    }


    /**
     * 影片推荐点赞
     */
    public int praiseFilm(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Film recommendations are keyed by filmRecommendsId rather than a comment id.
        // cancelPraiseFilm sends the same single key to the cancel endpoint.
        params.put("filmRecommendsId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_PRAISE
                , params, BaseResponseData.class, this);
    }

    /**
     * 取消点赞影片
     */
    public int cancelPraiseFilm(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmRecommendsId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_CANCEL_PRAISE
                , params, BaseResponseData.class, this);
    }

    /**
     * 电影详情页评论取消点赞
     */
    public int unpraiseComment(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the same lowercase "commentid" key as praiseComment, but is sent as POST.
        params.put("commentid", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIEDETAILS_COMMENT_UNPRAISE
                , params, BaseResponseData.class, this);
    }

    /**
     * 电影详情页热门评论点赞
     */
    public int praiseMovieComments(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        // praiseMovieComments and praiseMovieDetailsComments build identical maps and differ only
        // in the endpoint constant, so choosing the right method is what routes the like.
        params.put("commentId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_COMMENTS_PRAISE
                , params, BaseResponseData.class, this);
    }

    /**
     * 电影详情页热门评论取消点赞
     */
    public int cancelPraiseMovieComments(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_COMMENTS_CANCELPRAISE
                , params, BaseResponseData.class, this);
    }


    /**
     * 电影详情页热门评论点赞
     */
    public int praiseMovieDetailsComments(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIEDETAILS_COMMENTS_PRAISE
                , params, BaseResponseData.class, this);
    }

    /**
     * 电影详情页热门评论取消点赞
     */
    public int cancelPraiseMovieDetailsComments(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIEDETAILS_COMMENTS_CANCELPRAISE
                , params, BaseResponseData.class, this);
    }


    /**
     * 电影详情页视频评论取消点赞
     */
    public int cancelPraiseVideoComment(Commentinfo commentinfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", commentinfo.getId());
        params.put("contentId", commentinfo.getContentId());
        params.put("contentType", "2");

        // Cancelling a video-comment like is sent as DELETE to the shared like endpoint, with the
        // comment id added as a path segment. For id 42 the path ends in "/42", and the same id is
        // still sent in the params.
        return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.CsVideo_DetailsCommentZan + "/" + commentinfo.getId()
                , params, BaseResponseData.class, this);
    }

    /**
     * "电影详情页快讯评论取消点赞"
     */
    public int cancelPraiseContent(CommentItem.CommentContent commentContent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", commentContent.getCommentid());
        params.put("contentId", commentContent.getArticleid());
        params.put("contentType", "1");

        // Same DELETE shape as cancelPraiseVideoComment, with the news item's comment id added to
        // the path and contentType "1".
        return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.CsVideo_DetailsCommentZan + "/" + commentContent.getCommentid()
                , params, BaseResponseData.class, this);
    }

    /**
     * 取消电影评论点赞
     */
    public int cancelMoviePraise(String id, int mode) {
        Log.d("a", "------sendcancelPraise");
        int requestId = 0;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", id);
        // Posts to the movie-comment cancel endpoint. praiseMovieComment sends the same commentId
        // key to the matching like endpoint.
        requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_COMMENT_CANCEL_PRAISE
                , params, BaseResponseData.class, this);

        return requestId;
    }

    /**
     * 点赞回调监听listener
     */
    @Override
    public void onProtocoRequestFinish(int requestId, int retCode,
                                       ArrayList<HttpHeaderItem> header, BaseResponseData response) {
        // The response body is ignored. The UI gets this model and the return code only, so
        // success must be judged from retCode, with the same flags for every request kind.
        sendMessageToUI(this, retCode, null, false, true, false);
    }


}
