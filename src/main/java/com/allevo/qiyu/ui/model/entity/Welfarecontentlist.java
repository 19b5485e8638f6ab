/*
 * One entry in a content list: a RecommendPageData object bean together with its type string,
 * publication date and row number.
 */
package com.allevo.qiyu.ui.model.entity;

public class Welfarecontentlist {

    /**
     * objectType is the only hint about what this object holds, and nothing in this class checks
     * that the two match.
     */
    private RecommendPageData.InfoListBean.ObjectBean object;
    private String objectType;
    private int pubDate;
    /**
     * Set only from outside; this class never numbers or orders the entries itself.
     */
    private int rowNo;


    public RecommendPageData.InfoListBean.ObjectBean getObject() {
        return object;
    }

    public void setObject(RecommendPageData.InfoListBean.ObjectBean object) {
        this.object = object;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public int getPubDate() {
        return pubDate;
    }

    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }
}
