/*
 * Response holder that adds a single Videoinfo payload to the fields inherited from
 * BaseResponseData; the payload stays null until it is set.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class VideoDetailsEntity extends BaseResponseData {

    private Videoinfo videoInfo;

    public Videoinfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(Videoinfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
