/*
 * Holds one comment row of a full-screen comment list: the comment body, the commenter, the user
 * being replied to and a praise flag. Its constructor passes TYPE_FULLSCREEN_COMMENT_INFO up to
 * ItemData, so every instance carries that item type from creation. The outer class does not
 * declare Serializable itself, while both nested types do.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class FullScreenCommentItem extends ItemData {

    public FullScreenCommentItem() {
        super(TYPE_FULLSCREEN_COMMENT_INFO);
    }

    private CommentContent commentinfo;
    private UserInfo userInfo;
    /**
     * Uses the same UserInfo type as the commenter; the two are separate objects and may each be
     * null on their own.
     */
    private UserInfo replyuserinfo;
    /**
     * A String, not a boolean, so it is compared as text.
     */
    private String isPraise;

    public CommentContent getCommentinfo() {
        return commentinfo;
    }

    public void setCommentinfo(CommentContent commentinfo) {
        this.commentinfo = commentinfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getReplyuserinfo() {
        return replyuserinfo;
    }

    public void setReplyuserinfo(UserInfo replyuserinfo) {
        this.replyuserinfo = replyuserinfo;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * The comment body holds several ids side by side (id, commentid, articleid, contentId,
     * parentId); this class does not check which are set or how they relate.
     */
    public static class CommentContent implements Serializable {

        private String id;
        private String commentid;
        private String articleid;
        private String contentId;
        private String parentId;
        private String content;
        /**
         * A long kept as given; no unit is applied here.
         */
        private long createDate;
        /**
         * The praise count is kept as a String, so callers must parse it before any arithmetic; it
         * is null when missing.
         */
        private String praiseNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public String getArticleid() {
            return articleid;
        }

        public void setArticleid(String articleid) {
            this.articleid = articleid;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(String praiseNum) {
            this.praiseNum = praiseNum;
        }
    }

    /**
     * User fields shared by the commenter and the replied-to user; replyusercomment is an extra
     * text field held on the user rather than on CommentContent.
     */
    public static class UserInfo implements Serializable {

        private String id;
        private String nickname;
        private String headImgUrl;
        private String replyusercomment;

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

        public String getReplyusercomment() {
            return replyusercomment;
        }

        public void setReplyusercomment(String replyusercomment) {
            this.replyusercomment = replyusercomment;
        }
    }
}
