/*
 * Shows a pull-to-refresh feed backed by RecommendArticleModel and floats one inline video player
 * over the list, inside the root FrameLayout. The model sends page results to onLoadFinish, which
 * fills RecommendPageAdapter2, updates the date title and completes the header and footer refresh.
 * setNeedView swaps in a fresh CSVideoPlusByAction sized and placed over a RecommendVedioView row
 * and starts playback. While needFlag is true, the scroll and pull callbacks keep that player
 * aligned with the row and release it once the row leaves the visible window. Player callbacks
 * drive the switch into and out of fullscreen, which saves and restores the player's geometry, the
 * window flags and the orientation.
 */
package com.allevo.qiyu.ui.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.log.DLog;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.model.base.BaseModel;
import com.common.system.MainApplication;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.RecommendPageAdapter2;
import com.allevo.qiyu.ui.adapter.RecommendPageAdapter2.FeedItem;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.RecommendSelectedFragment;
import com.allevo.qiyu.ui.model.RecommendArticleModel;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.RecommendVedioView;

/**
 * Listens to list scrolling, model loads, header/footer refresh and pull distance at once, so all
 * of them share needFlag, needView and videoView.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class RecommendVideoController2 extends BaseController implements
                                                      AbsListView.OnScrollListener,
        BaseModel.IModelListener,
        PullToRefreshBase.OnRefreshingListener,
        PullToRefreshBase.OnScrollByPullToListener {
    /**
     * Broadcast actions handled by NeedViewReceiver: each only sets needFlag and touches no views.
     */
    public static final String CANCEL_NEED_VIEW_ACTION = "cancel_need_view";
    public static final String CREATE_NEED_VIEW_ACTION = "create_need_view";
    private View rootView;
    private PullToRefreshSimpleListView pullRefreshList = null;
    private RecommendPageAdapter2 adapter;
    private RecommendArticleModel model;
    protected PageLoadListener pageLoadListener;
    public ListView listView;
    private TextView titleView;
    /**
     * Upper bound for the title's white background alpha in day mode, reached only when the focus
     * view has scrolled fully off its own height.
     */
    private int maxTitleAlpha = 191;
    public int titleAlpha;
    private boolean titleScrollEnabled = false;
    private ImageFetcher imageFetcher;
    private BaseFragment fragment;
    private Activity activity;
    private Context context;
    private Handler handler;
    private NeedViewReceiver needViewReceiver;

    /**
     * Starts as the player inflated from the layout and is replaced by a new instance on each
     * successful setNeedView call.
     */
    public CSVideoPlusByAction videoView;
    /**
     * Gates all player tracking: onScroll, onScrollByPullTo and onScrollByPullToCancel move the
     * player only while this is true.
     */
    public boolean needFlag = false;
    private View needView;//指示播放视频View
    private int needViewPosition;//指示播放视频View的position
    private int[] needViewSize;//指示播放视频View的大小信息
    /**
     * Player geometry recorded by enterFullscreen and written back by exitFullscreen; these stay
     * zero until fullscreen has been entered once.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    private float savedX = 0.0f;
    private float savedY = 0.0f;

    /**
     * Value from the last onScroll where the stored first visible position was 1: 248dp in pixels
     * minus that first child's top.
     */
    public int scrollOffset;

    private HomeActivity homeActivity;


    /**
     * The host activity is cast to HomeActivity, so any other host throws ClassCastException;
     * onLoadFinish later reads its saved list state and night-mode flag through this reference.
     */
    public RecommendVideoController2(View view, BaseFragment fra, ImageFetcher imageView) {
        rootView = view;
        imageFetcher = imageView;
        context = fra.getActivity();
        fragment = fra;
        if (fra != null) {
            activity = fra.getActivity();
        }
        handler = new Handler();
        initEmptyView(view);
        initModel();
        initViews(view);
        homeActivity = (HomeActivity) context;
    }

    public void refreshData() {
        model.refresh();
    }

    /**
     * Navi id "2" selects the feed, register(this) routes results to onLoadFinish, and the first
     * page is requested immediately.
     */
    private void initModel() {
        model = new RecommendArticleModel();
        model.setNaviId("2");
        model.register(this);
        model.requestNextPage();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // Hidden until setNeedView supplies a row to play over.
        videoView = (CSVideoPlusByAction) view.findViewById(R.id.fr_video_view);
        videoView.setVisibility(View.GONE);
        //videoView 接受信息
        needViewReceiver = new NeedViewReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCEL_NEED_VIEW_ACTION);
        intentFilter.addAction(CREATE_NEED_VIEW_ACTION);
        // Registered here and again in onResume only when the field is null, so at most one
        // receiver instance is registered at a time.
        context.registerReceiver(needViewReceiver, intentFilter);
        titleView = (TextView) view.findViewById(R.id.fr_main_title);
        pullRefreshList = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshingListener(this);
        adapter = new RecommendPageAdapter2(fragment.getActivity(), this, imageFetcher);
        listView = pullRefreshList.getRefreshableView();
        pullRefreshList.setOnScrollListener(this);
        pullRefreshList.setMyScrollListenerByPullTo(this);
        listView.setAdapter(adapter);
    }

    private void initEmptyView(View view) {
    }

    /**
     * Skips null dates and unchanged text, so repeated scroll events don't reset the title or log
     * each time.
     */
    private void setTitle(String date) {
        if (date != null && !date.equals(titleView.getText())) {
            DLog.d("duzx", "setTitle " + date);
            titleView.setText(date);
        }
    }

    /**
     * Day-mode title background: white with the given alpha, 0 transparent to 255 opaque.
     */
    private void setTitleAlpha(int alpha) {
        titleView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
    }

    @Override
    public void loadData() {
        model.requestNextPage();
    }
    @Override
    public void onPause() {
        // Clearing the field marks the receiver as unregistered, so a second onPause does not
        // unregister again and onResume knows to create a new one.
        if (needViewReceiver != null) {
            context.unregisterReceiver(needViewReceiver);
            needViewReceiver = null;
        }
    }
    @Override
    public void onResume() {
        if (needViewReceiver == null) {
            needViewReceiver = new NeedViewReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CANCEL_NEED_VIEW_ACTION);
            intentFilter.addAction(CREATE_NEED_VIEW_ACTION);
            context.registerReceiver(needViewReceiver, intentFilter);
        }
    }
    public void clearNeedFlag() {
        needFlag = false;
    }
    @Override
    public View getView() {
        return pullRefreshList;
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorDetail, boolean isResultEmpty, boolean refreshed, boolean hasNextPage) {
        // A non-empty result rebinds the adapter with every article group and focus image held by
        // the model, not only the newest page.
        if (isResultEmpty == false) {
            pullRefreshList.setVisibility(View.VISIBLE);
            adapter.loadData(this.model.getArticleGroups(), this.model.getFocusImages());
            if (refreshed) {
                // After a refresh the visible window is reset to the top five rows. The delayed
                // notifyVisibleItems then releases tagged rows -1 through 4 once the list has had
                // 500 ms to lay them out.
                firstVisibleItem = 0;
                visibleItemCount = 5;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyVisibleItems();
                    }
                }, 500);
            }
        } else {
            pullRefreshList.setVisibility(View.GONE);
        }
        // The listener is told about every load, including empty and failed ones.
        if (pageLoadListener != null) {
            pageLoadListener.onPageLoaded(errorCode, errorDetail, isResultEmpty);
        }
        DLog.d("duzx", "onLoadFinish hasNextPage = " + hasNextPage);
        // Only a header refresh resets the title, taken from the first adapter item's group date.
        if (refreshed) {
            pullRefreshList.onHeaderRefreshComplete(hasNextPage, 0);
            FeedItem item = adapter.getItemAt(0);
            if (item != null) {
                setTitle(item.groupDate);
            }
        }
        // The footer is completed on every load, so a failed next-page request also leaves the
        // loading state.
        pullRefreshList.onFooterRefreshComplete(hasNextPage, errorCode);
        // A list state saved in HomeActivity is applied once and then cleared, so later loads
        // don't jump back to it.
        if (homeActivity.mParcelable != null) {
            listView.onRestoreInstanceState(homeActivity.mParcelable);
            homeActivity.mParcelable = null;
        }
    }

    public void setPageLoadListener(PageLoadListener l) {
        pageLoadListener = l;
    }

    public interface PageLoadListener {
        public void onPageLoaded(int errorCode, String errorDetail, boolean isResultEmpty);
    }

    @Override
    public void onHeaderRefreshing() {
        // Refreshing rebuilds the rows under the player, so an active video is released before the
        // model reloads.
        if (needFlag && videoView != null && needView != null) {
            releaseVideo();
        }
        model.refresh();
    }

    @Override
    public void onFooterRefreshing() {
        model.loadNextPage();
    }

    @Override
    public void onScrollByPullToCancel() {
        if (needFlag && videoView != null && needView != null) {
            // When a pull is cancelled the player animates back to the row's current y.
            AnimateUtils.loadTranslate_Y_Anim(context, videoView, needView.getY());
        }
    }

    @Override
    public void onScrollByPullTo(int yScrollDistance) {
        if (!needFlag || videoView == null || needView == null) {
            return;
        }
        // Keeps the player over the row while the list is pulled, e.g. row y 300 and pull 40 puts
        // the player at 260.
        videoView.setY(needView.getY() - yScrollDistance);
    }

    public int firstVisibleItem;
    public int visibleItemCount;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //当视频播放时：
        //1、listView滑动，视频始终位于recommend View下边即可；
        //2、视频播放超出滑动范围--恢复状态(释放)
        if (needFlag && videoView != null && needView != null) {
            // Each scroll re-pins the player 48dp below the row's top.
            videoView.setY(needView.getY() + DensityUtils.dipToPx(context, 48.0F));
            // The row counts as out of range when it lies beyond the visible span widened by one
            // position. E.g. needViewPosition 5 and visibleItemCount 4: firstVisibleItem 7 gives 6
            // > 5 and firstVisibleItem 2 gives 4 < 5, both releasing, while 3 to 6 keep the
            // player.
            if (firstVisibleItem - 1 > needViewPosition || firstVisibleItem - 2 + visibleItemCount < needViewPosition) {
                //播放的视频超出了范围，停止视频并释放播放器资源
                int currentState = videoView.currentState;
                // A playing video is first paused by clicking its own start button, so the
                // player's state machine leaves PLAYING before onStart and releaseVideo reset it.
                if (currentState == CSVideoPlayer.STATE_PLAYING) {
                    videoView.startButton.callOnClick();
                }
                videoView.onStart();
                Log.i("seantest", " 超出范围 ");
                releaseVideo();
            }
        }
        // The fields keep the raw list values for notifyVisibleItems. The local is then lowered by
        // one for adapter lookup, so list positions 0 and 1 both read adapter item 0.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        if (firstVisibleItem > 0) {
            firstVisibleItem--;
        }
        FeedItem item = adapter.getItemAt(firstVisibleItem);
        if (item != null) {
            setTitle(item.groupDate);
            // Child index uses the lowered local, which is 0 here, so the first child's top drives
            // the offset. E.g. at 3 pixels per dp, 248dp is 744px, and a top of -200 gives 944,
            // past the fixed 862 threshold.
            if (this.firstVisibleItem == 1) {
                View firstVisibleItemView = view.getChildAt(firstVisibleItem);
                View focusImageView = listView.getChildAt(0);
                scrollOffset = AppUIUtils.convertDipToPx(context, 248) - firstVisibleItemView.getTop();
                if (scrollOffset > 862) {
                    if (homeActivity.mBaseApp.isNightMode()) {
                        titleView.setBackgroundColor(context.getResources().getColor(R.color.qiyi_title_night));
                    } else {
                        // Day-mode alpha grows as the first child scrolls up: height 600 and
                        // bottom 300 give 0.5 × 191, truncated to 95.
                        titleAlpha = (int) (1.0f * (focusImageView.getHeight() - focusImageView.getBottom()) / focusImageView.getHeight() * maxTitleAlpha);
                        titleView.setBackgroundColor(Color.argb(titleAlpha, 255, 255, 255));
                    }
                } else {
                    if (homeActivity.mBaseApp.isNightMode()) {
                        titleView.setBackgroundColor(context.getResources().getColor(R.color.qiyi_item_bg_night));
                    } else {
                        titleView.setBackgroundColor(Color.WHITE);
                    }
                }
            } else if (this.firstVisibleItem == 0) {
                if (homeActivity.mBaseApp.isNightMode()) {
                    titleView.setBackgroundColor(context.getResources().getColor(R.color.qiyi_item_bg_night));
                } else {
                    titleView.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Collapses the player to zero height, resets its state, releases its surface and hides it.
     * setNeedView removes it from the root and builds a new player, so the released surface is not
     * reused there.
     */
    public void releaseVideo() {
        if (videoView != null) {
            Log.i("seantest", "releaseSurfaceView: **********");
            android.view.ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.height = 0;
            videoView.setLayoutParams(layoutParams);
            videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            videoView.surfaceHolder.getSurface().release();
            videoView.setVisibility(View.GONE);
            needFlag = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A touch-driven scroll hides the inline mute button and bottom bar, but leaves them alone
        // while fullscreen.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (!videoView.isFullscreen) {
                videoView.muteButton.clearAnimation();
                videoView.bottomLayout.clearAnimation();
                videoView.muteButton.setVisibility(View.INVISIBLE);
                videoView.bottomLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Rows are released only once scrolling settles, not on every frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            notifyVisibleItems();
        }
    }

    /**
     * 只需notify 前后一个item的view即可
     */
    private void notifyVisibleItems() {
        // Rows are found by the tag "recommend_item_view_" plus the position, from one before
        // firstVisibleItem up to the last visible position. Only views that are BindableView are
        // released.
        String tag;
        View view;
        for (int i = firstVisibleItem - 1; i < firstVisibleItem + visibleItemCount; i++) {
            tag = "recommend_item_view_" + i;
            view = listView.findViewWithTag(tag);
            if (view != null && view instanceof BindableView) {
                ((BindableView) view).release();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setNeedView(RecommendVedioView vedioView, int position) {
        android.util.Log.i("seantest", "setNeedView position : " + position);
        // A null row, or one that reports no size, leaves the current player in place and only
        // logs needFlag.
        if (vedioView != null) {
            needViewSize = vedioView.getNeedViewSize();
            needViewPosition = position;
            needView = vedioView;
            if (needViewSize != null) {
                //先删除videoView
                int childCount = ((FrameLayout) rootView).getChildCount();
                int videoIndex = -1;
                for (int i = 0; i < childCount; i++) {
                    View videoView1 = ((FrameLayout) rootView).getChildAt(i);
                    if (videoView1 instanceof CSVideoPlusByAction) {
                        Log.i("seantest", "removeView");
                        ((FrameLayout) rootView).removeView(videoView1);
                        videoIndex = i;
                        break;
                    }
                }
                //再通过 id 去查找 title view
                int titleIndex = videoIndex;
                for (int j = 0; j < ((FrameLayout) rootView).getChildCount(); j++) {
                    View mainTitle = ((FrameLayout) rootView).getChildAt(j);
                    if (mainTitle instanceof TextView && mainTitle.getId() == R.id.fr_main_title) {
                        titleIndex = j;
                        break;
                    }
                }
                videoView = null;
                videoView = new CSVideoPlusByAction(fragment.getActivity());
                //重新创建的view
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                ((FrameLayout) rootView).addView(videoView, titleIndex, videoParams);
                //动态设置videoView宽高
                android.view.ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                // needViewSize holds width at index 0 and height at index 1.
                layoutParams.width = needViewSize[0];
                layoutParams.height = needViewSize[1];
                videoView.setLayoutParams(layoutParams);
                videoView.setX(needView.getX());
                videoView.setY(needView.getY());
                videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                // Set before playback starts, so onScroll begins tracking this row at once.
                needFlag = true;
                RecommendPageData.InfoListBean.ObjectBean resBean = vedioView.getNeedViewRes();
                videoView.setUp(resBean, new Object[]{resBean.getTitle()});
                // Registered through a static method of CSVideoPlusByAction, pointing its
                // callbacks at playerListener so completion and fullscreen events come back here.
                CSVideoPlusByAction.setCSBuriedPointStandard(playerListener);
                // Playback starts by simulating a tap on the player's own start button.
                videoView.startButton.callOnClick();
                if (videoView.getVisibility() != View.VISIBLE) {
                    videoView.setVisibility(View.VISIBLE);
                }
            }
        }
        Log.i("seantest", "set view needFlag  = " + needFlag);
    }

    public interface FullscreenListener {
        public void onEnterFullscreen2();

        public void onExitFullscreen();
    }

    /**
     * Returns true only when it actually left fullscreen; otherwise it returns the false
     * isFullscreen value.
     */
    public boolean exitFullscreenIfShowing() {
        if (videoView.isFullscreen) {
            videoView.isFullscreen = false;
            exitFullscreen();
            return true;
        }
        return videoView.isFullscreen;
    }

    /**
     * Reverses enterFullscreen: restores the saved size and position, hides the volume dialog and
     * top bar, and turns tracking back on via needFlag.
     */
    private void exitFullscreen() {
        Log.i("seantest", "退出全屏");
        if (fullscreenListener != null) {
            fullscreenListener.onExitFullscreen();
        }
        needFlag = true;
        videoView.isFullscreen = false;
        if (videoView != null && videoView.volumeDialog != null) {
            videoView.volumeDialog.dismiss();
            if (videoView.backNotNetButton != null) {
                videoView.backNotNetButton.setVisibility(View.INVISIBLE);
            }
        }
        if (videoView.topLayout.getVisibility() == View.VISIBLE) {
            videoView.topLayout.clearAnimation();
            videoView.topLayout.setVisibility(View.INVISIBLE);
        }

        // When the bottom bar is showing, the mute button is shown first so that both can play the
        // hide animation together.
        if (videoView.bottomLayout.getVisibility() == View.VISIBLE) {
            videoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(videoView.muteButton, fragment.getActivity());
            AnimateUtils.anim_INVISIBLE(videoView.bottomLayout, fragment.getActivity());
        }
        videoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        videoView.setMyClickable(false);
        ((RecommendSelectedFragment) fragment).isFullScreen(false);
        android.view.ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = savedWidth;
        layoutParams.height = savedHeight;

        videoView.setLayoutParams(layoutParams);
        videoView.setX(savedX);
        videoView.setY(savedY);

        if (activity != null
                && (activity instanceof CommonActivity)
                && ((MainApplication) activity.getApplication()).isNightMode()) {
            ((CommonActivity) activity).setQuitFullscreenNightViewParams();
        }

        // The window ends with FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS both cleared, and
        // orientation is forced back to portrait only if it differs.
        fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attrs);
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stops row tracking, saves the inline geometry, stretches the player to the whole display,
     * then switches the window to fullscreen and landscape.
     */
    private void enterFullscreen() {
        Log.i("seantest", "进入全屏");

        if (fullscreenListener != null) {
            fullscreenListener.onEnterFullscreen2();
        }
        videoView.muteButton.clearAnimation();
        videoView.muteButton.setVisibility(View.INVISIBLE);
        // A touch lock is undone on entry: the mute icon resets, the lock clears and the music
        // stream volume is set to the player's pendingState value.
        if (CSVideoPlusByAction.isTouchLocked) {
            videoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = false;
            videoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoView.pendingState, 0);
        }
        videoView.topLayout.clearAnimation();
        videoView.topLayout.setVisibility(View.INVISIBLE);
        videoView.bottomLayout.clearAnimation();
        videoView.bottomLayout.setVisibility(View.INVISIBLE);

        // A paused video resumes through the shared MediaPlayerManager instance so fullscreen
        // opens playing.
        if (videoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }

        videoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        videoView.setMyClickable(true);
        ((RecommendSelectedFragment) fragment).isFullScreen(true);

        // Cleared so scroll and pull callbacks don't move the player while it covers the screen.
        needFlag = false;
        //保存视频信息
        savedX = videoView.getX();
        savedY = videoView.getY();
        videoView.setX(0);
        videoView.setY(0);

        // Measured size is saved before the layout params change, so exitFullscreen gets the
        // inline size back.
        savedHeight = videoView.getHeight();
        savedWidth = videoView.getWidth();
        WindowManager wm = fragment.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        android.view.ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // Width and height are swapped because the orientation turns landscape next. A 1080×1920
        // portrait display gives a player 1920 wide and 1080 tall.
        layoutParams.height = outMetrics.widthPixels;
        layoutParams.width = outMetrics.heightPixels;

        videoView.setLayoutParams(layoutParams);

        if (activity != null
                && (activity instanceof CommonActivity)
                && ((MainApplication) activity.getApplication()).isNightMode()) {
            ((CommonActivity) activity).setEnterFullscreenNightViewParams();
        }

        WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attrs);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Receives the two actions registered in initViews and onResume and only flips needFlag.
     */
    private class NeedViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_NEED_VIEW_ACTION.equals(intent.getAction())) {
                Log.i("seantest", "销毁 need View flag " );
                needFlag = false;
            } else if (CREATE_NEED_VIEW_ACTION.equals(intent.getAction())) {
                Log.i("seantest", "创建 need View flag " );
                needFlag = true;
            }
        }
    }

    /**
     * Logs the current flag on every read.
     */
    public boolean getNeedFlag() {
        Log.i("seantest", "getNeedFlag: = " + needFlag );
        return needFlag;
    }

    public void setNeedFlag(boolean flag) {
        needFlag = flag;
    }

    public int getNeedViewPosition() {
        return needViewPosition;
    }

    private FullscreenListener fullscreenListener;

    public void setFullscreenListener(FullscreenListener l) {
        fullscreenListener = l;
    }

    /**
     * Most callbacks only log. Completion releases the player, fullscreen events call
     * enterFullscreen or exitFullscreen, and cancelling playback clears needFlag.
     */
    private VideoClickListener playerListener = new VideoClickListener() {

        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("seantest", "onClickStartThumb: ");
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            Log.i("seantest", "onClickBlank: --- ");
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickBlankFullscreen: ");
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("seantest", "onClickStartIcon: ");
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("seantest", "onClickStartError: ");
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("seantest", "onClickStop: ");
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickStopFullscreen: ");
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("seantest", "onClickResume: ");
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickResumeFullscreen: ");
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("seantest", "onClickSeekbar: ");
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("seantest", "onClickSeekbarFullscreen: ");
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("seantest", "onAutoComplete: ");
            releaseVideo();
        }

        // Fullscreen is left first, so the saved inline geometry and window flags are restored
        // before the player is released.
        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("seantest", "onAutoCompleteFullscreen: ");
            exitFullscreen();
            releaseVideo();
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            enterFullscreen();
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            exitFullscreen();
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("seantest", "onTouchScreenSeekVolume: ");

        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("seantest", "onTouchScreenSeekPosition: ");
        }

        // Clears tracking without hiding or releasing the player.
        @Override
        public void onCancelPlaying(String url, Object... objects) {
            setNeedFlag(false);
        }
    };

    /**
     * Exposes the fragment passed to the constructor.
     */
    public BaseFragment getFragment() {
        return fragment;
    }

}
