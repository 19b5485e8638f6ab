/*
 * Paged comment response: an ArrayList of Usercommentlist entries plus totalCount,
 * currentPageContext, canLoadMore and lastId, all passive fields on top of BaseResponseData.
 */
package com.allevo.qiyu.ui.model.entity.videodetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 *     评论 实体类
 */

public class VideoDetailsCommentEntity extends BaseResponseData {

    /**
     * Typed as the concrete ArrayList, so the setter accepts only an ArrayList; the list is kept
     * and returned by reference and is null until set.
     */
    private ArrayList<Usercommentlist> userCommentList;
    /**
     * Numeric fields default to 0; canLoadMore and lastId are Strings stored without parsing.
     */
    private int totalCount;
    private int currentPageContext;
    private String canLoadMore;
    private String lastId;

    public ArrayList<Usercommentlist> getUserCommentList() {
        return userCommentList;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setUserCommentList(ArrayList<Usercommentlist> userCommentList) {
        this.userCommentList = userCommentList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
