/*
 * Holds one page of full-screen comments together with paging state. canLoadMore is a String, so
 * callers compare its text, and userCommentList stays null, not empty, until set.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class FullScreenCommentListResponse extends BaseResponseData {

    private ArrayList<FullScreenCommentItem> userCommentList;
    private String canLoadMore;
    /**
     * Stored as given and not tied to the size of userCommentList.
     */
    private int currentPageContext;

    public ArrayList<FullScreenCommentItem> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(ArrayList<FullScreenCommentItem> userCommentList) {
        this.userCommentList = userCommentList;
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
}
