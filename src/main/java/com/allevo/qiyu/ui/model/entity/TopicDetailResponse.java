/*
 * Response that wraps one TopicInfo on top of BaseResponseData's fields; the TopicInfo is null
 * until setTopicInfo is called.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class TopicDetailResponse extends BaseResponseData {

    private TopicInfo topicInfo;

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }
}
