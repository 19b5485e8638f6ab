/*
 * One row of a source content list: a SourceBean object with its objectType string, an int rowNo
 * and an int pubDate. It does not extend BaseResponseData and serves as the element type of
 * SourceEntity's contentList.
 */
package com.allevo.qiyu.ui.model.entity;

public class SourceContentlist {
    private int pubDate;

    /**
     * Null until set; objectType is a separate string, so nothing here checks it against the
     * object actually stored.
     */
    private SourceBean object;

    private int rowNo;

    private String objectType;

    public int getPubDate() {
        return pubDate;
    }

    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }

    public SourceBean getObject() {
        return object;
    }

    public void setObject(SourceBean object) {
        this.object = object;
    }

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
}
