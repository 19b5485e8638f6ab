/*
 * Holds one movie list: id, title, logo, a movie count, the Movieinfo entries and two scroll-state
 * strings.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.List;

/** 热门片单；lastPosition/lastOffset 记录本地横向滚动位置 */
public class Hotmovielist implements Serializable {
    private String id;
    private String title;
    private String logo;
    /**
     * A separate int from movieInfo; nothing here keeps it equal to movieInfo.size().
     */
    private int movieCount;
    /**
     * The list reference is stored as passed, so edits by the caller show up in later getMovieInfo
     * calls.
     */
    private List<Movieinfo> movieInfo;
    /**
     * lastPosition and lastOffset are Strings, so callers must parse them to numbers before use
     * and handle null when nothing was saved.
     */
    private String lastPosition;
    private String lastOffset;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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
        this.movieInfo = movieInfo;
    }

    public String getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(String lastOffset) {
        this.lastOffset = lastOffset;
    }
}
