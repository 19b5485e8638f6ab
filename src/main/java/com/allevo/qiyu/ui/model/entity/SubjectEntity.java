/*
 * Holds one page of a subject response: the Subjectinfo header, a list of FindFeedItem
 * recommendations, and paging data (page contexts, a load-more flag, a total count and a last id).
 * Every accessor just reads or writes its field with no copying or validation, so lists handed in
 * or out are shared with the caller.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectEntity extends BaseResponseData implements Serializable {

    private Subjectinfo subjectInfo;

    private int currentPageContext ;
    /**
     * 非ff 首页推荐列表
     */
    private ArrayList<FindFeedItem> recommendsList ;


    private String requestId ;

    /**
     * Two page contexts live side by side: this String and the int currentPageContext. They are
     * independent fields, and setting one leaves the other unchanged.
     */
    private String pageContext ;

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    private String canLoadMore ;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public Subjectinfo getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(Subjectinfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    /**
     * Declared here and returned by the overriding accessors below, so any call to getRetCode or
     * setRetCode on this object uses this field, even through a BaseResponseData reference.
     */
    private  int retCode ;

    @Override public int getRetCode() {
        return retCode;
    }

    @Override public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public ArrayList<FindFeedItem> getRecommendsList() {
        return recommendsList;
    }

    public void setRecommendsList(ArrayList<FindFeedItem> recommendsList) {
        this.recommendsList = recommendsList;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private int totalCount ;


    private String lastId ;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
