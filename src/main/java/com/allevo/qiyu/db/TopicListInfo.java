/*
 * Names the columns of the topic list table and carries one topic as strings. DatabaseHelper
 * creates the columns from these constants, and DbManager.insertTopic writes a SubscribeList into
 * them. getAllTopics reads each row back into this class by position, skipping _id.
 */
package com.allevo.qiyu.db;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TopicListInfo implements Serializable {
    // TopicInfo表的_id字段
    public final static String ID = "_id";
    // TopicInfo表的id字段
    public final static String TOPICID = "id";
    // TopicInfo表的articlesNum字段
    public final static String ARTICLESNUM = "articlesNum";
    // TopicInfo表的desc字段
    public final static String DESC = "desc";
    // TopicInfo表的headImgUrl字段
    public final static String HEADIMGURL = "headImgUrl";
    // TopicInfo表的imgUrl字段
    public final static String IMGURL = "imgUrl";
    // TopicInfo表的isSub字段
    public final static String ISSUB = "isSub";
    // TopicInfo表的isSubscribe字段
    public final static String ISSUBSCRIBE = "isSubscribe";
    // TopicInfo表的subscribeNum字段
    public final static String SUBSCRIBENUM = "subscribeNum";
    // TopicInfo表的title字段
    public final static String TITLE = "title";

    /**
     * Filled from the id column, the topic's own id, not from the _id row key; getId and setId
     * expose it.
     */
    private String topicId;
    /**
     * articlesNum and subscribeNum are strings here, though insertTopic stores them as Integer
     * values that the table keeps as text.
     */
    private String articlesNum;
    /**
     * Exposed as getDesc and setDesc and stored in the desc column.
     */
    private String description;
    private String headImgUrl;
    private String imgUrl;
    /**
     * isSub and isSubscribe are separate columns, copied one to one with no check on their values.
     */
    private String isSub;
    private String isSubscribe;
    private String subscribeNum;
    // 标题
    private String title;

    public String getId() {
        return topicId;
    }

    public void setId(String topicId) {
        this.topicId = topicId;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String description) {
        this.description = description;
    }

    public String getArticlesNum() {
        return articlesNum;
    }

    public void setArticlesNum(String articlesNum) {
        this.articlesNum = articlesNum;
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

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(String subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
