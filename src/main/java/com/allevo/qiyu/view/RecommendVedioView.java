/*
 * A list-row view that shows one video item (title, subtitle, time, first tag, duration and cover)
 * and turns taps into playback, a detail page or a tag list. The constructor fixes the host: a
 * RecommendVideoController3, a HistoryAllListActivity, a TagListActivity or a VideoSearchFragment.
 * Play and detail requests go to the first non-null host in that order. bindData stores the item
 * in the field for its type, fills the text through bindInfoBean, bindHits or bindTagInfo, then
 * calls release to load the cover. bindData overwrites only the field matching the new item's
 * type, and every reader checks infoBean first, then hits, then tagInfoList.
 */
package com.allevo.qiyu.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.mediaplayer.util.PreferenceHelper;
import com.common.utils.AppUIUtils;
import com.common.utils.DateUtil;
import com.common.utils.TimeUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.BrowsingHistoryInfo;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HistoryAllListActivity;
import com.allevo.qiyu.ui.activity.TagListActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.RecommendVideoController3;
import com.allevo.qiyu.ui.fragment.topicsearch.VideoSearchFragment;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.TagInfoList;
import com.allevo.qiyu.ui.model.entity.TagInfoListBean;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.ui.model.entity.topicsearch.Source;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 推荐视频
 */

public class RecommendVedioView extends RelativeLayout implements BindableView {

    /**
     * 主容器
     */
    private RelativeLayout container;

    /**
     * 标题，副标题
     */
    private TextView titleView, subtitleView,tagNameView;
    private TextView timeView;//时间
    private TextView typeView;//视频类型
    private TextView durationView;//视频播放时间

    /**
     * 封面
     */
    private ImageView coverImage;
    /**
     * 封面容器
     */
    private FrameLayout coverContainer;
    /**
     * 播放按钮图标
     */
    private ImageView playIconView;

    /**
     * List index of this row. The constructor sets it and each bindData replaces it. It is handed
     * to the host with play and detail requests and compared with the host's current position and
     * with playedPosition.
     */
    private int position;

    /**
     * Recommend-list host. When non-null it wins over every other host in recordAndPlay,
     * openDetails and the cover-click check.
     */
    private RecommendVideoController3 controller;
    private RecommendPageData.InfoListBean.ObjectBean infoBean;
    private TagInfoList tagInfoList;
    private int screenWidth;
    /**
     * Set in init, and set early by the search constructor as well. It is used for image loading,
     * analytics events, the browsing-history database, preferences and page switching.
     */
    private Context context;
    private VideoSearchFragment searchFragment;
    private Hits hits;
    private HistoryAllListActivity historyActivity;
    private TagListActivity tagListActivity;
    private CommonActivity activity;


    /*封面加载失败标记，true表示已失败，false表示正在加载或已经加载成功*/
    private boolean coverLoadFailed = false;

    /*封面是否已开始加载，绑定新数据时重置为false*/
    private boolean imageLoading = false;

    /*显示类型 0 基础类型 1 历史记录及标签列表界面*/
    private String displayMode ="0";

    /*正在播放的位置*/
    private int playedPosition;

    /**
     * Recommend-list row. displayMode stays "0", so bound beans show a relative recommend time.
     */
    public RecommendVedioView(Context context, RecommendVideoController3 controller, int position) {
        super(context);
        this.controller = controller;
        this.position = position;
        init(context);
    }

    /**
     * History row. Mode "1" makes bindInfoBean format the creation day and lets bindTagInfo show
     * the recommend date.
     */
    public RecommendVedioView(HistoryAllListActivity activity, int position) {
        super(activity);
        displayMode = "1";
        this.historyActivity = activity;
        this.position = position;
        init(activity);
    }

    /**
     * Tag-list row. It uses the same mode "1" as the history row, so tag items bound here show
     * their recommend date.
     */
    public RecommendVedioView(TagListActivity activity, int position) {
        super(activity);
        displayMode = "1";
        this.tagListActivity= activity;
        this.position = position;
        init(activity);
    }

