/*
 * One entry of a comment list: three nested objects (Commentinfo, Replyuserinfo, Userinfo) plus
 * two flags, each set and read independently with no checks.
 */
package com.allevo.qiyu.ui.model.entity.videodetailscommentbean;

/**
 * Unlike TagInfo, this class does not implement Serializable.
 */
public class Usercommentlist {

    private Commentinfo commentinfo;
    private Replyuserinfo replyuserinfo;
    private Userinfo userInfo;
    /**
     * Defaults to false; unlike isPraise, which is a String, this flag is a primitive and can
     * never be null.
     */
    private boolean isExpand;
    private String isPraise;

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean expand) {
        isExpand = expand;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setCommentinfo(Commentinfo commentinfo) {
        this.commentinfo = commentinfo;
    }

    public Commentinfo getCommentinfo() {
        return commentinfo;
    }

    public void setReplyuserinfo(Replyuserinfo replyuserinfo) {
        this.replyuserinfo = replyuserinfo;
    }

    public Replyuserinfo getReplyuserinfo() {
        return replyuserinfo;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }
}
