/*
 * Wraps the result of saving edited user information: a request id and one nested UserinfoEntity
 * with the profile values. The outer object holds the nested one, and every profile value,
 * including birthday and sex, is kept as a String with no parsing or validation.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

/**
 * 编辑修改保存用户信息的bean
 */
public class FixUserInfoBean extends BaseResponseData {

    private String requestId;

    private UserinfoEntity userinfo;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUserinfo(UserinfoEntity userinfo) {
        this.userinfo = userinfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing FixUserInfoBean, written as
     * bean.new UserinfoEntity(); its default constructor cannot be called without that outer
     * instance.
     */
    public class UserinfoEntity {

        private String birthday;
        /**
         * labelIds and movieIds are single Strings; this class never splits or parses them, so any
         * structure in the text is handled by callers.
         */
        private String labelIds;
        private String movieIds;
        private String headImgUrl;
        private String signature;
        private String sex;
        private String nickname;
        private String id;
        /**
         * The three avatar URL fields are stored side by side and none is derived from another, so
         * each must be set on its own.
         */
        private String headImgMediumUrl;
        private String headImgMinUrl;
        private String desc;
        /**
         * A single String here, unlike the ArrayList<String> picUrls in MineHomeDetailsEntity's
         * nested types, so the two cannot be assigned to each other directly.
         */
        private String picUrls;

        public String getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(String picUrls) {
            this.picUrls = picUrls;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getLabelIds() {
            return labelIds;
        }

        public void setLabelIds(String labelIds) {
            this.labelIds = labelIds;
        }

        public String getMovieIds() {
            return movieIds;
        }

        public void setMovieIds(String movieIds) {
            this.movieIds = movieIds;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setHeadImgMediumUrl(String headImgMediumUrl) {
            this.headImgMediumUrl = headImgMediumUrl;
        }

        public void setHeadImgMinUrl(String headImgMinUrl) {
            this.headImgMinUrl = headImgMinUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }



        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getSignature() {
            return signature;
        }

        public String getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getId() {
            return id;
        }

        public String getHeadImgMediumUrl() {
            return headImgMediumUrl;
        }



        public String getHeadImgMinUrl() {
            return headImgMinUrl;
        }

        public String getDesc() {
            return desc;
        }
    }
}
