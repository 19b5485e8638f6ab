/*
 * Serializable holder for a movie search hit: two ids, a title, highlight data, a collect flag, a
 * video flag, posters and a nested Source. getId and setId read and write filmId, so bean-style
 * mapping sees a property called id backed by filmId, while get_id and set_id expose _id.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;

/** 搜索引擎返回的一部电影：_id + _source。id 的字段不叫 id：fastjson 会把 set_id 归到名为 id 的字段上 */
public class MovieInfo implements Serializable {
    private String _id;
    private String filmId;
    private String title;
    /**
     * highlight is typed Object, so callers must check its runtime type before casting.
     */
    private Object highlight;
    private String isCollect;
    /**
     * has_video starts as false and is only changed through setHas_video.
     */
    private boolean has_video;
    /**
     * Posters and Source come from this package, and both stay null until set.
     */
    private Posters posters;
    private Source _source;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getId() {
        return filmId;
    }

    public void setId(String filmId) {
        this.filmId = filmId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getHighlight() {
        return highlight;
    }

    public void setHighlight(Object highlight) {
        this.highlight = highlight;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isHas_video() {
        return has_video;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public Posters getPosters() {
        return posters;
    }

    public void setPosters(Posters posters) {
        this.posters = posters;
    }

    public Source get_source() {
        return _source;
    }

    public void set_source(Source _source) {
        this._source = _source;
    }
}
