/*
 * Response body that carries a single FindFeedItem recommendation on top of the base response
 * fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class FilmRecommendResponse extends BaseResponseData {
    private FindFeedItem recommendsInfo;

    public FindFeedItem getRecommendsInfo() {
        return recommendsInfo;
    }

    public void setRecommendsInfo(FindFeedItem recommendsInfo) {
        this.recommendsInfo = recommendsInfo;
    }
}
