/*
 * Response carrying one source's ArticleSourceDetail together with a page of its Article items and
 * a String canLoadMore flag, on top of BaseResponseData.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class SourceMainResponse extends BaseResponseData {

    private ArticleSourceDetail sourceInfo;
    private ArrayList<Article> articleList;
    /**
     * A String, as in the other paged responses here except TopicArticleListResponse, which uses
     * an int; it is null until set.
     */
    private String canLoadMore;

    public ArticleSourceDetail getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(ArticleSourceDetail sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public ArrayList<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(ArrayList<Article> articleList) {
        this.articleList = articleList;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
