/*
 * Serializable holder for a topic summary: id, title, description text, image address and a
 * subscription flag, all Strings stored unchanged.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Topicallinfo implements Serializable {

    private String id;
    private String title;
    private String desc;
    private String imgUrl;
    /**
     * isSubscribe is a String here, whereas TopicInfo stores its field of the same name as an int.
     * Values from the two types cannot be compared without converting one of them.
     */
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
