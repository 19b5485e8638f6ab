/*
 * Holds one page of comments for a movie, together with that movie's MovieInfo, a Filmrecommends
 * block, a request id and a total count. lastId, canLoadMore and currentPageContext are the paging
 * markers stored alongside the page; the class keeps them as given and performs no paging itself.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.Commentlist;

import java.util.ArrayList;

/**
 * <p>描述：  电影评论列表
 */
public class MovieCommentDetailsEntity  extends BaseResponseData {

    private String lastId;
    /**
     * The getter returns this list by reference, so appending a later page to the returned list
     * changes this object.
     */
    private ArrayList<Commentlist> commentList;
    /**
     * Text rather than a boolean, so the caller interprets its value.
     */
    private String canLoadMore;
    private int currentPageContext;
    private Filmrecommends filmRecommends;
    private MovieInfo movieInfo;
    private String requestId;
    /**
     * Stored separately from commentList; nothing here keeps totalCount equal to
     * commentList.size().
     */
    private int totalCount;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public ArrayList<Commentlist> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<Commentlist> commentList) {
        this.commentList = commentList;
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

    public Filmrecommends getFilmRecommends() {
        return filmRecommends;
    }

    public void setFilmRecommends(Filmrecommends filmRecommends) {
        this.filmRecommends = filmRecommends;
    }

    public MovieInfo getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(MovieInfo movieInfo) {
        this.movieInfo = movieInfo;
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
