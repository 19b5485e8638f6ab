/*
 * Displays one video entry in a list row. bindData fills in the title, duration, description,
 * source name, relative time and a keyword tag of at most four characters. release then loads the
 * cover image and shows the play icon. One click listener routes every tap: a cover tap logs a
 * play event through StatService, but on a mobile network it first asks in a dialog until the user
 * agrees once, a choice kept in the PLAY_IS_PASS preference. A row tap opens the detail page with
 * the list player's current position, and a source-name tap opens the source page.
 */
package com.allevo.qiyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import com.common.utils.TimeUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HistoryAllListActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;

import java.util.Properties;

public class HistoryListVideo extends RelativeLayout implements BindableView {

    /**
     * Shared by the cover, the row container and the source name, which init registers. Each view
     * id picks one action, and any other id falls back to the detail page.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vrvi_fl_cover_container:
                    // When the list activity has its flag set and its current position equals this
                    // row's position, a cover tap does nothing: it neither shows the dialog nor
                    // logs a play.
                    if (listActivity != null && listActivity.getNeedFlag()) {
                        if (listActivity.getCurNeedPos() == position) {
                            return;
                        }
                    }
                    // The dialog appears only when all three conditions hold: not on Wi-Fi,
                    // PLAY_IS_PASS not yet set, and on a mobile network. A non-Wi-Fi connection
                    // that is not mobile falls through to trackPlay.
                    if (!NetworkUtils.isWifi(context)) {
                        if (!PreferenceHelper.getBoolean(context, "PLAY_IS_PASS")) {
                            if (NetworkUtils.isMobile(context)) {
                               showNotWifiDialog(context);
                                return;
                            }
                        }
                    }
                    trackPlay();
                    break;
                case R.id.vrvi_container_vedio:
                    openDetail();
                    break;
                // bindData hides the source name when the bean has no article source; the null
                // check keeps a click from jumping anywhere in that case.
                case R.id.tv_recom_video_name: {
                    if (video.getArticleSource() != null) {
                        SwitchPageUtils.jumpSourceDetailActivity(context, video.getArticleSource().getId());
                    }
                }
                break;
                default:
                    openDetail();
                    break;
            }
        }

    };
    private TextView titleView;
    private TextView timeView;
    private TextView subtitleView;
    private TextView sourceNameView;
    private TextView typeView;

    private Context context;

    private FrameLayout coverContainer;
    /**
     * Row index, set by the list-activity constructor and refreshed on every bindData call. It is
     * compared with the list activity's current position so repeat cover taps are ignored.
     */
    private int position;
    private ImageView coverImage;
    private RecommendPageData.InfoListBean.ObjectBean video;
    /**
     * Together with imageLoaded, decides whether release loads the cover. The load runs when
     * nothing has been loaded since the last rebind or when the previous attempt reported failure;
     * for example, a failed first load sets this to true, so the next release retries.
     */
    private boolean coverLoadFailed = false;
    private boolean imageLoaded = false;
    private TextView durationView;

    private ImageView shadeImage;


    private CommonActivity activity;
    private ImageView startIcon;
    private int screenWidth;

    private RelativeLayout container;
    private Dialog notWifiDialog;


    public HistoryListVideo(Context context) {
        super(context);
        init(context);
    }

    public HistoryListVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryListVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only this constructor sets listActivity. Rows built through the other three leave it null,
     * so they skip the repeat-tap check, play tracking and the playback handoff in openDetail.
     */
    public HistoryListVideo(HistoryAllListActivity activity, int position) {
        super(activity);
        this.listActivity = activity;
        this.position=position;
        init(activity);
    }

    /**
     * Every view looked up here is used by later binds and clicks, so the inflated layout must
     * contain all of these ids.
     */
    private void init(Context context) {
        this.context = context;
        this.screenWidth = AppUIUtils.getScreenWidth(this.context);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_vedio_item, this);
        container = (RelativeLayout) findViewById(R.id.vrvi_container_vedio);

