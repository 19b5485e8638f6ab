/*
 * Pairs a type tag with a RecommendPageData.InfoListBean.ObjectBean, the same shape as
 * ArticleObject but with a different payload type.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Contentrecommendchoicelist implements Serializable {

    private String objectType;
    /**
     * Typed by a nested class of RecommendPageData, so that class's layout decides what this entry
     * holds.
     */
    private RecommendPageData.InfoListBean.ObjectBean object;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public RecommendPageData.InfoListBean.ObjectBean getObject() {
        return object;
    }

    public void setObject(RecommendPageData.InfoListBean.ObjectBean object) {
        this.object = object;
    }
}
