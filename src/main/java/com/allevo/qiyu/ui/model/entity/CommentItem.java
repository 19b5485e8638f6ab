/*
 * Comment entry in a feed list that fixes its item type to TYPE_FEED_COMMENT_INFO at construction.
 * It joins the comment's content, the commenting user, an optional user being replied to and an
 * AuthorInfo, plus a praise marker, a message and an expand flag. The nested CommentContent and
 * UserInfo beans are serializable and keep every value, counts included, as strings.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class CommentItem extends ItemData {

    /**
     * Passes the fixed type constant to ItemData; this class adds no setter for it, so each
     * instance built here carries that type.
     */
    public CommentItem() {
        super(TYPE_FEED_COMMENT_INFO);
    }

    private CommentContent commentinfo;
    private UserInfo userInfo;
    /**
     * Uses the same UserInfo type as the commenter, so both sides of a reply share one field
     * layout.
     */
    private UserInfo replyuserinfo;
    private AuthorInfo authorInfo;
    /**
     * A string marker rather than a boolean; callers compare its text.
     */
    private String isPraise;
    private String msg;
    /**
     * Defaults to false and is not derived from any other field here.
     */
    private boolean expand;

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

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Content of one comment. The ids that link it to an article and to a parent are all strings.
     */
    public static class CommentContent implements Serializable {

        private String commentid;
        private String articleid;
        /**
         * Stored only as a string here; nothing checks that it names an existing comment.
         */
        private String parentid;
        private String content;
        private String commenttime;
        /**
         * A string count, so arithmetic needs parsing: to add one praise to "9", parse it to 9,
         * add 1, and store "10".
         */
        private String praisenum;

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

        public String getParentid() {
            return parentid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCommenttime() {
            return commenttime;
        }

        public void setCommenttime(String commenttime) {
            this.commenttime = commenttime;
        }

        public String getPraisenum() {
            return praisenum;
        }

        public void setPraisenum(String praisenum) {
            this.praisenum = praisenum;
        }
    }

    /**
     * User shown on a comment: id, nickname, avatar URL, a writer marker and a reply text, all
     * strings.
     */
    public static class UserInfo implements Serializable {

        private String id;
        private String nickname;
        private String headImgUrl;
        /**
         * A string marker, not a boolean; its text must be compared by callers.
         */
        private String iswriter;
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

        public String getIswriter() {
            return iswriter;
        }

        public void setIswriter(String iswriter) {
            this.iswriter = iswriter;
        }

        public String getReplyusercomment() {
            return replyusercomment;
        }

        public void setReplyusercomment(String replyusercomment) {
            this.replyusercomment = replyusercomment;
        }
    }
}
