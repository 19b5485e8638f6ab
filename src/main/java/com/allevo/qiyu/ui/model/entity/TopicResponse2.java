/*
 * Typed view of a topic response in which topicSubscribeUpdateList is an ArrayList of TopicInfo.
 * TopicResponse parses its original JSON into this class to read that list. It also holds the
 * recommend and topic lists and the two update counts, through plain accessors.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class TopicResponse2 extends BaseResponseData {


    private ArrayList<TopicInfo> topicRecommendList;
    private int topicSubscribeUpdateNum;
    /**
     * TopicResponse binds this same key as a String; here the JSON array is bound to TopicInfo
     * items, and the field stays null when the key is absent.
     */
    private ArrayList<TopicInfo> topicSubscribeUpdateList;
    private int articleSubscribeUpdateNum;
    private ArrayList<TopicInfo> topicList;

    public int getTopicSubscribeUpdateNum() {
        return topicSubscribeUpdateNum;
    }

    public void setTopicSubscribeUpdateNum(int topicSubscribeUpdateNum) {
        this.topicSubscribeUpdateNum = topicSubscribeUpdateNum;
    }

    public ArrayList<TopicInfo> getTopicSubscribeUpdateList() {
        return topicSubscribeUpdateList;
    }

    public void setTopicSubscribeUpdateList(ArrayList<TopicInfo> topicSubscribeUpdateList) {
        this.topicSubscribeUpdateList = topicSubscribeUpdateList;
    }

    public int getArticleSubscribeUpdateNum() {
        return articleSubscribeUpdateNum;
    }

    public void setArticleSubscribeUpdateNum(int articleSubscribeUpdateNum) {
        this.articleSubscribeUpdateNum = articleSubscribeUpdateNum;
    }

    public ArrayList<TopicInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(ArrayList<TopicInfo> topicList) {
        this.topicList = topicList;
    }

    public ArrayList<TopicInfo> getTopicRecommendList() {
        return topicRecommendList;
    }

    public void setTopicRecommendList(ArrayList<TopicInfo> topicRecommendList) {
        this.topicRecommendList = topicRecommendList;
    }
}
