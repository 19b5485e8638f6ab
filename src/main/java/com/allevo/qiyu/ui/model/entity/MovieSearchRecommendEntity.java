/*
 * Wraps one list of recommended movies in a response object; the getter returns the stored list
 * itself, and it stays null until the setter runs.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class MovieSearchRecommendEntity extends BaseResponseData {
    private List<Recommendmovielist> recommendMovieList;

    public List<Recommendmovielist> getRecommendMovieList() {
        return recommendMovieList;
    }

    public void setRecommendMovieList(List<Recommendmovielist> recommendMovieList) {
        this.recommendMovieList = recommendMovieList;
    }
}
