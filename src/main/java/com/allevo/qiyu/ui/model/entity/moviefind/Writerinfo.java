/*
 * Author of a review: id, nickname, avatar URL and an attention flag. isAttention is a String
 * rather than a boolean, so callers compare its text and must handle null when it was never set.
 */
package com.allevo.qiyu.ui.model.entity.moviefind;

import java.io.Serializable;

/** 影评作者 */
public class Writerinfo implements Serializable {
    /**
     * The id is a string, so ids must be compared with equals, not ==.
     */
    private String id;
    private String nickname;
    private String headImgUrl;
    private String isAttention;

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

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }
}
