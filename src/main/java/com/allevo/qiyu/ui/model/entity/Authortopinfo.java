/*
 * Bean for an author or topic source with its list of content entries, using the same string
 * fields as Authorlastinfo; every member is a plain getter or setter.
 */
package com.allevo.qiyu.ui.model.entity;

import java.util.List;

/**
 * Its fields match Authorlastinfo's one for one, but the two classes share no type, so code
 * written for one cannot take the other.
 */
public class Authortopinfo {

    private String description;
    private String id;
    private String logo;
    private String logo2;
    private String isSub;
    private String module;
    /**
     * Both counts are strings; callers must parse them to do arithmetic.
     */
    private String subscribeNum;
    private String contentCountPub;
    private String title;
    private String isSubscribe;
    /**
     * Stored and returned by reference; no copy is made on set or get.
     */
    private List<Contentlist> contentList;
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

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public List<Contentlist> getContentList() {
        return contentList;
    }

    public void setContentList(List<Contentlist> contentList) {
        this.contentList = contentList;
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
}
