/*
 * Serializable header for a list container that holds identity, several images and descriptions,
 * counts and subscription state, plus a ShareUrl for sharing. Only movieCount is numeric. The
 * other counts and flags stay strings, so callers parse or compare their text.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

/** 列表的容器信息：专栏/作者（订阅数、文章数）或片单（影片数、封面） */
public class Container implements Serializable {
    private String id;
    /**
     * A free string; nothing here restricts which values it takes.
     */
    private String type;
    private String title;
    private String logo;
    /**
     * Three image fields exist (logo, logo2, headImgUrl) and none falls back to another, so
     * callers choose which to read.
     */
    private String logo2;
    private String headImgUrl;
    /**
     * Both desc and description exist and are set separately; nothing copies one into the other.
     */
    private String desc;
    private String description;
    /**
     * A primitive int that reads as 0 when never set, whereas the string counts below read as
     * null, so only those can tell missing from zero.
     */
    private int movieCount;
    private String articlesNum;
    private String contentCountPub;
    /**
     * A string count; to show "1000" as a number it must first be parsed.
     */
    private String subscribeNum;
    /**
     * A string marker rather than a boolean; callers compare its text.
     */
    private String isSubscribe;
    /**
     * Stays null until set; no default ShareUrl is created.
     */
    private ShareUrl shareInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLogo2() {
        return logo2;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMovieCount() {
        return movieCount;
    }

    public void setMovieCount(int movieCount) {
        this.movieCount = movieCount;
    }

    public String getArticlesNum() {
        return articlesNum;
    }

    public void setArticlesNum(String articlesNum) {
        this.articlesNum = articlesNum;
    }

    public String getContentCountPub() {
        return contentCountPub;
    }

    public void setContentCountPub(String contentCountPub) {
        this.contentCountPub = contentCountPub;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public ShareUrl getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareUrl shareInfo) {
        this.shareInfo = shareInfo;
    }
}
