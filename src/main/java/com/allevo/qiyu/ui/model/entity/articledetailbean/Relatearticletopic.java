/*
 * Names the topic of a related article by id and title; Relationlist holds one, and this class
 * must be Serializable for that entry to serialize.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class Relatearticletopic implements Serializable {

    private String relateArticleTopicID;
    private String relateArticleTopicTitle;

    public String getRelateArticleTopicID() {
        return relateArticleTopicID;
    }

    public void setRelateArticleTopicID(String relateArticleTopicID) {
        this.relateArticleTopicID = relateArticleTopicID;
    }

    public String getRelateArticleTopicTitle() {
        return relateArticleTopicTitle;
    }

    public void setRelateArticleTopicTitle(String relateArticleTopicTitle) {
        this.relateArticleTopicTitle = relateArticleTopicTitle;
    }
}
