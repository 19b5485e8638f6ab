/*
 * Holds a page of Subscribecontentlist entries along with a request id, a text can-load-more flag,
 * an int page context and an int total. It is Serializable, so Java serialization writes the list
 * too, and each entry must be serializable or the write fails with NotSerializableException.
 * Fields stay null or 0 until their setters run.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;
import java.util.List;

public class RecommendSubsrcibeEntity extends BaseResponseData implements Serializable {
    private String canLoadMore;

    private int currentPageContext;

    private String requestId;

    /**
     * The field and its accessors keep the all-lowercase spelling subscribecontentlist, so
     * getSubscribecontentlist and setSubscribecontentlist must be used as written.
     */
    private List<Subscribecontentlist> subscribecontentlist;

    private int totalCount;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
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

    public List<Subscribecontentlist> getSubscribecontentlist() {
        return subscribecontentlist;
    }

    public void setSubscribecontentlist(List<Subscribecontentlist> subscribecontentlist) {
        this.subscribecontentlist = subscribecontentlist;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
