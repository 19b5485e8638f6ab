/*
 * Loads the feed of one subject, fixed at construction, in batches of 20 using a last-id cursor
 * rather than page numbers. The subject id goes into the request path, and a refresh sends an
 * empty lastId. getResponseResultList saves the reply's lastId for the next-page request.
 * getHasNextPageFromResponse is where subjectEntity is stored for callers.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.SubjectEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectFeedModel extends BasePreGetNextPageModel<FindFeedItem> {

    private String subjectId;
    private String lastId;

    private SubjectEntity subjectEntity;

    public SubjectFeedModel(String subjectId) {
        this.subjectId = subjectId;
    }

    public SubjectEntity getSubjectEntity() {
        return subjectEntity;
    }

    private int requestSubjectFeed(HashMap<String, String> params) {
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SUBJECT_DETAILS + "/" + subjectId + "?", params, SubjectEntity.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lastId", "");
        params.put("count", "20");
        return requestSubjectFeed(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<>();
        // lastId is null until a reply has been parsed.
        params.put("lastId", lastId);
        params.put("count", "20");
        return requestSubjectFeed(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        String pageCount = null;
        SubjectEntity entity = (SubjectEntity) response;
        if (entity != null) {
            // The computed number is only returned, not stored; paging here follows lastId
            // instead.
            pageCount = entity.getCurrentPageContext() + 1 + "";
        }
        return pageCount;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        boolean result = false;
        // Stored before the null check, so a null reply also clears subjectEntity.
        subjectEntity = (SubjectEntity) response;
        if (subjectEntity != null) {
            String loadMore = subjectEntity.getCanLoadMore();
            if ("1".equals(loadMore)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected ArrayList<FindFeedItem> getResponseResultList(BaseResponseData response, boolean isNetxPageRequest) {
        ArrayList<FindFeedItem> result = null;
        // The cursor is taken from every non-null reply, even when its recommends list is null.
        SubjectEntity entity = (SubjectEntity) response;
        if (entity != null) {
            lastId = entity.getLastId();
            result = entity.getRecommendsList();
        }
        return result;
    }
}
