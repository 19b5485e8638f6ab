/*
 * Serializable holder for one topic: text fields, a head image and a content image address, three
 * int counters, an int subscription flag and a nested share object. Each getter returns its field
 * unchanged and each setter stores its argument without validation or defaulting.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class TopicInfo implements Serializable {

    /**
     * id is a String, so comparing two topics needs equals rather than ==.
     */
    private String id;
    private String title;
    private String description;
    private String headImgUrl;
    private String imgUrl;
    /**
     * articlesNum, articleUpdateNum and subscribeNum are ints that start at 0 when never set, so a
     * missing value and a real zero cannot be told apart here.
     */
    private int articlesNum;
    private int articleUpdateNum;
    private int subscribeNum;
    /**
     * isSubscribe is stored as an int, not a boolean; this class gives no meaning to any
     * particular value and starts it at 0.
     */
    private int isSubscribe;
    /**
     * shareInfo stays null until setShareInfo is called, so readers must check it first. Java
     * serialization of a TopicInfo holding a non-null shareInfo also needs ShareUrl to be
     * serializable.
     */
    private ShareUrl shareInfo;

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

    public int getArticlesNum() {
        return articlesNum;
    }

    public void setArticlesNum(int articlesNum) {
        this.articlesNum = articlesNum;
    }

    public int getArticleUpdateNum() {
        return articleUpdateNum;
    }

    public void setArticleUpdateNum(int articleUpdateNum) {
        this.articleUpdateNum = articleUpdateNum;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public ShareUrl getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareUrl shareInfo) {
        this.shareInfo = shareInfo;
    }
}
