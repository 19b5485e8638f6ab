/*
 * List item for a video. bindData accepts either a Cotentlist wrapper or the bean itself, fills
 * title, duration, description, time and first tag, and release loads the cover. One listener
 * routes clicks by view id: the cover asks RecommendVideoController to attach its player to this
 * item, the tag opens the tag list, and the rest of the item opens the video details page, passing
 * the playback position when this item's player is paused or playing. getNeedViewSize and
 * getNeedViewRes give that controller the cover size and the bean.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.utils.AppUIUtils;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.RecommendVideoController;
import com.allevo.qiyu.ui.model.entity.Cotentlist;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 频道列表中的视频条目：点击封面在列表中播放，点击其余部分打开视频详情
 */
public class RecommendVideoView extends RelativeLayout implements BindableView {

    private TextView titleView, subtitleView, tagNameView, timeView, durationView;
    private ImageView coverImage;
    private ImageView playIconView;
    private FrameLayout coverContainer;
    private Context context;
    private RecommendVideoController controller;
    private RecommendPageData.InfoListBean.ObjectBean infoBean;
    /**
     * Adapter position of this item, updated on each bind; the click handler compares it with the
     * position the controller's player is attached to.
     */
    private int position;
    private boolean imageLoading = false;
    /**
     * Set by the load callback when the cover failed, which lets release retry even though a load
     * was already started.
     */
    private boolean coverLoadFailed = false;

    public RecommendVideoView(Context context, RecommendVideoController controller, int position) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.position = position;
        LayoutInflater.from(context).inflate(R.layout.view_recommend_vedio_item, this);
        titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
        subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
        tagNameView = (TextView) findViewById(R.id.tv_recom_video_name);
        timeView = (TextView) findViewById(R.id.tv_recom_video_time);
        coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
        coverImage = (ImageView) findViewById(R.id.vrvi_image_vedio);
        playIconView = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
        durationView = (TextView) findViewById(R.id.vrvi_iv_time);
        findViewById(R.id.vrvi_item_type).setVisibility(GONE);

        findViewById(R.id.vrvi_container_vedio).setOnClickListener(clickListener);
        coverContainer.setOnClickListener(clickListener);
        tagNameView.setOnClickListener(clickListener);
    }

    @Override
    public void bindData(Object data, int position) {
        this.position = position;
        // Data of neither type leaves infoBean as it was, so the previous bean is filled in again.
        if (data instanceof Cotentlist) {
            infoBean = ((Cotentlist) data).getObject();
        } else if (data instanceof RecommendPageData.InfoListBean.ObjectBean) {
            infoBean = (RecommendPageData.InfoListBean.ObjectBean) data;
        }
        if (infoBean == null) {
            return;
        }
        // Reset so release starts the cover load for the new bean.
        imageLoading = false;
        titleView.setText(infoBean.getTitle() == null ? "" : infoBean.getTitle());
        durationView.setText(infoBean.getVideoTime() == null ? "" : infoBean.getVideoTime());
        if (TextUtils.isEmpty(infoBean.getDescription())) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(infoBean.getDescription());
        }
        String time = TimeUtils.changeTimeToDesc(infoBean.getRecommendDate());
        timeView.setText(time == null ? "" : time);
        if (infoBean.getTagsList() != null && infoBean.getTagsList().size() > 0) {
            tagNameView.setVisibility(VISIBLE);
            tagNameView.setText(infoBean.getTagsList().get(0).getTagName());
        } else {
            tagNameView.setVisibility(GONE);
        }
        release();
    }

    @Override
    public void release() {
        // Loads when no load has started for this binding or the last one reported failure; for
        // example, a failed load followed by another release call retries.
        if (infoBean != null && (!imageLoading || coverLoadFailed)) {
            imageLoading = true;
            ImageFetcher.getInstance().loadImage(context, infoBean.getCoverUrl(), coverImage,
                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image,
                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean success, Drawable drawable) {
                            // Records the outcome for the next release call.
                            coverLoadFailed = !success;
                        }
                    });
        }
        // Shows the play icon on every call, even when no load is started.
        playIconView.setVisibility(VISIBLE);
    }

    /**
     * 播放器在列表中的大小：封面区域的宽高
     */
    public int[] getNeedViewSize() {
        // Falls back to width 0 and a 205dp height when the cover container was not found in the
        // layout.
        if (coverContainer != null) {
            return new int[]{coverContainer.getWidth(), coverContainer.getHeight()};
        }
        return new int[]{0, AppUIUtils.dip2px(context, 205)};
    }

    public RecommendPageData.InfoListBean.ObjectBean getNeedViewRes() {
        return infoBean;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (infoBean == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.vrvi_fl_cover_container) {
                // Attaches only when the player is not already shown at this position, so tapping
                // the cover of the item already showing the player does nothing here.
                if (controller != null && !(controller.isNeedViewShown() && controller.getNeedViewPosition() == position)) {
                    controller.attachNeedView(RecommendVideoView.this, position);
                }
            } else if (id == R.id.tv_recom_video_name) {
                // Reached only through the tag view, which bindData shows only when the tag list
                // has entries; uses the first tag.
                SwitchPageUtils.openTagListActivity(context, infoBean.getTagsList().get(0).getId(),
                        infoBean.getTagsList().get(0).getTagName());
            } else {
                int msec = 0;
                // The playback position is read only when the controller's player sits on this
                // item and is paused or playing; otherwise the details page gets 0 ms.
                if (controller != null && controller.isNeedViewShown() && controller.getNeedViewPosition() == position
                        && controller.videoView != null
                        && (controller.videoView.currentState == CSVideoPlayer.STATE_PAUSED || controller.videoView.currentState == CSVideoPlayer.STATE_PLAYING)) {
                    msec = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                }
                SwitchPageUtils.openCsVideoDetailsActivity(context, infoBean.getId(), msec);
            }
        }
    };
}
