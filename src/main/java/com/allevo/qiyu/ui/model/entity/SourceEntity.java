/*
 * Holds a page of SourceContentlist rows together with a container object, a request id, a text
 * can-load-more flag, an int page context and an int total. Each accessor reads or writes one
 * field with no checks. A list passed to setContentList is kept by reference, and unset fields
 * read as null or 0.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class SourceEntity extends BaseResponseData {

    private Container container;

    /**
     * A string flag, so paging decisions compare text; null until set.
     */
    private String canLoadMore;

    private int currentPageContext;

    private String requestId;

    private int totalCount;

    private List<SourceContentlist> contentList;

    public void setContainer(Container container){
        this.container = container;
    }

    public Container getContainer(){
        return this.container;
    }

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SourceContentlist> getContentList() {
        return contentList;
    }

    public void setContentList(List<SourceContentlist> contentList) {
        this.contentList = contentList;
    }
}
