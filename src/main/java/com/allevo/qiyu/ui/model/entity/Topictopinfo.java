/*
 * Holds one topic entry: id, title, description, three image URLs, subscriber and article counts,
 * two subscription flags and a list of Contentlist items. It is the element type of the
 * topicTopInfo lists and of the welfare entry in TopicEntity, and it does not extend
 * BaseResponseData. Fields are declared between and after the accessors, which Java permits, and
 * each accessor just reads or writes one field.
 */
package com.allevo.qiyu.ui.model.entity;

import java.util.List;

public class Topictopinfo {
    private String desc ;

    /**
     * isSubscribe and isSub are two separate String flags. Setting one leaves the other unchanged,
     * so code reading subscription state must pick the one its data fills.
     */
    private String isSubscribe ;

    private String id ;

    /**
     * articlesNum and subscribeNum are ints that default to 0 when never set.
     */
    private int articlesNum;

    private List<Contentlist> contentList ;

    public int getArticlesNum() {
        return articlesNum;
    }

    public void setArticlesNum(int articlesNum) {
        this.articlesNum = articlesNum;
    }

    public List<Contentlist> getContentList() {
        return contentList;
    }

    public void setContentList(List<Contentlist> contentList) {
        this.contentList = contentList;
    }

    private String  headImgUrl ;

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

    public String getRecommendImgUrl() {
        return recommendImgUrl;
    }

    public void setRecommendImgUrl(String recommendImgUrl) {
        this.recommendImgUrl = recommendImgUrl;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    private String imgUrl ;

    private String isSub ;

    private String recommendImgUrl ;

    private int subscribeNum ;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    private String title ;
}
