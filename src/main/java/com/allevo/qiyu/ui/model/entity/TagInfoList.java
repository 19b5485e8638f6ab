/*
 * Pairs an objectType string with one TagInfoListBean, a flat counterpart to
 * RecommendPageData.InfoListBean, which can also nest child entries.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class TagInfoList implements Serializable {

    private String objectType;
    private TagInfoListBean object;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public TagInfoListBean getObject() {
        return object;
    }

    public void setObject(TagInfoListBean object) {
        this.object = object;
    }
}
