/*
 * Extends BaseResponseData with one page of CommentItem entries, a FindFeedItem recommendation and
 * the paging state: a load-more flag, a page counter and a last id. The class does not relate
 * these to each other.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class CommentListResponse extends BaseResponseData {

    private ArrayList<CommentItem> commentList;
    /**
     * A single FindFeedItem rather than a list; stays null until set.
     */
    private FindFeedItem filmRecommend;
    /**
     * A string flag, not a boolean, matching the other list responses here.
     */
    private String canLoadMore;
    /**
     * A primitive int, so it reads as 0 when unset, while lastId reads as null.
     */
    private int currentPageContext;
    private String lastId;

    public ArrayList<CommentItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<CommentItem> commentList) {
        this.commentList = commentList;
    }

    public FindFeedItem getFilmRecommend() {
        return filmRecommend;
    }

    public void setFilmRecommend(FindFeedItem filmRecommend) {
        this.filmRecommend = filmRecommend;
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

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
}
