/*
 * Holds a next page of Authorallinfo content with the same paging fields as
 * TopicSubscrLMNextEntity: a String load-more flag, an int page context, a request id and a total
 * count.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class TopicSubscrZZNextEntity extends BaseResponseData {

    private String canLoadMore;
    private String requestId;
    private int totalCount;

    /**
     * Elements are Authorallinfo, not Topicallinfo, so these items cannot share a list with
     * TopicSubscrEntity's contentList without conversion.
     */
    private List<Authorallinfo> contentList;
    private int currentPageContext;


    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public List<Authorallinfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<Authorallinfo> contentList) {
        this.contentList = contentList;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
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
}
