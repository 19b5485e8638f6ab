/*
 * Serializable holder for one user entry: id, nickname and head image address. Values pass through
 * the accessors unchanged and start as null.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

/** 与作者兴趣相同的用户 */
public class WriterInfoSameInterests implements Serializable {
    private String id;
    private String nickname;
    private String headImgUrl;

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
}
