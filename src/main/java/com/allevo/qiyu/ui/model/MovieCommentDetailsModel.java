/*
 * Loads the paged comment list for one film recommendation, whose id is given to the constructor,
 * on top of BasePreGetNextPageModel. The base class drives refresh and next-page loading through
 * the overridden send and parse hooks. requestComments sends every request and first cancels the
 * previous one, so only the latest stays in flight. Each parsed response is kept as details, and
 * its lastId is stored so the next-page request continues after the last comment seen.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MovieCommentDetailsEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentlist;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieCommentDetailsModel extends
        BasePreGetNextPageModel<Commentlist> {
    /**
     * Id of the most recent request. It stays 0 until the first send, which is why only positive
     * values are cancelled.
     */
    private int requestId;
    private MovieCommentDetailsEntity details;
    private String recommendId;
    private String lastCommentId;//最后一条评论的ID

    public MovieCommentDetailsEntity getDetails() {
        return details;
    }

    public MovieCommentDetailsModel(String id) {
        this.recommendId = id;
    }

    /**
     * Sends a first-page request directly, outside the base class refresh path, with an empty
     * lastId and a count of 20. It has no filmRecommendsId param because the id is already in the
     * path.
     */
    public int loadComments() {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lastId", "");
        params.put("count", "20");
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIE_COMMENT_DETAILS + "/" + recommendId, params,
                MovieCommentDetailsEntity.class, this);

        return requestId;
    }

    public int requestComments(HashMap<String, String> params) {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        // The recommendation id goes into the path as MOVIE_COMMENT_DETAILS + "/" + id, so for id
        // "9" the URL ends in "/9".
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIE_COMMENT_DETAILS + "/" + recommendId, params,
                MovieCommentDetailsEntity.class, this);

        return requestId;
    }


    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmRecommendsId", recommendId);
        // An empty lastId asks for the list from its start.
        params.put("lastId", "");
        params.put("count", "20");
        return requestComments(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmRecommendsId", recommendId);
        // lastCommentId holds the lastId of the most recently parsed page. It stays null until a
        // response with a non-null comment list arrives.
        params.put("lastId", lastCommentId);
        params.put("count", "20");
        return requestComments(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData responseData) {
        return responseData.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData responseData) {
        MovieCommentDetailsEntity result = (MovieCommentDetailsEntity) responseData;
        String curpageContext = null;
        if (result != null) {
            // The page context given to the base class is one past the server's current page, so
            // current page 3 becomes "4".
            curpageContext = "" + (result.getCurrentPageContext() + 1);
        }
        return curpageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
        MovieCommentDetailsEntity result = (MovieCommentDetailsEntity) responseData;
        boolean hasNextPage = false;
        if (result != null) {
            String hasNextPageStr = result.getCanLoadMore();
            Log.d("a", "------loadMore=" + hasNextPageStr);
            // Only the exact string "1" means more pages; null or any other value ends paging.
            if ("1".equals(hasNextPageStr)) {
                hasNextPage = true;
            }
        }
        return hasNextPage;
    }

    @Override
    protected ArrayList<Commentlist> getResponseResultList(
            BaseResponseData responseData, boolean refresh) {
        ArrayList<Commentlist> dataList = null;

        // details is replaced on every response, even one with no comment list, while
        // lastCommentId advances only when a list is present.
        details = ((MovieCommentDetailsEntity) responseData);
        if (details != null) {
            if (details.getCommentList() != null) {
                dataList = details.getCommentList();
                lastCommentId = details.getLastId();
            }
        }

        return dataList;
    }

}
