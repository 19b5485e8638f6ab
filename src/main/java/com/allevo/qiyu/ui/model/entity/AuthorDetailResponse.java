/*
 * Extends BaseResponseData with one author's AuthorInfo, a list of that author's Article objects
 * and a paging flag.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class AuthorDetailResponse extends BaseResponseData {

    private AuthorInfo authorInfo;
    private ArrayList<Article> articleList;
    /**
     * Held as a string, not a boolean; no parsing happens here, so callers must compare its text
     * themselves.
     */
    private String canLoadMore;

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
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
