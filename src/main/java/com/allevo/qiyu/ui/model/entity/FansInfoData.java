/*
 * Carries one page of a fans list. Each FansBean holds a fan's basic fields plus a nested
 * FansUserInfo, and the outer class keeps a last id, a total count, a load-more flag and a page
 * counter for paging. Nothing here keeps the total in line with the list size.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

/** 粉丝列表 */
public class FansInfoData extends BaseResponseData implements Serializable {
    /**
     * Stays null until set; the getter returns the same list instance.
     */
    private ArrayList<FansBean> fansList;
    private String lastId;
    /**
     * A primitive int that reads as 0 when unset; it is not computed from fansList.size(), so a
     * page of 20 may sit beside a total of 135.
     */
    private int totalCount;
    /**
     * Spelled canloadMore, unlike canLoadMore in the sibling responses; renaming the field changes
     * its name in serialized form. It is a string, so callers compare its text.
     */
    private String canloadMore;
    /**
     * Defaults to 0, while lastId defaults to null.
     */
    private int currentPageContext;

    public ArrayList<FansBean> getFansList() {
        return fansList;
    }

    public void setFansList(ArrayList<FansBean> fansList) {
        this.fansList = fansList;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCanloadMore() {
        return canloadMore;
    }

    public void setCanloadMore(String canloadMore) {
        this.canloadMore = canloadMore;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    /**
     * One fan. id, nickname, headImgUrl and signature appear both here and inside userInfo, and
     * nothing syncs the two copies, so callers must pick which set to read.
     */
    public static class FansBean implements Serializable {
        private String id;
        private String nickname;
        private String headImgUrl;
        private String signature;
        private FansUserInfo userInfo;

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

        public FansUserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(FansUserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * Nested user details with the same four string fields as FansBean.
     */
    public static class FansUserInfo implements Serializable {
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
}
