/*
 * Fetches recommended tags in pages through the paging hooks of BasePreGetNextPageModel. A refresh
 * asks for page 1, and each parsed reply stores the next page number in pageContext, which the
 * next-page request sends back. Every send goes through the same requestId, cancelling whatever
 * request is still pending first.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TagEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendTagModel extends BasePreGetNextPageModel<TagInfo> {

    private TagEntity tagEntity;
    private String pageContext;
    private int requestId;

    public TagEntity getTagEntity() {
        return tagEntity;
    }

    /**
     * Sends no parameters at all, not even pageContext, and returns the new request id.
     */
    public int requestFirstPage() {
        HashMap<String, String> params = new HashMap<>();
        if (requestId > 0) ProtocolManager.getInstance().cancelRequest(requestId);
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.RECOMMENDTAG, params, TagEntity.class, this);
        return requestId;
    }

    /**
     * Shared by both paging hooks; the returned id is the one the cancel check uses on the next
     * send.
     */
    public int requestRecommendTags(HashMap<String, String> params) {
        if (requestId > 0) ProtocolManager.getInstance().cancelRequest(requestId);
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.RECOMMENDTAG, params, TagEntity.class, this);
        return requestId;
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", "1");
        return requestRecommendTags(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", pageContext);
        return requestRecommendTags(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        // Passes the reply's retCode through unchanged; how it is judged is left to the base
        // class.
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        String pageCount = null;
        Log.d("a", "------" + "getPageContextFromResponse");
        TagEntity entity = (TagEntity) response;
        if (entity != null) {
            // Java adds before it concatenates, so a numeric current page of 3 gives "4"; a null
            // entity stores null.
            pageCount = entity.getCurrentPageContext() + 1 + "";
        }
        this.pageContext = pageCount;
        return pageCount;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        boolean result = false;
        TagEntity entity = (TagEntity) response;
        if (entity != null) {
            String loadMore = entity.getCanLoadMore();
            Log.d("a", "------" + "loadMore=" + loadMore);
            // Any value other than "1", including null, means there is no next page.
            if ("1".equals(loadMore)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected ArrayList<TagInfo> getResponseResultList(BaseResponseData response, boolean isNetxPageRequest) {
        // tagEntity is overwritten by every reply, so getTagEntity returns the latest page's
        // entity; null is returned when the reply or its info list is null.
        ArrayList<TagInfo> result = null;
        tagEntity = (TagEntity) response;
        if (tagEntity != null && tagEntity.getInfoList() != null) {
            result = tagEntity.getInfoList();
        }
        return result;
    }
}
