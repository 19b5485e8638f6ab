/*
 * Holds a page of FilmSameInterestEntity items with paging data kept in two forms: an int
 * currentPageContext and a string pageContext. It also carries a text can-load-more flag and an
 * int total. Accessors simply read or write fields, so unset lists and strings are null and ints
 * are 0.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * 根据影片获取更多影片 &兴趣相同的人
 */
public class RecommUserEntity extends BaseResponseData {

    private String canLoadMore;

    private int currentPageContext;
    private ArrayList<FilmSameInterestEntity> filmSameInterestsList;
    /**
     * Separate from the int currentPageContext; nothing here keeps the two in step, so each must
     * be set on its own.
     */
    private String pageContext;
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

    public ArrayList<FilmSameInterestEntity> getFilmSameInterestsList() {
        return filmSameInterestsList;
    }

    public void setFilmSameInterestsList(ArrayList<FilmSameInterestEntity> filmSameInterestsList) {
        this.filmSameInterestsList = filmSameInterestsList;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
