/*
 * Describes a page of messages: a text can-load-more flag, an int page context and a list of
 * message rows. Each row is built from sub-objects for the user, author, message content, source
 * and subject. The nested classes are static, so rows and their parts can be created without an
 * enclosing MsgListData instance. Accessors only read or write their fields, so unset references
 * read as null, ints as 0 and the check flag as false.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * 消息列表实体类
 */
public class MsgListData extends BaseResponseData {

    /**
     * Kept as a string, so whether more pages exist is decided by comparing text, and a missing
     * value reads as null.
     */
    private String canLoadMore;

    /**
     * An int that reads 0 when never set, which callers cannot tell apart from an explicit 0.
     */
    private int currentPageContext;

    /**
     * Has no access modifier, so code in this package can read or replace the list directly
     * without the setter; the getter returns this same reference, not a copy.
     */
    ArrayList<MsgsListBean> msgsList;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public ArrayList<MsgsListBean> getMsgsList() {
        return msgsList;
    }

    public void setMsgsList(ArrayList<MsgsListBean> msgsList) {
        this.msgsList = msgsList;
    }

    /**
     * One message row; it links the sub-objects defined below and adds its own id, a tip text and
     * a checked flag.
     */
    public static class MsgsListBean {

        private MsgUserInfo userInfo;
        /**
         * AuthorInfo is declared outside this class, unlike the row's other parts, which are the
         * nested types in this file.
         */
        private AuthorInfo authorInfo;
        /**
         * Starts false; because the field is named isCheck, its accessors are isCheck() and
         * setIsCheck(boolean), not the usual get and set pair.
         */
        private boolean isCheck;
        private String id;
        private String msgTips;

        private MsgContentInfo msgContentInfo;

        private MsgSrcInfo msgSrcInfo;

        private MsgSubjectInfo msgSubjectInfo;

        public AuthorInfo getAuthorInfo() {
            return authorInfo;
        }

        public void setAuthorInfo(AuthorInfo authorInfo) {
            this.authorInfo = authorInfo;
        }

        public boolean isCheck() {
            return isCheck;
        }

        /**
         * Changes only this row's flag, so each entry in msgsList carries its own checked state.
         */
        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public MsgContentInfo getMsgContentInfo() {
            return msgContentInfo;
        }

        public void setMsgContentInfo(MsgContentInfo msgContentInfo) {
            this.msgContentInfo = msgContentInfo;
        }

        public MsgSrcInfo getMsgSrcInfo() {
            return msgSrcInfo;
        }

        public void setMsgSrcInfo(MsgSrcInfo msgSrcInfo) {
            this.msgSrcInfo = msgSrcInfo;
        }

        public MsgSubjectInfo getMsgSubjectInfo() {
            return msgSubjectInfo;
        }

        public void setMsgSubjectInfo(MsgSubjectInfo msgSubjectInfo) {
            this.msgSubjectInfo = msgSubjectInfo;
        }

        public String getMsgTips() {
            return msgTips;
        }

        public void setMsgTips(String msgTips) {
            this.msgTips = msgTips;
        }

        public MsgUserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(MsgUserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * User data for a row: a head image url, an id and a nickname, all strings stored without
     * checks.
     */
    public static class MsgUserInfo {
        private String headImgUrl;
        private String id;
        private String nickname;

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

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
    }

    /**
     * Body of a message, made of text, title, type, url, time and two ids, all plain strings; the
     * time is kept as text, so any parsing or ordering happens in the caller.
     */
    public static class MsgContentInfo {
        private String filmRecommendsId;
        private String msgContent;
        private String msgContentId;
        private String msgContentTitle;
        /**
         * A free string, so any value supplied is kept unchanged; no set of allowed types is
         * enforced here.
         */
        private String msgContentType;
        private String msgContentUrl;
        private String msgTime;

        public String getFilmRecommendsId() {
            return filmRecommendsId;
        }

        public void setFilmRecommendsId(String filmRecommendsId) {
            this.filmRecommendsId = filmRecommendsId;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public String getMsgContentId() {
            return msgContentId;
        }

        public void setMsgContentId(String msgContentId) {
            this.msgContentId = msgContentId;
        }

        public String getMsgContentTitle() {
            return msgContentTitle;
        }

        public void setMsgContentTitle(String msgContentTitle) {
            this.msgContentTitle = msgContentTitle;
        }

        public String getMsgContentType() {
            return msgContentType;
        }

        public void setMsgContentType(String msgContentType) {
            this.msgContentType = msgContentType;
        }

        public String getMsgContentUrl() {
            return msgContentUrl;
        }

        public void setMsgContentUrl(String msgContentUrl) {
            this.msgContentUrl = msgContentUrl;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(String msgTime) {
            this.msgTime = msgTime;
        }
    }

    /**
     * Source of a message: id, logo, name and type, each stored as a string.
     */
    public static class MsgSrcInfo {
        private String msgSrcId;
        private String msgSrcLogo;
        private String msgSrcName;
        private String msgSrcType;

        public String getMsgSrcId() {
            return msgSrcId;
        }

        public void setMsgSrcId(String msgSrcId) {
            this.msgSrcId = msgSrcId;
        }

        public String getMsgSrcLogo() {
            return msgSrcLogo;
        }

        public void setMsgSrcLogo(String msgSrcLogo) {
            this.msgSrcLogo = msgSrcLogo;
        }

        public String getMsgSrcName() {
            return msgSrcName;
        }

        public void setMsgSrcName(String msgSrcName) {
            this.msgSrcName = msgSrcName;
        }

        public String getMsgSrcType() {
            return msgSrcType;
        }

        public void setMsgSrcType(String msgSrcType) {
            this.msgSrcType = msgSrcType;
        }
    }

    /**
     * Subject of a message: id, jump type, title and type, each kept as given because the setters
     * do no checking.
     */
    public static class MsgSubjectInfo {
        private String msgSubjectId;
        private String msgSubjectJumpType;
        private String msgSubjectTitle;
        private String msgSubjectType;

        public String getMsgSubjectId() {
            return msgSubjectId;
        }

        public void setMsgSubjectId(String msgSubjectId) {
            this.msgSubjectId = msgSubjectId;
        }

        public String getMsgSubjectJumpType() {
            return msgSubjectJumpType;
        }

        public void setMsgSubjectJumpType(String msgSubjectJumpType) {
            this.msgSubjectJumpType = msgSubjectJumpType;
        }

        public String getMsgSubjectTitle() {
            return msgSubjectTitle;
        }

        public void setMsgSubjectTitle(String msgSubjectTitle) {
            this.msgSubjectTitle = msgSubjectTitle;
        }

        public String getMsgSubjectType() {
            return msgSubjectType;
        }

        public void setMsgSubjectType(String msgSubjectType) {
            this.msgSubjectType = msgSubjectType;
        }
    }

}
