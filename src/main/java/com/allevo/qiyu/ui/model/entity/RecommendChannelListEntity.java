/*
 * Response body that adds a list of RecommendTopicInfo channels, each an id and a title, to the
 * fields of BaseResponseData.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class RecommendChannelListEntity extends BaseResponseData {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private ArrayList<RecommendTopicInfo> channelList;

    public ArrayList<RecommendTopicInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<RecommendTopicInfo> channelList) {
        this.channelList = channelList;
    }
}