        titleView = (TextView) findViewById(R.id.vrvi_vedio_title);
        subtitleView = (TextView) findViewById(R.id.vrvi_vedio_subtitle);
        sourceNameView = (TextView) findViewById(R.id.tv_recom_video_name);
        timeView = (TextView) findViewById(R.id.tv_recom_video_time);
        typeView = (TextView) findViewById(R.id.vrvi_item_type);
        coverContainer = (FrameLayout) findViewById(R.id.vrvi_fl_cover_container);
        coverImage = (ImageView) findViewById(R.id.vrvi_image_vedio);


        startIcon = (ImageView) findViewById(R.id.vrvi_iv_start_icon);
        durationView = (TextView) findViewById(R.id.vrvi_iv_time);

        coverContainer.setOnClickListener(itemClickListener);
        container.setOnClickListener(itemClickListener);
        sourceNameView.setOnClickListener(itemClickListener);

    }

    /**
     * The position is updated on every call, even when data is not a video bean. Texts are rebound
     * only when a different object arrives, compared by identity, while release still runs each
     * time, so a cover whose load failed gets another try on a later bind of the same item.
     */
    @Override
    public void bindData(Object data, int pos) {
        this.position=pos;
        if(data!=null&& data instanceof  RecommendPageData.InfoListBean.ObjectBean) {

            if (data != this.video) {
                this.video = (RecommendPageData.InfoListBean.ObjectBean) data;
                bindData(this.video);
            }

            release();
        }
    }

    @Override
    public void release() {

        if (!imageLoaded || coverLoadFailed) {
            // Marked loaded before the asynchronous request finishes, so repeated calls do not
            // start duplicate loads; the callback then records failure so a later call can retry.
            imageLoaded = true;
            ImageFetcher.getInstance().loadImage(this.context, this.video.getCoverUrl(), coverImage,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable
                            .default_image,

                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isSuccess, Drawable bitmap) {
                            coverLoadFailed = !isSuccess;
                        }
                    });
        }
        startIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Runs only when a new bean arrives, and clears imageLoaded so the following release loads the
     * new cover. An empty title leaves whatever text the view held before, while an empty duration
     * is cleared, and an empty description or missing source hides its view.
     */
    private void bindData(RecommendPageData.InfoListBean.ObjectBean video) {
        if (null != video) {
            imageLoaded = false;
            if (!Utils.isEmpty(video.getTitle())) {
                titleView.setText(video.getTitle());
            }
            if (!Utils.isEmpty(video.getVideoTime())) {
                durationView.setText(video.getVideoTime());
            } else {
                durationView.setText("");
            }
            if (Utils.isEmpty(video.getDescription())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(video.getDescription());
                subtitleView.setVisibility(View.VISIBLE);
            }
            if (video.getArticleSource() == null) {
                sourceNameView.setVisibility(View.GONE);
            } else {
                sourceNameView.setVisibility(View.VISIBLE);
                sourceNameView.setText(video.getArticleSource().getNickname());
            }
            timeView.setText(TimeUtils.changeTimeToDesc(video.getRecommendDate()));
            if (!TextUtils.isEmpty(video.getKeyword())) {
                typeView.setVisibility(VISIBLE);
                // Keywords are cut to their first four characters and padded with a space on each
                // side; for example "ABCDEF" shows as " ABCD " and "AB" as " AB ".
                if(video.getKeyword().length()>=4){
                    String keyword=video.getKeyword().substring(0,4);
                    typeView.setText(" " + keyword + " ");
                }else {
                    typeView.setText(" " + video.getKeyword() + " ");
                }

            }else{
                typeView.setVisibility(GONE);
            }
        }
    }


    /**
     * Sends an Article_Video_Play custom event with the video id, title and URL, using the literal
     * string "null" for each when no video is bound. Rows without a list activity send nothing.
     */
    private void trackPlay() {
        if (listActivity != null) {
            Properties prop=new Properties();
            if (video != null) {
                prop.setProperty("Video_id", video.getId());
                prop.setProperty("Video_title", video.getTitle());
                prop.setProperty("Video_Url", video.getVideoUrl());
            }else{
                prop.setProperty("Video_id", "null");
                prop.setProperty("Video_title", "null");
                prop.setProperty("Video_Url", "null");
            }
            StatService.trackCustomKVEvent(context,"Article_Video_Play",prop);
            if (listActivity != null) {
            }
        }
    }





    /**
     * 展示是否要在非wifi的网络下播放的提示框
     */
    private void showNotWifiDialog(Context mContext) {
        // Built once and reused until a button dismisses it and sets the field to null, after
        // which the next call builds a fresh dialog.
        if (null == notWifiDialog) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_not_wifi, null);
            notWifiDialog = new Dialog(getContext(), R.style.video_hint_dialog);
            notWifiDialog.setContentView(dialogView);
            notWifiDialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams params = notWifiDialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            notWifiDialog.getWindow().setGravity(Gravity.CENTER);
            dialogView.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(dialogClickListener);
            dialogView.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(dialogClickListener);
        }
        if (!notWifiDialog.isShowing()) {
            notWifiDialog.show();
        }
        // Returning true consumes key events, so while backKeyEnabled is true the back key cannot
        // close the dialog. Either button sets it to false and nothing sets it back, so dialogs
        // shown later let the back key through.
        notWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return backKeyEnabled;
            }
        });
    }

    private boolean backKeyEnabled = true;

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dnw_tv_cancel_play:
                    if (notWifiDialog != null) {
                        notWifiDialog.dismiss();
                        notWifiDialog = null;
                        backKeyEnabled = false;
                    }
                    break;
                case R.id.dnw_tv_continue_play:
                    // Storing PLAY_IS_PASS makes itemClickListener skip the dialog from then on,
                    // so the user is asked only until they choose to continue once.
                    PreferenceHelper.putBoolean(context, "PLAY_IS_PASS", true);
                    trackPlay();
                    if (notWifiDialog != null) {
                        notWifiDialog.dismiss();
                        notWifiDialog = null;
                        backKeyEnabled = false;
                    }
                    break;
            }
        }
    };
    private HistoryAllListActivity listActivity;

    /**
     * Opens the video detail page. When the list's player is in STATE_PAUSED or STATE_PLAYING, the
     * current playback position is passed on so the detail page can continue from there. Any
     * failure while reading it leaves 0.
     */
    private void openDetail() {

        if (video != null) {
            int needTime = 0;
            if (listActivity != null) {

                if (listActivity.mVideoView.currentState == CSVideoPlayer.STATE_PAUSED
                    || listActivity.mVideoView.currentState == CSVideoPlayer.STATE_PLAYING
                    ) {
                    try {
                    needTime = MediaPlayerManager.getInstance()
                            .mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                    }

                }
                // Set whenever a row with a list activity opens the detail page, whatever the
                // player state.
                listActivity.isCsVideoDetai = true;

            }
            SwitchPageUtils.openCsVideoDetailsActivity(context, video.getId(), needTime);
        }
    }
    /**
     * Returns the cover container's current size in pixels, which is 0 by 0 before layout. The
     * fallback of width 0 and a 205 dp height applies only when the lookup in init found no
     * container.
     */
    public int[] getNeedViewSize() {
        int[] size = null;
        if (coverContainer != null) {
            size = new int[2];
            size[0] = coverContainer.getWidth();
            size[1] = coverContainer.getHeight();
            return size;
        }
        size = new int[2];
        size[0] = 0;
        size[1] = AppUIUtils.dip2px(context, 205);
        return size;
    }

    /**
     * The bean from the latest bindData call that carried a new video; null before the first one.
     */
    public RecommendPageData.InfoListBean.ObjectBean getNeedViewRes() {
        return video;
    }

}
