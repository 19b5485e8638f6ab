/*
 * Serializable entry pairing a recommendation text with a user's nickname, avatar URL and
 * signature, plus a nested Writerinfo. The top-level user fields and writerInfo are set
 * independently and nothing keeps them consistent.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.moviefind.Writerinfo;
import java.io.Serializable;

/** 与我兴趣相同的用户及其推荐语 */
public class FilmSameInterestEntity implements Serializable {
    /**
     * Free text kept apart from the user fields; nothing here checks for empty or null.
     */
    private String recommend;
    private String nickname;
    private String headImgUrl;
    private String signature;
    /**
     * Stays null until set; it is not built from the nickname, avatar or signature above.
     */
    private Writerinfo writerInfo;

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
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

    public Writerinfo getWriterInfo() {
        return writerInfo;
    }

    public void setWriterInfo(Writerinfo writerInfo) {
        this.writerInfo = writerInfo;
    }
}
