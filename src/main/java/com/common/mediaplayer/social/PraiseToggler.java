/*
 * Toggles a video's praise state through PraiseModel2 and reports confirmed changes through
 * NotifyManager. The constructor seeds the local state from the video and registers this object as
 * the model's listener. togglePraise sends a praise or cancel request, flips the local state at
 * once and records which action it sent. When the model answers, onLoadFinish uses that recorded
 * action and the source to choose the notification key. It writes the state back to the video only
 * on success.
 */
package com.common.mediaplayer.social;

import android.app.Activity;
import android.util.Log;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.allevo.qiyu.ui.model.PraiseModel2;
import com.allevo.qiyu.ui.model.entity.VideoBase;

public class PraiseToggler implements BaseModel.IModelListener {

    private final PraiseModel2 praiseModel;
    private final Activity activity;

    private VideoBase video;
    /**
     * "1" means praised. Any other value, including an unexpected one from getIsPraise, counts as
     * not praised, because togglePraise compares only with "1".
     */
    private String praiseState = "0";
    // 0: 取消点赞, 1: 点赞
    private int action;

    // 1 表示此事件来自视频播放页面
    private int source = 0;

    public PraiseToggler(Activity activity, VideoBase video) {
        this.activity = activity;
        this.video = video;
        praiseState = video.getIsPraise();
        Log.v("praisetopic", "iswanttowatch" + praiseState);
        praiseModel = new PraiseModel2();
        praiseModel.register(this);
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The local state flips before any reply arrives, so the next call sends the opposite request.
     * The video object changes only later, in onLoadFinish, and only on success.
     */
    public void togglePraise() {
        if (praiseState.equals("1")) {
            praiseModel.cancelPraise(video.getId());
            this.praiseState = "0";
            action = 0;
        } else {
            praiseModel.praise(video.getId(),
                    PraiseModel2.CONTENT_TYPE_TWO);
            this.praiseState = "1";
            action = 1;
        }
        Log.v("praisetopic", "iswanttowatch*****after" + praiseState);
    }

    @Override
    public void onLoadFinish(BaseModel model, final int what, String msg,
                             boolean hasData, boolean dataFromLoc, boolean loadFinish) {

        // Branches on the last action sent, not on anything in the reply. With source 1 the keys
        // are the video_details_ ones, otherwise the reccommend_vedio_item_ ones. A code other
        // than ErrorCode.SUCCESS leaves the video and the notifications untouched.
        switch (action) {
            case 1:
                if (what == ErrorCode.SUCCESS) {
                    video.setIsPraise(praiseState);
                    Log.v("praise", "*****fa******点赞***********");
                    if (source == 1) {
                        NotifyManager.getInstance().notify(praiseState, "video_details_praise");
                    } else {
                        NotifyManager.getInstance().notify(praiseState, "reccommend_vedio_item_praise");
                    }
                }
                break;
            case 0:
                if (what == ErrorCode.SUCCESS) {
                    video.setIsPraise(praiseState);
                    Log.v("praise", "*****fa******取消点赞***********");
                    if (source == 1) {
                        NotifyManager.getInstance().notify(praiseState, "video_details_unpraise");
                    } else {
                        NotifyManager.getInstance().notify(praiseState, "reccommend_vedio_item_unpraise");
                    }
                }
                break;
        }


    }


}
