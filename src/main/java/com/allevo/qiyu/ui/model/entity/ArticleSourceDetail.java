/*
 * Serializable bean with the fuller details of an article source: an id, nickname, logo,
 * description and source address. Every field is a plain string that the accessors store and
 * return unchanged.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class ArticleSourceDetail implements Serializable {

    private String id;
    private String nickname;
    /**
     * Holds a logo image reference, where ArticleSource carries a headImgUrl instead.
     */
    private String logo;
    private String description;
    /**
     * A plain string; nothing here checks its format.
     */
    private String sourceAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }
}
