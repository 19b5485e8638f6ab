/*
 * Holds four string fields for a user: head image URL, id, a writer flag and nickname. Each is
 * stored and returned unchanged and is null until set. Commentlist keeps one of these as its
 * Userinfo.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

public class Userinfo {

    private String headImgUrl;
    private String id;
    private String iswriter;
    private String nickname;

    public void setHeadimgurl(String headimgurl) {
        this.headImgUrl = headimgurl;
    }

    public String getHeadimgurl() {
        return headImgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIswriter(String iswriter) {
        this.iswriter = iswriter;
    }

    public String getIswriter() {
        return iswriter;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
