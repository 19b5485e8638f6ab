/*
 * Groups three list shapes a movie listing response can carry (recommended movies, mixed feed
 * items and film resources) alongside paging state: a next-page id, a text can-load-more flag, an
 * int page context and a long total. Each getter hands back the stored reference and each setter
 * replaces it. A list a caller changes after reading it is therefore the same one held here, and
 * unset fields read as null or 0.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

public class MovieListData extends BaseResponseData {
    /**
     * Typed as List, while the other two lists are ArrayList, so their setters accept only
     * ArrayList instances.
     */
    private List<Recommendmovielist> recommendMovieList;
    private String lastId;//下一页标识;
    private ArrayList<FindFeedItem>  recommendsList;//混合列表;

    private String canLoadMore;

    private int currentPageContext;

    private ArrayList<FilmListBean> filmResourcesList;

    /**
     * Declared long, so a total above Integer.MAX_VALUE fits without overflow.
     */
    private long totalCount;

    public List<Recommendmovielist> getRecommendMovieList() {
        return recommendMovieList;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setRecommendMovieList(List<Recommendmovielist> recommendMovieList) {
        this.recommendMovieList = recommendMovieList;
    }

    public ArrayList<FindFeedItem> getRecommendsList() {
        return recommendsList;
    }

    public void setRecommendsList(ArrayList<FindFeedItem> recommendsList) {
        this.recommendsList = recommendsList;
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

    public ArrayList<FilmListBean> getFilmResourcesList() {
        return filmResourcesList;
    }

    public void setFilmResourcesList(ArrayList<FilmListBean> filmResourcesList) {
        this.filmResourcesList = filmResourcesList;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
