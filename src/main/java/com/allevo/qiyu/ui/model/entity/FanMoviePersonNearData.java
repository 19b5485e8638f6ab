/*
 * Response body for a page of nearby users: the list of user position entries, paging values
 * (current page, total count, a can-load-more flag and the last id) and the base response fields.
 * Each entry is an inner AppUserPositionListEntity holding one user's profile text, location,
 * distance and three head image values. Every member is a plain getter or setter; nothing here
 * checks or derives values.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class FanMoviePersonNearData extends BaseResponseData {

    /**
     * Stored and returned by reference; a null list stays null, so callers must check it before
     * reading its size.
     */
    private ArrayList<AppUserPositionListEntity> appUserPositionList;
    /**
     * An int that is 0 when never set, which is the same value an actual 0 would give.
     */
    private int currentPageContext;
    private int totalCount;
    /**
     * A string, not a boolean, so a caller must compare its text to decide whether to fetch more.
     */
    private String canLoadMore;
    /**
     * Paging state kept next to currentPageContext; no member keeps the two consistent.
     */
    private String lastId;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setAppUserPositionList(
            ArrayList<AppUserPositionListEntity> appUserPositionList) {
        this.appUserPositionList = appUserPositionList;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<AppUserPositionListEntity> getAppUserPositionList() {
        return appUserPositionList;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * FanMoviePersonNearData, and code outside it must create one through an outer instance, as in
     * outer.new AppUserPositionListEntity().
     */
    public class AppUserPositionListEntity {

        private String description;
        private String signature;
        /**
         * Read through isIsNewRecord and written through setIsNewRecord.
         */
        private boolean isNewRecord;
        private String delFlag;
        /**
         * A long, so it can hold values past the int range; it is 0 when never set.
         */
        private long lastPositionTime;
        private String userId;
        private String formattedAddress;
        private String phone;
        private String nickname;
        private String id;
        private String userType;
        /**
         * Latitude and longitude are strings; any maths on them needs parsing first, and null or
         * malformed text must be handled there.
         */
        private String longitude;
        /**
         * An int, unlike the string coordinates beside it; it is 0 when never set.
         */
        private int distance;
        private String sex;
        private String latitude;
        /**
         * Defaults to 0 when the value is never set.
         */
        private int rowNo;

        /**
         * An int, so an unset age reads as 0 and cannot be told apart from a real 0.
         */
        private int age;
        private String content;
        private String headImgUrl;
        /**
         * The three head image fields are independent; setting one never fills in the others, so
         * each may be null on its own.
         */
        private String headImgMediumUrl;
        private String headImgMinUrl;

        public void setRowNo(int rowNo) {
            this.rowNo = rowNo;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public void setLastPositionTime(long lastPositionTime) {
            this.lastPositionTime = lastPositionTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setFormattedAddress(String formattedAddress) {
            this.formattedAddress = formattedAddress;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public int getRowNo() {
            return rowNo;
        }

        public int getDistance() {
            return distance;
        }

        public String getSignature() {
            return signature;
        }

        public String getSex() {
            return sex;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The doubled "Is" comes from prefixing the field name isNewRecord with "is".
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public long getLastPositionTime() {
            return lastPositionTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getId() {
            return id;
        }

        public String getUserType() {
            return userType;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getHeadImgMediumUrl() {
            return headImgMediumUrl;
        }

        public void setHeadImgMediumUrl(String headImgMediumUrl) {
            this.headImgMediumUrl = headImgMediumUrl;
        }

        public String getHeadImgMinUrl() {
            return headImgMinUrl;
        }

        public void setHeadImgMinUrl(String headImgMinUrl) {
            this.headImgMinUrl = headImgMinUrl;
        }
    }
}
