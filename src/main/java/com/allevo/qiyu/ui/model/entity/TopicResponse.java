/*
 * Holds a topic list response in which topicSubscribeUpdateList is bound as a raw String. The
 * typed list for that key is obtained on demand by re-parsing the response's original JSON with
 * fastjson into TopicResponse2. The other fields (two update counts, page data, and the topic and
 * subscribe lists) have plain accessors.
 */
package com.allevo.qiyu.ui.model.entity;

import com.alibaba.fastjson.JSON;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class TopicResponse extends BaseResponseData {

    private String canLoadMore;
    private int currentPageContext;
    private int topicSubscribeUpdateNum;

    private String topicSubscribeUpdateList;
    private int articleSubscribeUpdateNum;
    private ArrayList<TopicInfo> topicList;
    private ArrayList<TopicInfo> subscribeList;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public int getTopicSubscribeUpdateNum() {
        return topicSubscribeUpdateNum;
    }

    public void setTopicSubscribeUpdateNum(int topicSubscribeUpdateNum) {
        this.topicSubscribeUpdateNum = topicSubscribeUpdateNum;
    }

    /**
     * Cache for the typed list; only the getter below writes it.
     */
    private ArrayList<TopicInfo> topicSubscribeUpdate;

    // The raw field arrives as a string; the typed list is re-parsed from the original response.
    public ArrayList<TopicInfo> getTopicSubscribeUpdateList() {
        // Re-parses on every call while the string is non-empty according to Utils.isEmpty. When
        // it is empty, the last cached list is returned, which is null if no parse has happened
        // yet.
        if (!Utils.isEmpty(topicSubscribeUpdateList)) {
            // Requires getOriginalData() to hold the whole response JSON whenever the string field
            // is set, because the parse result is dereferenced directly.
            topicSubscribeUpdate = JSON.parseObject(getOriginalData(),
                    TopicResponse2.class).getTopicSubscribeUpdateList();
        }
        return topicSubscribeUpdate;
    }

    public void setTopicSubscribeUpdateList(String topicSubscribeUpdateList) {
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

    public ArrayList<TopicInfo> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(ArrayList<TopicInfo> subscribeList) {
        this.subscribeList = subscribeList;
    }
}
