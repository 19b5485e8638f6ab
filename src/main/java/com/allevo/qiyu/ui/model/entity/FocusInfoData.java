/*
 * Holds one page of a follow list with its paging state: followList carries the entries, while
 * lastId, totalCount, canLoadMore and currentPageContext travel with them. Each entry is a
 * FocusBean, which carries its own basic profile fields plus a FocusUserInfo that reuses the fan
 * user fields unchanged.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

/** 关注列表 */
public class FocusInfoData extends BaseResponseData implements Serializable {
    private ArrayList<FocusBean> followList;
    /**
     * Kept as given; this class does not derive it from the last entry of followList.
     */
    private String lastId;
    /**
     * A count stored apart from followList, so it need not equal followList.size().
     */
    private int totalCount;
    /**
     * A String, not a boolean, so callers compare its text; null when absent.
     */
    private String canLoadMore;
    private int currentPageContext;

    public ArrayList<FocusBean> getFollowList() {
        return followList;
    }

    public void setFollowList(ArrayList<FocusBean> followList) {
        this.followList = followList;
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

    public static class FocusBean implements Serializable {
        private String id;
        private String nickname;
        private String headImgUrl;
        private String signature;
        /**
         * The bean's own id, nickname, headImgUrl and signature are stored alongside the nested
         * userInfo; nothing keeps the two sets in step.
         */
        private FocusUserInfo userInfo;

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

        public FocusUserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(FocusUserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /** The same user fields as a fan's. */
    public static class FocusUserInfo extends FansInfoData.FansUserInfo {
    }
}
