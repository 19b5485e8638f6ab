/*
 * Holds a list of history entries, each made of an objectType string, a createDay long and an
 * object reused from RecommendPageData.InfoListBean.ObjectBean.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

public class HistoryAllListData extends BaseResponseData {

    /**
     * Null until set, not an empty list.
     */
    private ArrayList<InfoListBean> infoList;

    public ArrayList<InfoListBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<InfoListBean> infoList) {
        this.infoList = infoList;
    }

    /**
     * Not the same class as HistoryArticleData.InfoListBean despite the shared name. It stores
     * only objectType, createDay and the shared recommend ObjectBean, and picks nothing by
     * objectType.
     */
    public static class InfoListBean implements Serializable {

        private String objectType;
        private long createDay;
        private RecommendPageData.InfoListBean.ObjectBean object;

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public long getCreateDay() {
            return createDay;
        }

        public void setCreateDay(long createDay) {
            this.createDay = createDay;
        }

        public RecommendPageData.InfoListBean.ObjectBean getObject() {
            return object;
        }

        public void setObject(RecommendPageData.InfoListBean.ObjectBean object) {
            this.object = object;
        }
    }
}
