/*
 * Bean for one entry in a content list: an object type string, an integer publish date, a row
 * number and the entry's object as a TopicSubscrInfo.
 */
package com.allevo.qiyu.ui.model.entity;

public class Contentlist {

    private String objectType;
    /**
     * An int, unlike the long pubDate in Cotentlist, so the two entry types cannot hold the same
     * range of values.
     */
    private int pubDate;
    private TopicSubscrInfo object;
    /**
     * Defaults to 0 when the value is never set.
     */
    private int rowNo;
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }
    public String getObjectType() {
        return objectType;
    }

    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }
    public int getPubDate() {
        return pubDate;
    }

    public void setObject(TopicSubscrInfo object) {
        this.object = object;
    }
    public TopicSubscrInfo getObject() {
        return object;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }
    public int getRowNo() {
        return rowNo;
    }

}
