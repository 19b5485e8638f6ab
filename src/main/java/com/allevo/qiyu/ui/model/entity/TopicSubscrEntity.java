/*
 * Holds a subscription response: a request id, a list of Topicallinfo content items and a list of
 * Topictopinfo header entries, with no paging fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class TopicSubscrEntity extends BaseResponseData {

    private String requestId;
    private List<Topicallinfo> contentList;

    /**
     * Uses the same element type that TopicEntity uses for topicTopInfo and welfare; it is
     * returned as stored and may be null.
     */
    private List<Topictopinfo> topicTopInfo;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<Topicallinfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<Topicallinfo> contentList) {
        this.contentList = contentList;
    }

    public List<Topictopinfo> getTopicTopInfo() {
        return topicTopInfo;
    }

    public void setTopicTopInfo(List<Topictopinfo> topicTopInfo) {
        this.topicTopInfo = topicTopInfo;
    }
}
