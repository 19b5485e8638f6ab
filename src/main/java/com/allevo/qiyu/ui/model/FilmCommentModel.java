/*
 * Posts a film recommendation made of text, optional picture URLs, the film id and title, and a
 * saved location. The feed item the server returns is handed to a callback through the UI handler.
 * Call setPicUrls before comment to include pictures. The callback is kept per instance and
 * replaced by each comment call.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmRecommendResponse;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FilmCommentModel extends BaseModel implements ProtocolListener {
    private CommentCallback listener;
    /**
     * Empty until setPicUrls is called, and not cleared after a comment, so the next comment on
     * this instance reuses it.
     */
    private String picUrls = "";

    public void comment(String strFilmResourcesId, String strRecommend, String strSubjectId, String strSubjectTitle, CommentCallback callback) {
        listener = callback;
        // The request id returned by requestComment is dropped, so the caller gets results only
        // through the callback.
        requestComment(strFilmResourcesId, strRecommend, strSubjectId, strSubjectTitle);
    }

    public void setPicUrls(String urls) {
        picUrls = urls;
    }

    /**
     * @param strFilmResourcesId 影片资源id
     * @param strRecommend      推荐语
     * @param strSubjectId      影片ID
     * @param strSubjectTitle   影片名称
     */
    private int requestComment(String strFilmResourcesId, String strRecommend, String strSubjectId, String strSubjectTitle) {
        HashMap<String, String> mPrams = new HashMap<String, String>();
        // The resource id is sent twice, under "_id" and under "filmResourcesId".
        mPrams.put("_id", strFilmResourcesId);//影片资源id
        mPrams.put("filmResourcesId", strFilmResourcesId);//影片资源id
        mPrams.put("recommend", strRecommend);//推荐语
        mPrams.put("picUrls", picUrls);//图片地址串
        mPrams.put("subjectId", strSubjectId);//影片的id
        mPrams.put("subjectTitle", strSubjectTitle);//影片名称
        // A location is sent only when both saved preferences are non-empty, in the form
        // "city.aoiname"; e.g. "Beijing" and "Chaoyang Park" give "Beijing.Chaoyang Park". If
        // either one is empty, location is sent as an empty string.
        if (TextUtils.isEmpty(PrefrencesUtils.getValueFromPrefrences("film_comment_city", ""))
                || TextUtils.isEmpty(PrefrencesUtils.getValueFromPrefrences("film_comment_aoiname", ""))) {
            mPrams.put("location", "");
        } else {
            mPrams.put("location", PrefrencesUtils.getValueFromPrefrences("film_comment_city", "") +
                    "." + PrefrencesUtils.getValueFromPrefrences("film_comment_aoiname", ""));
        }
        // The skip-retry flag is set on the shared ProtocolManager instance just before the post,
        // and nothing in this class resets it.
        ProtocolManager.getInstance().setSkipRetry(true);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FILM_RECOMMEND, mPrams, FilmRecommendResponse.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestID, final int resultCode, ArrayList<HttpHeaderItem> headers, final BaseResponseData jsonData) {
        // Delivery waits on mUiHandler, so listener is read when the runnable runs, not when the
        // reply arrived. A comment call made in between would receive this reply.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                FindFeedItem response = null;
                // Any other response type, including null, leaves the item null while the result
                // code is still reported.
                if (jsonData != null && jsonData instanceof FilmRecommendResponse) {
                    response = ((FilmRecommendResponse) jsonData).getRecommendsInfo();
                }
                if (listener != null) {
                    listener.onResult(resultCode, response);
                }
            }
        });
    }

    public interface CommentCallback {
        void onResult(int resultCode, FindFeedItem recommendsBean);
    }

    /**
     * Adds no methods, so any ResultCallback can be passed wherever a CommentCallback is expected.
     */
    public interface ResultCallback extends CommentCallback {
    }
}
