/*
 * Carries one page of Cotentlist items for a channel, together with the Channelinfo object, a
 * request id and a text can-load-more flag. The current page is kept both as an int and as a
 * string pageContext, and a separate int holds the total. The class is Serializable, so the
 * channel object and every list element must be serializable as well, or writing fails. Accessors
 * do no checks, leaving unset fields null or 0.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;
import java.util.List;

public class RecommendVideoFragmentEntity extends BaseResponseData implements Serializable {
    private String canLoadMore;

    private Channelinfo channelInfo;

    private List<Cotentlist> contentList;

    /**
     * The int form of the page position; it reads 0 until set.
     */
    private int currentPageContext;

    /**
     * The string form of the page position; nothing here keeps it in step with currentPageContext.
     */
    private String pageContext;

    private String requestId;

    private int totalCount;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public Channelinfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(Channelinfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List<Cotentlist> getContentList() {
        return contentList;
    }

    public void setContentList(List<Cotentlist> contentList) {
        this.contentList = contentList;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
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
