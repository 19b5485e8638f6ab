/*
 * Bean for an author or topic source, holding its text, two logo values, subscription state and
 * counts, all as strings; every member is a plain getter or setter.
 */
package com.allevo.qiyu.ui.model.entity;

public class Authorallinfo {

    private String description;
    private String id;
    private String logo;
    /**
     * Stored separately from logo; neither is filled in from the other.
     */
    private String logo2;
    /**
     * isSub and isSubscribe are separate fields; setting one never changes the other.
     */
    private String isSub;
    private String module;
    /**
     * Counts are held as strings, so a caller that needs a number must parse them itself and
     * handle null or non-numeric text.
     */
    private String subscribeNum;
    private String contentCountPub;
    private String title;
    private String isSubscribe;
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getLogo() {
        return logo;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }
    public String getLogo2() {
        return logo2;
    }

    public void setModule(String module) {
        this.module = module;
    }
    public String getModule() {
        return module;
    }

    public String getContentCountPub() {
        return contentCountPub;
    }

    public void setContentCountPub(String contentCountPub) {
        this.contentCountPub = contentCountPub;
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

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

}
