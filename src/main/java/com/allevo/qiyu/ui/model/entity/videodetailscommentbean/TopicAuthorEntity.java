/*
 * Response payload extending BaseResponseData with paging fields and three author-related lists;
 * it stores what a caller or deserializer sets and computes nothing.
 */
package com.allevo.qiyu.ui.model.entity.videodetailscommentbean;

import com.allevo.qiyu.ui.model.entity.Authorallinfo;
import com.allevo.qiyu.ui.model.entity.Authorlastinfo;
import com.allevo.qiyu.ui.model.entity.Authortopinfo;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class TopicAuthorEntity extends BaseResponseData {
    /**
     * Kept as text, not a boolean; any string goes in and comes out unchanged, and it is null
     * until set.
     */
    private String canLoadMore;
    /**
     * The int fields default to 0 when never set, so a missing count reads as zero rather than
     * null.
     */
    private int currentPageContext;
    private int totalCount;
    /**
     * Lists are stored and returned by reference, so edits by whoever holds one are shared; unset
     * lists stay null.
     */
    private List<Authorallinfo> contentList;
    private List<Authorlastinfo> authorLastInfo;
    private List<Authortopinfo> authorTopInfo;
    /**
     * requestId is a plain string carried alongside the list data; nothing here reads or checks
     * it.
     */
    private String requestId;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Authorallinfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<Authorallinfo> contentList) {
        this.contentList = contentList;
    }

    public List<Authorlastinfo> getAuthorLastInfo() {
        return authorLastInfo;
    }

    public void setAuthorLastInfo(List<Authorlastinfo> authorLastInfo) {
        this.authorLastInfo = authorLastInfo;
    }

    public List<Authortopinfo> getAuthorTopInfo() {
        return authorTopInfo;
    }

    public void setAuthorTopInfo(List<Authortopinfo> authorTopInfo) {
        this.authorTopInfo = authorTopInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
