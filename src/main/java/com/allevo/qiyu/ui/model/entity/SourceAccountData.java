/*
 * Paged response listing SourceInfoListBean entries, each a source with an id, a nickname, a logo
 * and its own ArticleObject list. It adds these entries and two paging fields to BaseResponseData.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

public class SourceAccountData extends BaseResponseData {

    private ArrayList<SourceInfoListBean> sourceInfoList;
    /**
     * Kept as a String, so readers compare its text rather than test a boolean;
     * TopicArticleListResponse stores a field of the same name as an int.
     */
    private String canLoadMore;
    /**
     * A primitive int page marker, so a response that never sets it reads 0.
     */
    private int currentPageContext;

    public ArrayList<SourceInfoListBean> getSourceInfoList() {
        return sourceInfoList;
    }

    public void setSourceInfoList(ArrayList<SourceInfoListBean> sourceInfoList) {
        this.sourceInfoList = sourceInfoList;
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

    public static class SourceInfoListBean implements Serializable {

        private String id;
        private String nickname;
        private String logo;
        /**
         * Articles are nested under each source, so one page is a two-level list: first the
         * sources, then each source's articles; a null list here means that source has none to
         * show.
         */
        private ArrayList<ArticleObject> articleList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public ArrayList<ArticleObject> getArticleList() {
            return articleList;
        }

        public void setArticleList(ArrayList<ArticleObject> articleList) {
            this.articleList = articleList;
        }
    }
}
