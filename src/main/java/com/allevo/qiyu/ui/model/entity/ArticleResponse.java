/*
 * Response body for a single article: the article itself plus a list of movies, with a helper that
 * turns the article's collect flag into a boolean.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;

import java.util.ArrayList;

public class ArticleResponse extends BaseResponseData {
    private Article articleInfo;

    private ArrayList<MovieInfo> cardMovieList;

    public Article getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(Article articleInfo) {
        this.articleInfo = articleInfo;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" gives true and
     * "1", "yes" or null give false. articleInfo must be set before this call.
     */
    public boolean getIsCollect() {
        return Boolean.parseBoolean(articleInfo.getIsCollect());
    }

    public ArrayList<MovieInfo> getCardMovieList() {
        return cardMovieList;
    }

    public void setCardMovieList(ArrayList<MovieInfo> cardMovieList) {
        this.cardMovieList = cardMovieList;
    }
}
