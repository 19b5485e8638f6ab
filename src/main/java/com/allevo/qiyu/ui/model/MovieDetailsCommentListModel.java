/*
 * Loads the paged comment list for one film through BasePreGetNextPageModel, choosing between the
 * regular and the marvellous comment endpoints by mode. The base class calls the send hooks for
 * refresh and for the next page, then the parse hooks on each response. getResponseResultList
 * stores the response as details and keeps the lastId that the next-page request sends. A new
 * request is sent without cancelling earlier ones.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieDetailsCommentEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsCommentListModel extends BasePreGetNextPageModel<Commentlist> {
    private MovieDetailsCommentEntity details;
    private String filmId;
    private String lastCommentId;//最后一条评论的ID

    /**
     * 0 uses the regular list endpoint; any other value uses the marvellous list endpoint.
     */
    private int mode = 0;//热门评论标识
    /**
     * 0 means no pageSize param is sent on refresh; mode 1 overrides it in either case.
     */
    private int pageSize = 0;

    public MovieDetailsCommentEntity getDetails() {
        return details;
    }

    /**
     * Leaves filmId null and mode 0; only the three-argument constructor sets the film.
     */
    public MovieDetailsCommentListModel() {

    }

    public MovieDetailsCommentListModel(String filmId, int pagesize, int mode) {
        this.filmId = filmId;
        this.pageSize = pagesize;
        this.mode = mode;
    }

    private int requestComments(HashMap<String, String> params) {
        int requestId;
        // mode 0 picks FIND_MOVIEDETAILS_COMMENT_LIST. Every other mode, not only 1, picks the
        // marvellous list.
        if (mode == 0) {
            requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FIND_MOVIEDETAILS_COMMENT_LIST,
                    params, MovieDetailsCommentEntity.class, this);
        } else {
            requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FIND_MOVIEDETAILS_MARVELLOUS_COMMENT_LIST,
                    params, MovieDetailsCommentEntity.class, this);
        }
        return requestId;
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("filmResourcesId", filmId);
        params.put("lastId", "");
        params.put("count", "20");
        // A nonzero pageSize is sent as text, so 5 becomes "5".
        if (pageSize != 0) {
            params.put("pageSize", pageSize + "");
        }
        // This runs after the pageSize step, so mode 1 always sends "10" and overwrites any page
        // size from the constructor.
        if (mode == 1) {
            params.put("pageSize", "10");
        }
        return requestComments(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmResourcesId", filmId);
        // Continues after the last comment of the latest parsed page. pageSize is not repeated for
        // later pages.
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
        MovieDetailsCommentEntity result = (MovieDetailsCommentEntity) responseData;
        String curpageContext = null;
        if (result != null) {
            // The page context is the current page plus one, so 1 becomes "2".
            curpageContext = "" + (result.getCurrentpagecontext() + 1);
        }
        return curpageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
        MovieDetailsCommentEntity result = (MovieDetailsCommentEntity) responseData;
        boolean hasNextPage = false;
        if (result != null) {
            String hasNextPageStr = result.getCanloadmore();
            // Only "1" allows loading more.
            if ("1".equals(hasNextPageStr)) {
                hasNextPage = true;
            }
        }
        return hasNextPage;
    }

    @Override
    protected ArrayList<Commentlist> getResponseResultList(BaseResponseData responseData, boolean refresh) {
        ArrayList<Commentlist> dataList = null;

        details = ((MovieDetailsCommentEntity) responseData);
        if (details != null) {
            // lastCommentId advances only when a comment list is present, so a response without a
            // list keeps the previous cursor.
            if (details.getCommentlist() != null) {
                lastCommentId = details.getLastId();
                dataList = details.getCommentlist();
            }
        }

        return dataList;
    }
}
