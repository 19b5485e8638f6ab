/*
 * Response that adds a total count and a list of SubscribeListBean entries to BaseResponseData.
 * Each entry is a subscribable item with an id, a title, two image urls and integer article and
 * subscriber counts.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeInfoData extends BaseResponseData {

    /**
     * Stored apart from subscribeList, and nothing here keeps the two in step: a list of 10
     * entries beside a totalCount of 35 is a valid state, so the list size is not a substitute for
     * this value.
     */
    private int totalCount;
    private ArrayList<SubscribeListBean> subscribeList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<SubscribeListBean> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(ArrayList<SubscribeListBean> subscribeList) {
        this.subscribeList = subscribeList;
    }

    /**
     * Holds its counts as ints, while SubscribeList stores fields with the same names as Strings,
     * so moving values between the two types needs conversion.
     */
    public static class SubscribeListBean implements Serializable {

        private String id;
        private String title;
        private String headImgUrl;
        private String imgUrl;
        /**
         * Both counts are primitive ints, so an unset count reads 0.
         */
        private int articlesNum;
        private int subscribeNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getArticlesNum() {
            return articlesNum;
        }

        public void setArticlesNum(int articlesNum) {
            this.articlesNum = articlesNum;
        }

        public int getSubscribeNum() {
            return subscribeNum;
        }

        public void setSubscribeNum(int subscribeNum) {
            this.subscribeNum = subscribeNum;
        }
    }
}
