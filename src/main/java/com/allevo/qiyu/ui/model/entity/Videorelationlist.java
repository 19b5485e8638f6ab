/*
 * Serializable holder for one related video: id, title, cover address, duration text and a nested
 * source. Every accessor is a direct field read or write.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

/** 相关视频 */
public class Videorelationlist implements Serializable {
    private String id;
    private String title;
    private String coverUrl;
    private String videoTime;
    /**
     * The field type is ArticleSource from this same package, not Articlesource from
     * articledetailbean; it is null until set.
     */
    private ArticleSource articleSource;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public ArticleSource getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(ArticleSource articleSource) {
        this.articleSource = articleSource;
    }
}
