/*
 * Serializable holder for one subscriber entry: id, nickname, head image address and signature,
 * each a String passed straight through its accessor pair.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class TopicSubscribeInfo implements Serializable {

    /**
     * All four fields start as null, and no accessor substitutes a default, so display code must
     * handle missing values itself.
     */
    private String id;
    private String nickname;
    private String headImgUrl;
    private String signature;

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

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
