/*
 * Serializable holder of a title and a list of Movieinfo items, shaped like Permanentmovielist but
 * with no id and no separate movie count.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.List;

/** 推荐片单 */
public class Recommendmovielist implements Serializable {
    private String title;
    private List<Movieinfo> movieInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Movieinfo> getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(List<Movieinfo> movieInfo) {
        this.movieInfo = movieInfo;
    }
}
