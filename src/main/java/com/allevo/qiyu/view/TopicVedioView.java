/*
 * Shows one video row for either an Article or a SubscribeContent: title, description, duration,
 * source or publish time, and a cover image that is loaded lazily. A host calls bindData with the
 * item and its row position. Binding fills the text fields and resets the cover, then calls
 * release, which loads the cover and shows the play icon. Tapping the text area opens the video
 * details page, carrying the playback offset when this row is the one playing inline. Tapping the
 * cover asks the TopicVideoController or the RecommendSubscribeFragment to attach its player here,
 * first showing a confirmation dialog on a non-WiFi connection; the host then reads the cover size
 * and the bound item through the public getters.
 */
package com.allevo.qiyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import com.common.utils.TimeUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.TopicVideoController;
import com.allevo.qiyu.ui.fragment.RecommendSubscribeFragment;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;

import java.util.Properties;

/**
 * Implements BindableView so one instance can be rebound to many items. Which host was passed to
 * the constructor, controller or fragment, decides where play requests and position checks go.
 */
public class TopicVedioView extends RelativeLayout implements BindableView {
    /**
     * Each bind overwrites only the field matching the item's type, so after rebinding from one
     * type to the other both fields can be set; release and openDetails check article first.
     */
    private Article article;
    private SubscribeContent subscribeContent;
    /**
     * Set only by the constructor that takes it; the constructors that take neither host leave
     * both null, and then play records nothing and attaches nothing.
     */
    private TopicVideoController controller;
    private RecommendSubscribeFragment fragment;
    private TextView timeView;
    /**
     * loaded is cleared by every bind and set when release starts a cover load; loadFailed is set
     * from the load callback, so a repeated release reloads only after a fresh bind or a failed
     * load.
     */
    private boolean loadFailed = false;
    private boolean loaded = false;
    private String text;

    private CommonActivity activity;
    private Context context;

    private TextView titleView;
    private TextView subtitleView;
    private ImageView coverView;

    private FrameLayout coverContainer;
    private RelativeLayout videoContainer;


    private TextView sourceView;

    private ImageView playIcon;
    /**
     * 视频总时长
     */
    private TextView durationView;
    private TextView extraTextView;

    /**
     * 是否非WiFi的对话框
     */
    private Dialog notWifiDialog;

    /**
     * This and the AttributeSet constructors leave position at 0 until the first bindData call.
     */
    public TopicVedioView(Context context) {
        super(context);
        initView(context);
    }

    public TopicVedioView(Context context, TopicVideoController controller, int position) {
        super(context);
        this.controller = controller;
        this.position = position;
        initView(context);
    }

    public TopicVedioView(Context context, RecommendSubscribeFragment fragment, int position) {
        super(context);
        this.fragment = fragment;
        this.position = position;
        initView(context);
    }

