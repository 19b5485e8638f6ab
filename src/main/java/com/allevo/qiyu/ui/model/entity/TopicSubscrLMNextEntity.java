/*
 * Holds a next page of Topicallinfo content: the items plus a String load-more flag, an int page
 * context, a request id and a total count.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class TopicSubscrLMNextEntity extends BaseResponseData {

    private String canLoadMore;
    private int currentPageContext;
    private String requestId;
    private int totalCount;

    /**
     * Has the same element type as TopicSubscrEntity's contentList, so a follow-up page can be
     * appended to that first list. TopicSubscrZZNextEntity has the same shape with Authorallinfo
     * items.
     */
    private List<Topicallinfo> contentList;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public List<Topicallinfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<Topicallinfo> contentList) {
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
