/*
 * Serializable holder for a list entry with an id, a title, a movie count and a list of Movieinfo
 * items.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.List;

/** 常驻片单 */
public class Permanentmovielist implements Serializable {
    private String id;
    private String title;
    /**
     * Set on its own through setMovieCount; setMovieInfo does not update it, so it can differ from
     * the list's size.
     */
    private int movieCount;
    private List<Movieinfo> movieInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMovieCount() {
        return movieCount;
    }

    public void setMovieCount(int movieCount) {
        this.movieCount = movieCount;
    }

    public List<Movieinfo> getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(List<Movieinfo> movieInfo) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getMovieInfo.
        this.movieInfo = movieInfo;
    }
}
