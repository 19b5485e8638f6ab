/*
 * Extends BaseResponseData with the paging numbers of a movie search and a list of MovieInfo hits.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import java.io.Serializable;
import java.util.ArrayList;

/** 电影搜索结果 */
public class FilmSearchResponse extends BaseResponseData implements Serializable {
    /**
     * start, count and total are primitive ints, so each reads as 0 when absent, and a missing
     * total looks the same as a zero one.
     */
    private int start;
    private int count;
    /**
     * Not computed from hits.size(); it is whatever value was set.
     */
    private int total;
    /**
     * Stays null until set; the getter returns the same list instance, so changes through it alter
     * this response.
     */
    private ArrayList<MovieInfo> hits;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<MovieInfo> getHits() {
        return hits;
    }

    public void setHits(ArrayList<MovieInfo> hits) {
        this.hits = hits;
    }
}
