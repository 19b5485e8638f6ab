/*
 * Carries one page of a user's collection. Each ArtcleBean wraps an ArtcleInfoBean with its type
 * tag and an edit flag, and the outer class holds the paging values for fetching the next page.
 * The local flags live at two levels: editFlag on the wrapper and isCheck/isLoadGif on the inner
 * object.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

/** 收藏列表；objectType "1" 文章、"2" 视频；editFlag/isCheck 为本地编辑状态 */
public class CollectionInfoData extends BaseResponseData implements Serializable {
    /**
     * Stays null until set; the getter returns the same list instance, so edits through it change
     * this response.
     */
    private ArrayList<ArtcleBean> userCollectList;
    /**
     * Id of the last entry as a string; nothing here derives it from userCollectList, so it must
     * be set alongside the list.
     */
    private String lastId;
    /**
     * A string rather than a boolean, so its text must be compared by callers.
     */
    private String canLoadMore;
    /**
     * A primitive int, so it reads as 0 when never set.
     */
    private int currentPageContext;

    public ArrayList<ArtcleBean> getUserCollectList() {
        return userCollectList;
    }

    public void setUserCollectList(ArrayList<ArtcleBean> userCollectList) {
        this.userCollectList = userCollectList;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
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

    /**
     * Wraps one collected item with its type tag; objectType is a free string and nothing checks
     * it against the contents of object.
     */
    public static class ArtcleBean implements Serializable {
        private String objectType;
        private ArtcleInfoBean object;
        /**
         * Defaults to false on every new instance and is independent of the inner object's isCheck
         * flag; setting one leaves the other unchanged.
         */
        private boolean editFlag;

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public ArtcleInfoBean getObject() {
            return object;
        }

        public void setObject(ArtcleInfoBean object) {
            this.object = object;
        }

        public boolean isEditFlag() {
            return editFlag;
        }

        public void setEditFlag(boolean editFlag) {
            this.editFlag = editFlag;
        }
    }

    /**
     * Extends VideoBase with a description, static and animated image URLs, a creation date and
     * two local flags.
     */
    public static class ArtcleInfoBean extends VideoBase implements Serializable {
        private String description;
        private String imgUrl;
        private String gifImgUrl;
        /**
         * Kept as an unparsed string, unlike the long pubDate in Articlelist.
         */
        private String createDate;
        /**
         * Defaults to false. The accessors are named isCheck and setIsCheck, so keep callers on
         * those exact names when renaming.
         */
        private boolean isCheck;
        /**
         * Defaults to false, and nothing here ties it to whether gifImgUrl is set.
         */
        private boolean isLoadGif;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getGifImgUrl() {
            return gifImgUrl;
        }

        public void setGifImgUrl(String gifImgUrl) {
            this.gifImgUrl = gifImgUrl;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public boolean isLoadGif() {
            return isLoadGif;
        }

        public void setIsLoadGif(boolean isLoadGif) {
            this.isLoadGif = isLoadGif;
        }
    }
}
