/*
 * Paged response holding a list of ArticleObject items along with three paging values: an int
 * canLoadMore, an int currentPageContext and a String lastId.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class TopicArticleListResponse extends BaseResponseData {

    private ArrayList<ArticleObject> articleList;
    /**
     * An int here, unlike the String canLoadMore of the other paged responses, so it reads 0 when
     * absent and is tested as a number.
     */
    private int canLoadMore;
    private int currentPageContext;
    /**
     * A String id stored next to the int page marker; both are kept independently, and this class
     * does not choose between them.
     */
    private String lastId;

    public ArrayList<ArticleObject> getArticleList() {
        return articleList;
    }

    public void setArticleList(ArrayList<ArticleObject> articleList) {
        this.articleList = articleList;
    }

    public int getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(int canLoadMore) {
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
