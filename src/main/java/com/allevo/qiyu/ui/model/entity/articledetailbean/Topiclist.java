/*
 * Describes one topic attached to an article: its id, title, poster URL, the isSub value, and the
 * article and RSS counts. Every field is a String, including the counts, so numeric use needs
 * parsing by the caller.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class Topiclist implements Serializable{

    /**
     * Null until set, so a text comparison should put the constant first or check for null.
     */
    private String isSub;
    /**
     * Held as text, so sorting sorts the strings: "10" comes before "9" until the values are
     * parsed as numbers.
     */
    private String topicArticleCount;
    private String topicID;
    private String topicPosterURL;
    private String topicRssCount;
    private String topicTitle;

    public String getIsSub() {
        return isSub;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public String getTopicArticleCount() {
        return topicArticleCount;
    }

    public void setTopicArticleCount(String topicArticleCount) {
        this.topicArticleCount = topicArticleCount;
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public String getTopicPosterURL() {
        return topicPosterURL;
    }

    public void setTopicPosterURL(String topicPosterURL) {
        this.topicPosterURL = topicPosterURL;
    }

    public String getTopicRssCount() {
        return topicRssCount;
    }

    public void setTopicRssCount(String topicRssCount) {
        this.topicRssCount = topicRssCount;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
