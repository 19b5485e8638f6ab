/*
 * Serializable holder for the shared video fields: id, title, cover and video addresses, a
 * duration string, share data and a praise flag. Every accessor stores or returns the field
 * unchanged.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

/** 视频的公共字段 */
public class VideoBase implements Serializable {
    private String id;
    private String title;
    private String coverUrl;
    private String videoUrl;
    /**
     * videoTime is a String, so any duration arithmetic needs parsing first; this class does none.
     */
    private String videoTime;
    /**
     * shareUrl is not created by default and stays null until set.
     */
    private ShareUrl shareUrl;
    /**
     * isPraise is a String flag whose values this class does not interpret.
     */
    private String isPraise;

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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }
}