    /**
     * Search-result row. Mode stays "0", so bindHits shows the publish date.
     */
    public RecommendVedioView(Context context, VideoSearchFragment fragment, int position) {
        super(context);
        this.searchFragment = fragment;
        this.context = context;
        this.position = position;
        init(context);
    }

    /**
     * With this and the two layout constructors no host is set, so recordAndPlay returns at once
     * and openDetails passes a 0 offset.
     */
    public RecommendVedioView(Context context) {
        super(context);
        init(context);
    }

    public RecommendVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendVedioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        screenWidth = AppUIUtils.getScreenWidth(context);
        // Inflating with this view as root puts the layout's children directly inside it, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_vedio_item, this);
        container = (RelativeLayout) findViewById(R.id.vrvi_container_vedio);
        titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
        subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
        tagNameView = (TextView) findViewById(R.id.tv_recom_video_name);
        timeView = (TextView) findViewById(R.id.tv_recom_video_time);
        typeView = (TextView) findViewById(R.id.vrvi_item_type);
        coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
        coverImage = (ImageView) findViewById(R.id.vrvi_image_vedio);
        playIconView = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
        durationView = (TextView) findViewById(R.id.vrvi_iv_time);

        // All wired views share one listener that dispatches on the clicked view's id.
        coverContainer.setOnClickListener(contentClickListener);
        container.setOnClickListener(contentClickListener);
        tagNameView.setOnClickListener(contentClickListener);
        coverContainer.setOnClickListener(contentClickListener);
    }

    /**
     * position is updated before the null check, so a null item still moves the row to its new
     * index while leaving text and data as they were.
     */
    @Override
    public void bindData(Object data, int position) {
        this.position = position;
        if (data == null) {
            return;
        }

        // The three type checks are independent. An object of none of these types changes no text,
        // but release still runs.
        if (data instanceof RecommendPageData.InfoListBean.ObjectBean) {
            infoBean = (RecommendPageData.InfoListBean.ObjectBean) data;
            bindInfoBean(infoBean);
        }

        if (data instanceof Hits) {
            hits = (Hits) data;
            bindHits(hits);

        }

        if (data instanceof TagInfoList) {
            tagInfoList = (TagInfoList) data;
            bindTagInfo(tagInfoList);
        }


        // Each bind method resets imageLoading to false, so this call reloads the cover for the
        // newly bound item.
        release();
    }

    /**
     * 加载封面图（未加载或上次加载失败时），并显示播放图标
     */
    @Override
    public void release() {
        // A load starts when none has started for the current item, or when the last one failed.
        // For example, after a failed load coverLoadFailed is true, so the next release retries
        // even though imageLoading is already true.
        if (!imageLoading || coverLoadFailed) {
            imageLoading = true;
            // The URL comes from the first non-null source in the order infoBean, hits,
            // tagInfoList. With none bound, the empty string is passed to the loader.
            String imageUrl = "";

            if (infoBean != null) {
                imageUrl = infoBean.getCoverUrl();
            }else if (hits != null && hits.get_source() != null) {
                imageUrl = hits.get_source().getCoverUrl();
            }else if (tagInfoList != null) {
                imageUrl = tagInfoList.getObject().getCoverUrl();
            }

            // The placeholder drawable depends on whether the app is in night mode.
            ImageFetcher
                .getInstance()
                .loadImage(context, imageUrl, coverImage,
                        activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image,
                        new ImageFetcher.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(boolean success, Drawable drawable) {
                                // A failure marks the cover for retry on the next release. A
                                // success clears the mark.
                                coverLoadFailed = !success;
                            }
                        });
        }

        // The play icon is shown whether or not a new load was started.
        playIconView.setVisibility(VISIBLE);
    }

    /**
     * The title is set only when non-empty, so a reused row keeps its previous title if the new
     * bean has none. Duration and subtitle are always reset or hidden.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindInfoBean(RecommendPageData.InfoListBean.ObjectBean bean) {
        if (bean == null) {
            return;
        }
        imageLoading = false;
        if (!Utils.isEmpty(bean.getTitle())) {
            titleView.setText(bean.getTitle());
        }

        if (!Utils.isEmpty(bean.getVideoTime())) {
            durationView.setText(bean.getVideoTime());
        } else {
            durationView.setText("");
        }

        if (Utils.isEmpty(bean.getDescription())) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(bean.getDescription());
            subtitleView.setVisibility(VISIBLE);
        }

        // Both modes show the time view and the first tag. They differ only in the time source:
        // the recommend date through TimeUtils.changeTimeToDesc in mode "0", the creation day
        // through DateUtil.getDateTimes otherwise.
        if ("0".equals(displayMode)) {
            timeView.setVisibility(VISIBLE);
            // The description is computed twice. A null result blanks the time text.
            if (TimeUtils.changeTimeToDesc(bean.getRecommendDate())!= null) {
                timeView.setText(TimeUtils.changeTimeToDesc(bean.getRecommendDate()));//时间
            } else {
                timeView.setText("");
            }

            // Only the first tag's name is shown. A null or empty tag list hides the tag view, so
            // its click never fires for that row.
            if (bean.getTagsList() != null && bean.getTagsList().size() > 0) {
                tagNameView.setVisibility(VISIBLE);
                tagNameView.setText(bean.getTagsList().get(0).getTagName());
            } else {
                tagNameView.setVisibility(GONE);
            }
        } else {
            timeView.setVisibility(VISIBLE);
            if (DateUtil.getDateTimes(bean.getCreateDay())!= null) {
                timeView.setText(DateUtil.getDateTimes(bean.getCreateDay()));//时间
            } else {
                timeView.setText("");
            }

            if (bean.getTagsList() != null && bean.getTagsList().size() > 0) {
                tagNameView.setVisibility(VISIBLE);
                tagNameView.setText(bean.getTagsList().get(0).getTagName());
            } else {
                tagNameView.setVisibility(GONE);
            }

        }



    }

    /**
     * Search hits never show a tag or subtitle. The time text is written only in mode "0". In mode
     * "1" the time view keeps whatever visibility and text it had.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindHits(Hits hits) {
        if (hits == null || hits.get_source() == null) {
            return;
        }
        imageLoading = false;
        // A null title and an empty title both blank the title view, unlike bindInfoBean, which
        // leaves it unchanged.
        if (hits.get_source().getTitle() != null && !Utils.isEmpty(hits.get_source().getTitle())) {
            titleView.setText(hits.get_source().getTitle());
        }else {
            titleView.setText("");
        }

        if (!Utils.isEmpty(hits.get_source().getVideoTime())) {
            durationView.setText(hits.get_source().getVideoTime());
        } else {
            durationView.setText("");
        }

        tagNameView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);

        if ("0".equals(displayMode)) {
            timeView.setVisibility(VISIBLE);
            if (hits.get_source()!= null && hits.get_source().getPubDate() != null) {
                // The publish date is formatted with DateUtil.getDate. A null date blanks the
                // text.
                String dataTime = DateUtil.getDate(hits.get_source().getPubDate());
                timeView.setText(dataTime);//时间
            } else {
                timeView.setText("");
            }
        }
    }

    /**
     * Tag items show their time only in mode "1", the mode set by the history and tag-list
     * constructors. In mode "0" the time view is left as it was.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindTagInfo(TagInfoList tagInfoList) {
        if (tagInfoList == null) {
            return;
        }
        imageLoading = false;
        if (!Utils.isEmpty(tagInfoList.getObject().getTitle())) {
            titleView.setText(tagInfoList.getObject().getTitle());
        }else {
            titleView.setText("");
        }

        if (!Utils.isEmpty(tagInfoList.getObject().getVideoTime())) {
            durationView.setText(tagInfoList.getObject().getVideoTime());
        } else {
            durationView.setText("");
        }

        tagNameView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);

        if ("1".equals(displayMode)) {
            timeView.setVisibility(VISIBLE);
            if (tagInfoList.getObject() != null && !TextUtils.isEmpty(tagInfoList.getObject().getRecommendDate())) {
                // recommendDate holds a number in text form. Long.parseLong turns it into a long
                // for DateUtil.getDateTimes, and non-numeric text throws NumberFormatException out
                // of bindData.
                String pushTime = DateUtil.getDateTimes(Long.parseLong(tagInfoList.getObject().getRecommendDate()));
                timeView.setText(pushTime);//时间
            } else {
                timeView.setText("");
            }
        }
    }

    /**
     * 记录及统计，并且播放 controller 可以为null
     */
    private void recordAndPlay() {
        // The order is: analytics event, then handing this view to the host, then the history
        // write. Without any host nothing is tracked or played.
        if (controller == null && historyActivity == null && searchFragment == null && tagListActivity == null
                ) {
            return;
        }

        // Properties rejects null values, so infoBean's id and video URL must be non-null; a
        // missing title is sent as "null".
        // The literal "null" strings still send the event for Hits and tag rows.
        Properties properties = new Properties();
        if (infoBean != null) {
            properties.setProperty("Video_id", infoBean.getId());
            properties.setProperty("Video_title", String.valueOf(infoBean.getTitle()));
            properties.setProperty("Video_Url", infoBean.getVideoUrl());
        } else {
            properties.setProperty("Video_id", "null");
            properties.setProperty("Video_title", "null");
            properties.setProperty("Video_Url", "null");
        }
        StatService.trackCustomKVEvent(
                context,
                "Article_Video_Play",
                properties);

        // The host gets this view and its position and is left to start playback. Only the first
        // non-null host is told.
        if (controller != null) {
            controller.attachNeedView(this,position);
        } else if (historyActivity != null) {
            historyActivity.setNeedView(this,position);
        } else if (searchFragment != null) {
            searchFragment.setNeedView(this,position);
        } else if (tagListActivity != null) {
            tagListActivity.setNeedView(this,position);
        }

        // If a history record with this id exists, it is deleted and inserted again, so it carries
        // the current time as its view time. The type is always "1".
        try {
            if(infoBean != null){
                if(DbManager.getInstance(context).hasBrowsingHistory(infoBean.getId())){
                    DbManager.getInstance(context).deleteBrowsingHistory(infoBean.getId());
                    DbManager.getInstance(context).insertBrowsingHistory(
                            new BrowsingHistoryInfo(infoBean.getId(),"1",infoBean.getTitle(),infoBean.getPubDate()+"",
                                    System.currentTimeMillis()+"", LoginManager.getInstance().getUserId()));
                }else{
                    DbManager.getInstance(context).insertBrowsingHistory(
                            new BrowsingHistoryInfo(infoBean.getId(),"1",infoBean.getTitle(),infoBean.getPubDate()+"",
                                    System.currentTimeMillis()+"", LoginManager.getInstance().getUserId()));
                }

            }else if (hits != null && hits.get_source() != null){
                if(DbManager.getInstance(context).hasBrowsingHistory(hits.get_source().getId())){
                    DbManager.getInstance(context).deleteBrowsingHistory(hits.get_source().getId());
                    DbManager.getInstance(context).insertBrowsingHistory(
                            new BrowsingHistoryInfo(hits.get_source().getId(),"1",hits.get_source().getTitle(),hits.get_source().getPubDate()+"",
                                    System.currentTimeMillis()+"", LoginManager.getInstance().getUserId()));
                }else{
                    DbManager.getInstance(context).insertBrowsingHistory(
                            new BrowsingHistoryInfo(hits.get_source().getId(),"1",hits.get_source().getTitle(),hits.get_source().getPubDate()+"",
                                    System.currentTimeMillis()+"", LoginManager.getInstance().getUserId()));
                }
            }else if (tagInfoList != null){
                if(DbManager.getInstance(context).hasBrowsingHistory(tagInfoList.getObject().getId())){
                    DbManager.getInstance(context).deleteBrowsingHistory(tagInfoList.getObject().getId());
                    DbManager.getInstance(context).insertBrowsingHistory(
                            new BrowsingHistoryInfo(tagInfoList.getObject().getId(),"1",tagInfoList.getObject().getTitle(),tagInfoList.getObject().getRecommendDate()+"",
                                    System.currentTimeMillis()+"", LoginManager.getInstance().getUserId()));
                }else{
                    DbManager.getInstance(context).insertBrowsingHistory(
                            new BrowsingHistoryInfo(tagInfoList.getObject().getId(),"1",tagInfoList.getObject().getTitle(),tagInfoList.getObject().getRecommendDate()+"",
                                    System.currentTimeMillis()+"", LoginManager.getInstance().getUserId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * 显示非wifi环境提示对话框
     *
     */
    private void showNotWifiDialog(Context context) {
        // The dialog is built once and reused while the field is non-null. Both dialog buttons
        // clear the field, so the next call builds a fresh dialog.
        if (dialog == null) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.dlg_not_wifi, null);
            dialog = new Dialog(getContext(), R.style.video_hint_dialog);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setGravity(Gravity.CENTER);

            root.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(dialogClickListener);
            root.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(dialogClickListener);
        }
        // Skipping show on a visible dialog avoids showing it twice when the cover is tapped
        // again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // 按键事件是否被拦截由 dialogDismissable 决定
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return dialogDismissable;
            }
        });
    }

    /**
     * 打开评论详情
     */
    private void openDetails() {

        // The playback offset passed to the detail screen is read only when the host player is in
        // STATE_PAUSED or STATE_PLAYING; otherwise it is 0. A failed read is swallowed and leaves 0.
        if (infoBean != null) {
            // This branch serves recommend and history rows. The host is told with a trailing 0
            // before the detail page opens.
            int msec = 0;
            if (controller != null) {
                if (controller.videoPlayer.currentState == CSVideoPlayer.STATE_PAUSED || controller.videoPlayer.currentState == CSVideoPlayer.STATE_PLAYING) {
                    try {
                        msec = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                    }
                }
                controller.setNeedView(this, position,0);
            } else if(historyActivity != null){
                if (historyActivity.mVideoView.currentState == CSVideoPlayer.STATE_PAUSED || historyActivity.mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) {
                    try {
                        msec = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                    }
                }
                // The history host is flagged before setNeedView, so the flag is set by the time
                // that call runs.
                historyActivity.isCsVideoDetai = true;
                historyActivity.setNeedView(this, position, 0);

            }
            // The detail page gets the item id and the offset in milliseconds. The two analytics
            // events are sent only for this item type.
            SwitchPageUtils.openCsVideoDetailsActivity(context,infoBean.getId(),msec);
            Properties properties = new Properties();
            StatService.trackCustomKVEvent(
                    context,
                    "往期精选_点击视频标题",
                            properties);
            MobclickAgent.onEvent(context, "history_video");
        } else if(hits != null){
            // This branch serves search rows. If no search host or player is present, the offset
            // stays 0 and no host is told.
            int msec = 0;
            if (searchFragment != null && searchFragment.mVideoView != null) {

                if (searchFragment.mVideoView.currentState == CSVideoPlayer.STATE_PAUSED || searchFragment.mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) {
                    try {
                        // The offset is read only if this row started the current playback. For
                        // example, with playedPosition 2, tapping row 2 passes the player's
                        // position, while tapping row 5 passes 0.
                        if(playedPosition == position){
                            msec = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                        }else {
                            msec = 0;
                        }
                    } catch (Exception e) {
                    }
                }
                searchFragment.setNeedView(this, position, 0);
            }
            SwitchPageUtils.openCsVideoDetailsActivity(context,hits.get_source().getId(),msec);
        } else if (tagInfoList != null){
            int msec = 0;
            // This branch serves tag-list rows and follows the same playedPosition rule as the
            // search branch.
            if(tagListActivity != null && tagListActivity.mVideoView != null){

                if (tagListActivity.mVideoView.currentState == CSVideoPlayer.STATE_PAUSED || tagListActivity.mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) {
                    try {
                        if(playedPosition == position){
                            msec = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                        }else {
                            msec = 0;
                        }
                    } catch (Exception e) {
                    }
                }
                tagListActivity.setNeedView(this, position, 0);
            }
            SwitchPageUtils.openCsVideoDetailsActivity(context,tagInfoList.getObject().getId(),msec);
        }

    }

    /**
     * Returns the cover container's width and height. Before layout both are 0. The fallback is
     * width 0 and height 205 dp converted to pixels.
     */
    public int[] getNeedViewSize() {
        if (coverContainer != null){
            return new int[]{coverContainer.getWidth(), coverContainer.getHeight()};
        }else {
            return new int[]{0,AppUIUtils.dip2px(context,205)};
        }
    }

    /**
     * Returns the bound recommend bean, which may be null for search or tag rows.
     */
    public RecommendPageData.InfoListBean.ObjectBean getNeedViewRes() {
       return  infoBean;
    }

    /**
     * This dereferences hits, so it needs a search hit to have been bound.
     */
    public Source getNeedViewmHits() {

        return hits.get_source();
    }

    /**
     * This dereferences tagInfoList, so it needs a tag item to have been bound.
     */
    public TagInfoListBean getNeedViewTagInfo() {
        return tagInfoList.getObject();
    }

    /**
     * 内容区域点击事件监听器
     */
    private OnClickListener contentClickListener = new OnClickListener() {

        // Container taps open details, cover taps try to play, and tag taps open the tag list. Any
        // other id opens details.
        @Override
        public void onClick(View v) {


            switch (v.getId()) {
                case R.id.vrvi_container_vedio:
                    openDetails();
                    break;
                case R.id.vrvi_fl_cover_container:// 播放
                    // A row counts as already in detail when its host reports an attached view at
                    // this same position. For example, a host flag of true at position 3 makes a
                    // tap on row 3 do nothing, while row 4 goes on to play.
                    boolean isInDetail = false;
                    if (controller != null) {
                        isInDetail = controller.getNeedViewFlag()
                            && ( controller.getNeedViewPosition() == position);
                    }else if(historyActivity != null){
                        isInDetail = historyActivity.getNeedFlag()
                                && ( historyActivity.getCurNeedPos() == position);
                    }else if(searchFragment != null){
                        isInDetail = searchFragment.getNeedFlag()
                                && ( searchFragment.getCurNeedPos() == position);
                    }else if(tagListActivity != null){
                        isInDetail = tagListActivity.getNeedFlag()
                                && ( tagListActivity.getCurNeedPos() == position);
                    }
                    if (isInDetail) {
                        break;
                    }


                    // The mobile-data dialog appears only when there is no wifi, the user has
                    // never chosen to continue (PLAY_IS_PASS false), and mobile data is connected.
                    // With no network at all, play is attempted directly.
                    if (!NetworkUtils.isWifiConnected(context)
                            && !PreferenceHelper.getBoolean(context,"PLAY_IS_PASS")
                            && NetworkUtils.isMobileConnected(context)) {
                        showNotWifiDialog(context);
                    }else {
                        recordAndPlay();
                        // This is recorded when play starts from this branch or from the
                        // dialog's continue path.
                        playedPosition = position;
                    }
                    break;
                // Tapping the tag opens the tag list for the first tag's id and name, after two
                // analytics events.
                case R.id.tv_recom_video_name:
                    if(infoBean.getTagsList() != null && infoBean.getTagsList().size()>0){
                        Properties properties = new Properties();
                        StatService.trackCustomKVEvent(
                                context,
                                "推荐_点击视频标题标签",
                                properties);
                        MobclickAgent.onEvent(context, "recomm_videoItem");
                        SwitchPageUtils.openTagListActivity(context,infoBean.getTagsList().get(0).getId(),infoBean.getTagsList().get(0).getTagName());
                    }

                    break;
                default:
                    openDetails();
                    break;
            }
        }
    };

    // ========================非wifi环境显示对话框================================
    private Dialog dialog;
    /**
     * Starts true, so the dialog consumes key events. Either button sets it false after closing
     * the dialog, so any later dialog lets keys such as Back through.
     */
    private boolean dialogDismissable = true;

    /**
     * 对话框点击事件监听器
     */
    private OnClickListener dialogClickListener = new OnClickListener() {

        // Continue stores PLAY_IS_PASS as true, so later cover taps skip the dialog, then plays
        // and records this row as the one playing. Cancel only closes the dialog.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dnw_tv_continue_play:// 是否直接播放
                    PreferenceHelper.putBoolean(context, "PLAY_IS_PASS", true);
                    recordAndPlay();
                    playedPosition = position;
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                        dialogDismissable = false;
                    }
                    break;
                case R.id.dnw_tv_cancel_play:
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                        dialogDismissable = false;
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
