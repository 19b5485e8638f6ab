/*
 * Carries a page of SubscribeList entries with a request id, a text can-load-more flag, an int
 * page context and an int total. It implements Serializable, so it can go through Java
 * serialization. Every element in subscribeList must itself be serializable, or writing the object
 * fails with NotSerializableException.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;
import java.util.List;

public class RecommendSubscrZLEntity extends BaseResponseData implements Serializable {
    private String canLoadMore;

    private int currentPageContext;

    private String requestId;

    /**
     * The getter returns this stored list itself, so caller changes are visible here.
     */
    private List<SubscribeList> subscribeList;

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

    public List<SubscribeList> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(List<SubscribeList> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
