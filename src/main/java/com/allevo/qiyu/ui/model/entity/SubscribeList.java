/*
 * Serializable record of a subscribable item in which every field is a String, including its
 * counts and subscription flags. It has two description fields, two subscription flags and three
 * image fields, each set on its own, and nothing here checks or derives any value.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class SubscribeList implements Serializable {

    private String id;
    private String title;
    /**
     * desc and description are independent fields, so setting one leaves the other null, and
     * readers must pick the one the data actually fills.
     */
    private String desc;
    private String description;
    private String headImgUrl;
    private String imgUrl;
    private String logo;
    /**
     * The counts are Strings here, unlike the int fields of SubscribeInfoData.SubscribeListBean,
     * so numeric use needs parsing, and parsing fails on null or non-numeric text.
     */
    private String articlesNum;
    private String subscribeNum;
    /**
     * isSub and isSubscribe are separate String flags that nothing keeps in step. Because they are
     * Strings, their accessors are getIsSub and getIsSubscribe rather than boolean is-getters.
     */
    private String isSub;
    private String isSubscribe;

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

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getArticlesNum() {
        return articlesNum;
    }

    public void setArticlesNum(String articlesNum) {
        this.articlesNum = articlesNum;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