    public TopicVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopicVedioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context must be a CommonActivity, because the cast below throws otherwise; activity
     * supplies the night-mode flag used for the cover placeholder.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.view_topic_vedio_item, this);
        videoContainer = (RelativeLayout) findViewById(R.id.vrvi_container_vedio);
        titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
        subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
        coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
        coverView = (ImageView) findViewById(R.id.vrvi_image_vedio);
        sourceView = (TextView) findViewById(R.id.tv_recom_video_name);
        timeView = (TextView) findViewById(R.id.tv_recom_video_time);
        playIcon = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
        durationView = (TextView) findViewById(R.id.vrvi_iv_time);
        // 获取Activity
        activity = (CommonActivity) context;
        setListeners();
    }

    /**
     * Both areas share one listener, which branches on the clicked view's id.
     */
    private void setListeners() {
        videoContainer.setOnClickListener(videoClickListener);
        coverContainer.setOnClickListener(videoClickListener);
    }

    @Override
    public void bindData(Object data, int position) {
        this.position = position;
        // Null data updates only position and leaves the previous contents on screen. Otherwise
        // the bind methods clear loaded, so the release call below always starts a cover load.
        if (data != null) {
            if (data instanceof Article) {
                this.article = (Article) data;
                bindArticle(article);
            }
            if (data instanceof SubscribeContent) {
                this.subscribeContent = (SubscribeContent) data;
                bindSubscribe(subscribeContent);
            }
            // 这里不会播放 只是填充
            release();
        }
    }

    /**
     * Loads the cover only when no load has started since the last bind, or when the last load
     * failed. For example, bind then release starts a load; a second release after a successful
     * load does nothing but show the play icon again.
     */
    @Override
    public void release() {
        if (!loaded || loadFailed) {
            loaded = true;
            // Stays empty when neither item is bound; when both are set, the Article cover wins.
            String url = "";
            if (null != article) {
                url = article.getCoverUrl();
            } else if (subscribeContent != null) {
                url = subscribeContent.getCoverUrl();
            }
            // The placeholder drawable follows the app's night-mode flag.
            ImageFetcher.getInstance().loadImage(context,
                    url, coverView, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image,
                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean succ, Drawable drawable) {
                            loadFailed = !succ;
                        }
                    });
        }
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The cover is reset to a transparent image so a reused row does not show the previous item's
     * picture while the new one loads. An empty title leaves the previous title in place, while
     * duration and subtitle are cleared or hidden. timeView is not touched on this path.
     */
    private void bindArticle(Article article) {
        if (null != article) {
            loaded = false;
            // 复位文章封面
            coverView.setImageResource(R.drawable.touming_bg);
            if (!Utils.isEmpty(article.getTitle())) {
                titleView.setText(article.getTitle());
            }
            if (!Utils.isEmpty(article.getVideoTime())) {
                durationView.setText(article.getVideoTime());
            } else {
                durationView.setText("");
            }
            // The source line shows the source's nickname and is hidden when the article has no
            // source.
            if (null == article.getArticleSource()) {
                sourceView.setVisibility(GONE);
            } else {
                sourceView.setVisibility(VISIBLE);
                sourceView.setText(article.getArticleSource().getNickname());
            }
            if (Utils.isEmpty(article.getDescription())) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setText(article.getDescription());
                subtitleView.setVisibility(VISIBLE);
            }
        }
    }

    private void bindSubscribe(SubscribeContent subscribeContent) {
        if (null != subscribeContent) {
            loaded = false;
            // 复位文章封面
            coverView.setImageResource(R.drawable.touming_bg);
            if (!Utils.isEmpty(subscribeContent.getTitle())) {
                titleView.setText(subscribeContent.getTitle());
            }
            if (!Utils.isEmpty(subscribeContent.getVideoTime())) {
                durationView.setText(subscribeContent.getVideoTime());
            } else {
                durationView.setText("");
            }
            // Subscribe items always hide the source line and show the publish time instead.
            // changeTimeToDesc runs twice, once for the null test and once for the text; a null
            // result clears the time.
            sourceView.setVisibility(View.GONE);
            if (null != TimeUtils.changeTimeToDesc(subscribeContent.getPubDate())) {
                timeView.setText(TimeUtils.changeTimeToDesc(subscribeContent.getPubDate()));
            } else {
                timeView.setText("");
            }
            if (Utils.isEmpty(subscribeContent.getDescription())) {
                subtitleView.setVisibility(GONE);
            } else {
                subtitleView.setText(subscribeContent.getDescription());
                subtitleView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Row index from the constructor or the latest bindData; it is compared with the host's
     * current player position.
     */
    private int position;
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vrvi_container_vedio:
                    openDetails();
                    break;
                case R.id.vrvi_fl_cover_container:
                    // A tap is ignored when this row already holds the player. For example, with
                    // the controller showing its view at row 3, a tap on row 3's cover returns
                    // here, while a tap on row 5 goes on.
                    if (controller != null) {
                        if (controller.isNeedViewShowing() && controller.getNeedViewTop() == position) {
                            return;
                        }
                    } else {
                        // The fragment path checks its flag first, then the position, with the
                        // same effect.
                        if (fragment != null) {
                            if (fragment.getNeedFlag()) {
                                if (fragment.getCurNeedPos() == position) {
                                    return;
                                }
                            }
                        }
                    }
                    // 开始播放时验证网络状况
                    if (!NetworkUtils.isWifi(context) && !PreferenceHelper.getBoolean(context, "PLAY_IS_PASS") && NetworkUtils.isNetworkAvailable(context)) {
                        showNotWifiDialog(context);
                    } else {
                        play();
                    }
                    break;
            }
        }
    };
    // 标记 dialog 监听是否生效
    private boolean keyListenerEnabled = true;

    /**
     * "Continue" stores PLAY_IS_PASS so later taps skip the dialog. Both buttons dismiss the
     * dialog and drop it, so the next showNotWifiDialog builds a new one.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dnw_tv_continue_play:
                    PreferenceHelper.putBoolean(context, "PLAY_IS_PASS", true);
                    play();
                    if (null != notWifiDialog) {
                        notWifiDialog.dismiss();
                        notWifiDialog = null;
                        keyListenerEnabled = false;
                    }
                    break;
                case R.id.dnw_tv_cancel_play:
                    if (null != notWifiDialog) {
                        notWifiDialog.dismiss();
                        notWifiDialog = null;
                        keyListenerEnabled = false;
                    }
                    break;
            }
        }
    };

    /**
     * Records a play event, then hands this view and its position to the host that places the
     * player. The controller path reports the article and the fragment path reports the subscribe
     * content. Properties rejects null values, so a null id, title or URL on a present item is
     * reported as "null".
     */
    private void play() {
        // The controller is checked first, so a view built with a controller never reports to a
        // fragment; with neither host set, no event is recorded.
        if (controller != null) {
            Properties arg = new Properties();
            if (article != null) {
                arg.setProperty("Video_id", String.valueOf(article.getId()));
                arg.setProperty("Video_title", String.valueOf(article.getTitle()));
                arg.setProperty("Video_Url", String.valueOf(article.getVideoUrl()));
            } else {
                arg.setProperty("Video_id","null");
                arg.setProperty("Video_title","null");
                arg.setProperty("Video_Url","null");
            }
			/* 添加视频文章点击统计功能 */
			StatService.trackCustomKVEvent(context,
                    "Article_Video_Play", arg);
            controller.attachNeedView(this, position);
        } else {
            if (fragment != null) {
                Properties arg = new Properties();
                if (subscribeContent != null) {
                    arg.setProperty("Video_id", String.valueOf(subscribeContent.getId()));
                    arg.setProperty("Video_title", String.valueOf(subscribeContent.getTitle()));
                    arg.setProperty("Video_Url", String.valueOf(subscribeContent.getVideoUrl()));
                } else {
                    arg.setProperty("Video_id","null");
                    arg.setProperty("Video_title","null");
                    arg.setProperty("Video_Url","null");
                }
                /* 添加视频文章点击统计功能 */
                StatService.trackCustomKVEvent(context,
                        "Article_Video_Play", arg);
                fragment.setNeedView(this, position);
            }
        }
    }

    /**
     * @param context
     * @Description 显示对话框
     */
    private void showNotWifiDialog(Context context) {
        if (null == notWifiDialog) {
            View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dlg_not_wifi, null);
            notWifiDialog = new Dialog(getContext(), R.style.video_hint_dialog);
            notWifiDialog.setContentView(dialog);
            notWifiDialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams p = notWifiDialog.getWindow().getAttributes();
            p.height = LayoutParams.FILL_PARENT;
            p.width = LayoutParams.FILL_PARENT;
            notWifiDialog.getWindow().setGravity(Gravity.CENTER);
            dialog.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(dialogClickListener);
            dialog.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(dialogClickListener);
        }
        if (!notWifiDialog.isShowing()) {
            notWifiDialog.show();
        }
        notWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return keyListenerEnabled;
            }
        });
    }

    /**
     * @return void
     * @Description 跳转视频详情页
     */
    private void openDetails() {
        // The local position is the playback offset passed to the details page and hides the
        // row-index field, which is why the row is read through this.position below.
        int position = 0;
        if (null != article) {
            if (controller != null && controller.getNeedViewTop() == this.position) {
                // The current playback offset is carried over only when this item is the one
                // playing inline and the play state is STATE_PAUSED or STATE_PLAYING. Any exception
                // while reading it leaves the offset at 0.
                if (controller.videoPlayer.currentState == CSVideoPlayer.STATE_PAUSED
                        || controller.videoPlayer.currentState == CSVideoPlayer.STATE_PLAYING) {
                    try {
                        position = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                    }
                }
            }
            SwitchPageUtils.openCsVideoDetailsActivity(context, article.getId(), position);
        } else if (null != subscribeContent) {
            // Same rule as the controller path, using the fragment's current player position and
            // its video view state. It does not check the fragment's flag. If neither item is
            // bound, nothing is opened.
            if (fragment != null && fragment.getCurNeedPos() == this.position) {
                if (fragment.mVideoView.currentState == CSVideoPlayer.STATE_PAUSED
                        || fragment.mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) {
                    try {
                        position = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                    }
                }
            }
            SwitchPageUtils.openCsVideoDetailsActivity(context, subscribeContent.getId(), position);
        }
    }

    /**
     * Returns the cover area's width and height in pixels; before layout, View.getWidth and
     * getHeight are 0. coverContainer is assigned in initView, so the fallback of width 0 and
     * 205dp converted by AppUIUtils.dip2px applies only when that lookup found no view.
     */
    public int[] getNeedViewSize() {
        if (null != coverContainer) {
            return new int[] {coverContainer.getWidth(), coverContainer.getHeight()};
        } else {
            return new int[] {0, AppUIUtils.dip2px(context, 205)};
        }
    }

    /**
     * Returns the bound Article, or null when none has been bound. It can still hold an earlier
     * Article after a SubscribeContent bind.
     */
    public Article getNeedViewRes() {
        return article;
    }

    /**
     * Returns the bound SubscribeContent, null until one is bound, with the same carry-over after
     * an Article bind.
     */
    public SubscribeContent getSubNeedViewRes() {
        return subscribeContent;
    }

}
