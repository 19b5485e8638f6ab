/*
 * Serializable holder for one tag record: five String fields, each read and written only through
 * its own accessor, with no checks or conversion.
 */
package com.allevo.qiyu.ui.model.entity.videodetailscommentbean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; changing fields
 * changes it and breaks reading previously serialized tags.
 */
public class TagInfo implements Serializable {

    private String delFlag;
    private String tagName;
    private String orderId;
    private String isHot;
    private String id;

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
