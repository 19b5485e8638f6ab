/*
 * Groups one comment's Commentinfo with a Userinfo, a Replyuserinfo and a praise flag kept as a
 * string. It is the element type of the comment list in MovieDetailsCommentNewEntity and the
 * payload of CommentReply. The accessors only store and return references.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

/**
 *
 * comment:电影详情界面评论列表数据实体
 */

public class Commentlist extends BaseResponseData{

    private Commentinfo commentinfo;
    private String isPraise;
    private Replyuserinfo replyuserinfo;
    private Userinfo userInfo;
    /**
     * This is its own flag, independent of the isExpand field in Commentinfo. It stays false until
     * setIsExpand(true) is called.
     */
    private boolean isExpand;
    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setCommentinfo(Commentinfo commentinfo) {
        this.commentinfo = commentinfo;
    }

    public Commentinfo getCommentinfo() {
        return commentinfo;
    }

    public void setIspraise(String ispraise) {
        this.isPraise = ispraise;
    }

    public String getIspraise() {
        return isPraise;
    }

    public void setReplyuserinfo(Replyuserinfo replyuserinfo) {
        this.replyuserinfo = replyuserinfo;
    }

    public Replyuserinfo getReplyuserinfo() {
        return replyuserinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userInfo = userinfo;
    }

    public Userinfo getUserinfo() {
        return userInfo;
    }
}
