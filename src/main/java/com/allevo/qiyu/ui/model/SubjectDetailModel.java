/*
 * Pages through subject listings via BasePreGetNextPageModel's hooks, sending GETs to the
 * subject-details path with a trailing "?". A refresh asks for page 1. getPageContextFromResponse
 * records the next page number in lastPageContext, which the next-page hook sends back. Unlike
 * RecommendTagModel it keeps no request id, so nothing here cancels an earlier request.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SubjectAllEntity;
import com.allevo.qiyu.ui.model.entity.Subjectlist;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectDetailModel extends BasePreGetNextPageModel<Subjectlist> {

    private SubjectAllEntity subjectEntity;

    /**
     * Null until a reply has been parsed, so a next-page request sent before that carries a null
     * pageContext.
     */
    private String lastPageContext;

    private String unusedTag;

    private int requestSubjects(HashMap<String, String> params) {
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SUBJECT_DETAILS + "?", params, SubjectAllEntity.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", "1");
        return requestSubjects(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", lastPageContext);
        return requestSubjects(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        SubjectAllEntity entity = (SubjectAllEntity) response;
        String pageCount = null;
        if (entity != null) {
            // For a numeric current page, the addition happens before the string conversion, so
            // page 2 yields "3".
            pageCount = entity.getCurrentPageContext() + 1 + "";
        }
        lastPageContext = pageCount;
        return pageCount;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        boolean result = false;
        SubjectAllEntity entity = (SubjectAllEntity) response;
        if (entity != null) {
            String loadMore = entity.getCanLoadMore();
            if ("1".equals(loadMore)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected ArrayList<Subjectlist> getResponseResultList(BaseResponseData response, boolean isNetxPageRequest) {
        ArrayList<Subjectlist> result = null;
        // subjectEntity is replaced by each reply; null comes back when the reply or its subject
        // list is null.
        subjectEntity = (SubjectAllEntity) response;
        if (subjectEntity != null && subjectEntity.getSubjectList() != null) {
            result = subjectEntity.getSubjectList();
        }
        return result;
    }
}
