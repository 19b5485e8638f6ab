/*
 * Serializable bean for one content entry: a long publish date, an object type string and the
 * entry object as a RecommendPageData.InfoListBean.ObjectBean.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Cotentlist implements Serializable {

    /**
     * A long, so it can hold values beyond the int range used by Contentlist's pubDate.
     */
    private long pubDate;
    private RecommendPageData.InfoListBean.ObjectBean object;
    /**
     * A plain string; no member checks it against the kind of object stored.
     */
    private String objectType;

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public void setObject(RecommendPageData.InfoListBean.ObjectBean object) {
        this.object = object;
    }
    public RecommendPageData.InfoListBean.ObjectBean getObject() {
        return object;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}
