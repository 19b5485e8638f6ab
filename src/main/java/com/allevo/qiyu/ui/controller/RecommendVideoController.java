/*
 * Runs the recommended-video channel feed: a pull-to-refresh list backed by RecommendVideoModel,
 * plus one video player floated over the list row that asked to play. Callers hand in an anchor
 * view through attachNeedView, which rebuilds the player in the root FrameLayout at the anchor's
 * size and position and starts playback. Scroll and pull callbacks keep the player's Y on the
 * anchor and release it once the anchor row leaves the visible range; refresh and load-more
 * release it first. The needViewShown flag gates all of that positioning and is written by those
 * paths, by the player callbacks and by a broadcast receiver. Entering and leaving full screen
 * swap the player's size, the window flags and the orientation, and notify the fragment and an
 * optional FullScreenListener.
 */
package com.allevo.qiyu.ui.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import com.common.system.NotifyManager;
import com.common.utils.AnimateUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.RecommendPageAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.RecommendChannelFragment;
import com.allevo.qiyu.ui.model.RecommendVideoModel;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.RecommendVideoView;

/**
 * 首页视频播放页面
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class RecommendVideoController extends BaseController implements
        AbsListView.OnScrollListener, BaseModel.IModelListener,
        PullToRefreshBase.OnRefreshingListener, PullToRefreshBase.OnScrollByPullToListener {

    /**
     * Broadcast actions handled by NeedViewReceiver: the cancel action clears needViewShown and
     * the create action sets it.
     */
    public static final String ACTION_CANCEL_NEED_VIEW = "cancel_need_view";
    public static final String ACTION_CREATE_NEED_VIEW = "create_need_view";
    private View rootView;
    private Context context;
    private BaseFragment fragment;
    private String channelCode;
    private String extraText;
    private RecommendPageAdapter adapter;
    private ImageFetcher imageFetcher;
    private Activity activity;
    private TextView titleView;

    public PullToRefreshSimpleListView refreshList = null;
    public ListView listView;

    /**
     * 视频播放控件
     */
    public CSVideoPlusByAction videoView;
    private NeedViewReceiver receiver;

    private Handler handler;
    private RecommendVideoModel channelModel;
    protected RecommendLoadListener listener;

    public int savedFirstItem;
    public int savedLastItem;
    /**
     * Last range reported by onScroll, or 0 and 5 right after a refresh; refreshRecommendItems
     * derives the item tags it looks up from these two values.
     */
    public int firstVisibleItem;
    public int visibleItemCount;
    private int defaultVideoHeight = 191;
    /**
     * Adapter position of the anchor row, compared with the visible range in onScroll to decide
     * when the player is released.
     */
    private int needViewPosition;
    public RecommendVideoView needView;
    private View needViewAnchor;

    private boolean needViewReleased = false;
    private long channelTimestamp = 0;
    private boolean autoLoad;
    /**
     * While true and an anchor exists, the scroll and pull callbacks keep moving the player onto
     * the anchor.
     */
    public boolean needViewShown = false;
    /**
     * Holds the anchor's width at index 0 and height at index 1, as supplied by the anchor view.
     */
    private int[] needViewSize;
    /**
     * Child index in the root FrameLayout at which attachNeedView inserts the new player.
     */
    int videoViewIndex;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private FullScreenListener fullScreenListener;
    /**
     * Player size captured when full screen is entered and restored on exit; both stay 0 until
     * full screen is entered at least once.
     */
    public int normalWidth = 0;
    public int normalHeight = 0;

    /**
     * 保存开始全屏时的坐标
     */
    private float savedX = 0;
    private float savedY = 0;
    private HomeActivity homeActivity;
    /**
     * Only the completion, full-screen and cancel callbacks change controller state; the others
     * only log. attachNeedView installs this listener through CSVideoPlusByAction's static setter.
     */
    private VideoClickListener videoPlayListener = new VideoClickListener() {

        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("playertest", "onClickStartThumb: ");
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            Log.i("playertest", "onClickBlank: --- ");
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("playertest", "onClickBlankFullscreen: ");
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("playertest", "onClickStartIcon: ");
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("playertest", "onClickStartError: ");
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("playertest", "onClickStop: ");
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("playertest", "onClickStopFullscreen: ");
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("playertest", "onClickResume: ");
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("playertest", "onClickResumeFullscreen: ");
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("playertest", "onClickSeekbar: ");
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("playertest", "onClickSeekbarFullscreen: ");
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("playertest", "onAutoComplete: ");
            // A playback that ends in full screen leaves full screen first, so the window and
            // orientation are restored before the player is collapsed.
            if (videoView.isFullscreen) {
                exitFullScreen();
            }
            releaseVideoView();

        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("playertest", "onAutoCompleteFullscreen: ");
            exitFullScreen();
            releaseVideoView();
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            enterFullScreen();
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            exitFullScreen();
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("playertest", "onTouchScreenSeekVolume: ");
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("playertest", "onTouchScreenSeekPosition: ");
        }

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            Log.i("playertest", "onCancelPlaying: ");
            // Clearing the flag stops the scroll callbacks from repositioning a player that is no
            // longer playing.
            setNeedViewShown(false);
        }
    };

    public RecommendVideoController(View rootView,
                                    BaseFragment fragment, ImageFetcher imageFetcher,
                                    String channelCode, long timestamp, boolean autoLoad
    ) {
        this.rootView = rootView;
        this.imageFetcher = imageFetcher;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.channelCode = channelCode;
        this.channelTimestamp = timestamp;
        this.autoLoad = autoLoad;
        if (fragment != null) {
            this.activity = fragment.getActivity();
        }
        handler = new Handler();
        initTitle(rootView);

        initModel();
        initViews(rootView);

        // The host activity must be a HomeActivity or this cast throws; onLoadFinish reads saved
        // list state from it.
        homeActivity = (HomeActivity) context;
    }

    public void refresh() {
        channelModel.refresh();
    }

    private void initModel() {
        channelModel = new RecommendVideoModel(channelCode, channelTimestamp, autoLoad);
        channelModel.register(this);
        // loadData calls the same method, so the model decides whether anything is actually
        // fetched.
        channelModel.refreshIfStale();
    }

    private void initViews(View rootView) {
        videoView = (CSVideoPlusByAction) rootView.findViewById(R.id.fr_video_view);
        // The player from the layout starts hidden; attachNeedView later removes it and adds a
        // fresh instance.
        videoView.setVisibility(View.GONE);
        receiver = new NeedViewReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CANCEL_NEED_VIEW);
        filter.addAction(ACTION_CREATE_NEED_VIEW);
        // This receiver is registered here and again in onResume after onPause. onPause
        // unregisters it and nulls the field, so a second onPause does not unregister it again.
        context.registerReceiver(receiver, filter);

        refreshList = (PullToRefreshSimpleListView) rootView
                .findViewById(R.id.pull_refresh_list);
        refreshList.setOnRefreshingListener(this);
        adapter = new RecommendPageAdapter(fragment.getActivity(), this,
                imageFetcher);
        listView = refreshList.getRefreshableView();
        refreshList.setOnScrollListener(this);
        refreshList.setMyScrollListenerByPullTo(this);
        listView.setAdapter(adapter);
    }

    private void initTitle(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.fr_main_title);
        titleView.setText("星光放映");
    }

    @Override
    public void loadData() {
        channelModel.refreshIfStale();
    }

    @Override
    public void onPause() {

        // The field is nulled after unregistering so onResume knows it must register a new
        // receiver.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onResume() {
        // Registers only when onPause has released the receiver, so the receiver from initViews is
        // not registered a second time.
        if (receiver == null) {
            receiver = new NeedViewReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CANCEL_NEED_VIEW);
            filter.addAction(ACTION_CREATE_NEED_VIEW);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Lets the fragment clear the flag without touching the player view.
     */
    public void resetNeedFlag() {
        needViewShown = false;

    }

    @Override
    public View getView() {
        return refreshList;
    }

    @Override
    public void onLoadFinish(BaseModel model, int code, String info,
                             boolean isEmpty, boolean isRefresh, boolean hasNext) {
        // When the content list is empty but channel info exists, the adapter still gets the data
        // and list visibility is left unchanged. An empty list without channel info, or isEmpty,
        // hides the list.
        if (channelModel.getContentList().size() == 0
                && channelModel.getChannelInfo() != null) {
            adapter.setData(channelModel.getContentList(),
                    channelModel.getChannelInfo());

        } else if (isEmpty || channelModel.getContentList().size() <= 0) {
            refreshList.setVisibility(View.GONE);
        } else {
            // A refresh resets the tracked range to the first five rows. The item-view release is
            // posted with a 300 ms delay instead of running inline; with firstVisibleItem 0 and
            // visibleItemCount 5, refreshRecommendItems then visits indices -1 through 4.
            refreshList.setVisibility(View.VISIBLE);
            adapter.setData(channelModel.getContentList(),
                    channelModel.getChannelInfo());
            if (isRefresh) {//如果是刷新那么显示的是第一个item
                this.firstVisibleItem = 0;
                this.visibleItemCount = 5;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshRecommendItems();
                    }
                }, 300);
            }
        }
        if (listener != null)
            listener.onLoadFinish(code, info, isEmpty);

        DLog.d("loadtrace", "onLoadFinish hasNextPage = " + hasNext);
        if (isRefresh) {
            refreshList.onHeaderRefreshComplete(hasNext, 0);
            adapter.getEntry(0);
        }
        refreshList.onRefreshComplete(hasNext, code, true);
        // List state saved on the HomeActivity is applied to the first load that follows and then
        // cleared, so later loads keep the user's scroll position.
        if (homeActivity.mParcelable != null) {
            listView.onRestoreInstanceState(homeActivity.mParcelable);
            homeActivity.mParcelable = null;
        }

    }

    public void setLoadListener(RecommendLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHeaderRefreshing() {
        // The floating player is tied to a row that is about to be replaced, so it is released
        // before the model reloads.
        if (needViewShown && videoView != null && needViewAnchor != null) releaseVideoView();
        channelModel.refresh();

    }

    @Override
    public void onFooterRefreshing() {
        if (needViewShown && videoView != null && needViewAnchor != null) releaseVideoView();
        channelModel.loadNextPage();
    }

    @Override
    public void onScrollByPullToCancel() {//拉动回弹,位置刷新
        // When a pull springs back, the player is animated to the anchor's new Y rather than
        // jumping there.
        if (needViewShown && videoView != null && needViewAnchor != null) {
            AnimateUtils.loadTranslate_Y_Anim(context, videoView,
                    needViewAnchor.getY());
        }
    }

    @Override
    public void onScrollByPullTo(int deltaY) {
        if (needViewShown && videoView != null && needViewAnchor != null) {
            videoView.setY(needViewAnchor.getY());
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The player's Y follows the anchor on every scroll event. It is released once the anchor
        // falls outside the window the two comparisons allow. With needViewPosition 5 and
        // visibleItemCount 4, it stays for firstVisibleItem 3 to 6: 7 gives 6 > 5 and 2 gives
        // 2-2+4 = 4 < 5, and both release.
        if (needViewShown && videoView != null && needViewAnchor != null) {
            videoView.setY(needViewAnchor.getY());
            if (firstVisibleItem-1 > needViewPosition ||
                    (firstVisibleItem-2+visibleItemCount)
                    < needViewPosition) {//如果当前播放控件所在的那行上下超载,移出去
                if (videoView.currentState == CSVideoPlayer.STATE_PLAYING)
                    videoView.startButton.callOnClick();
                videoView.onStart();
                releaseVideoView();
            }
        }
        // The range is stored after the release check, so refreshRecommendItems always sees the
        // latest scroll position.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * Collapses the player to height 0, resets its state, releases its surface, hides it and
     * clears the flag. After this the scroll callbacks leave it alone until attachNeedView runs
     * again.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            Log.i("playertest", "releaseSurfaceView: **********");
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.height = 0;
            videoView.setLayoutParams(params);
            videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            videoView.surfaceHolder.getSurface().release();
            videoView.setVisibility(View.GONE);
            needViewShown = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Item views are refreshed only when scrolling settles, not on every scroll event.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            refreshRecommendItems();
    }

    /**
     * 刷新recommended item view
     */
    private void refreshRecommendItems() {
        // The loop starts one row above the first visible position and visits visibleItemCount + 1
        // tags; rows without a matching tag, or views that are not BindableView, are skipped.
        for (int i = firstVisibleItem - 1; i < firstVisibleItem + visibleItemCount; i++) {
            String recommend_view_tag = "recommend_item_view_" + i;
            View needViewItem = listView.findViewWithTag(recommend_view_tag);
            if (needViewItem == null) continue;
            if (needViewItem instanceof BindableView) {
                BindableView bindableView = (BindableView) needViewItem;
                bindableView.release();
            }
        }
    }

    /**
     * Records the anchor without creating a player. needView is overwritten even with null, while
     * size, position and anchor keep their previous values in that case.
     */
    public void setNeedViewPosition(RecommendVideoView modelView,
                                    int position, int replaceCount) {
        this.needView = modelView;
        Log.i("playertest", "setNeedView position : " + position);
        if (modelView != null) {
            needViewSize = modelView.getNeedViewSize();
            needViewPosition = position;//锚视图位置
            needViewAnchor = modelView;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void attachNeedView(RecommendVideoView modelView, int position) {
        this.needView = modelView;
        Log.i("playertest", "setNeedView position : " + position);
        if (modelView != null) {
            needViewSize = modelView.getNeedViewSize();
            needViewPosition = position;
            needViewAnchor = modelView;
            if (needViewSize != null) {
                videoViewIndex = -1;
                for (int i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
                    View child = ((FrameLayout) rootView).getChildAt(i);
                    if (child instanceof CSVideoPlusByAction) {
                        videoViewIndex = i;
                        Log.i("playertest","removeView recommendlist");
                        ((FrameLayout) rootView).removeView(child);
                        break;
                    }
                }
                // The title's index overrides the index found in the first loop, so the new player
                // is inserted before the title and FrameLayout draws the title over it. If neither
                // view is found, the index stays -1 and addView appends the player.
                for (int i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
                    View child = ((FrameLayout) rootView).getChildAt(i);
                    if (child instanceof TextView && child.getId() == R.id.fr_main_title) {
                        videoViewIndex = i;
                        break;
                    }
                }
                videoView = null;
                videoView = new CSVideoPlusByAction(fragment.getActivity());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 0);
                ((FrameLayout) rootView).addView(videoView, videoViewIndex, layoutParams);
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                params.width = needViewSize[0];
                params.height = needViewSize[1];
                videoView.setLayoutParams(params);
                originalWidth = needViewSize[0];
                originalHeight = needViewSize[1];
                videoView.setX(this.needViewAnchor.getX());
                videoView.setY(this.needViewAnchor.getY());
                videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);

                // The flag is set before playback starts so scroll events that arrive meanwhile
                // already track the new player.
                this.needViewShown = true;
                RecommendPageData.InfoListBean.ObjectBean bean = modelView.getNeedViewRes();
                videoView.setUp(bean,
                        new Object[]{bean.getTitle()});
                CSVideoPlusByAction.setCSBuriedPointStandard(videoPlayListener);
                videoView.startButton.callOnClick();//直接自动打开
                if (videoView.getVisibility() != View.VISIBLE)
                    videoView.setVisibility(View.VISIBLE);
                videoView.muteButton.setVisibility(View.GONE);
                videoView.keepMuteVisible = false;
            }
        }
        Log.i("playertest", "set view needFlag  = " + needViewShown);
    }


    /**
     * Returns true only when the back press was used to leave full screen. In the else branch
     * isFullscreen is already false, so it returns false.
     */
    public boolean handleBackPressed() {
        boolean needBack = false;
        if (videoView != null) {
            if (videoView.isFullscreen) {
                videoView.isFullscreen = false;

                exitFullScreen();
                needBack = true;
            } else needBack = videoView.isFullscreen;
        }
        return needBack;
    }

    /**
     * Only flips needViewShown; it neither creates nor releases any view.
     */
    private class NeedViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CANCEL_NEED_VIEW.equals(intent.getAction())) {
                Log.i("playertest", "销毁 need View flag ");
                needViewShown = false;
            } else if (ACTION_CREATE_NEED_VIEW.equals(intent.getAction())) {
                Log.i("playertest", "创建 need View flag ");
                needViewShown = true;
            }
        }
    }

    public interface RecommendLoadListener {
        void onLoadFinish(int code, String msg, boolean isEmpty);
    }

    /**
     * Restores the size captured by enterFullScreen and the anchor's X, and sets needViewShown
     * back to true so the scroll callbacks resume setting Y. FLAG_FULLSCREEN is set on the window
     * and then masked out of its attributes, so the net result is the flag cleared before the
     * no-limits flag is dropped and portrait is requested.
     */
    private void exitFullScreen() {
        Log.i("playertest", "退出全屏 recommend_channel");
        NotifyManager.getInstance().notify("", "recommend_title_show");
        if (fullScreenListener != null)
            fullScreenListener.onToMinScreen();
        needViewShown = true;
        videoView.isFullscreen = false;
        //隐藏音量对话框
        if (videoView != null)
            if (videoView.volumeDialog != null) {
                videoView.volumeDialog.dismiss();
                if (videoView.backNotNetButton != null) videoView.backNotNetButton.setVisibility(View.INVISIBLE);
            }
        if (videoView.topLayout.getVisibility() == View.VISIBLE) {
            videoView.topLayout.clearAnimation();
            videoView.topLayout.setVisibility(View.INVISIBLE);
        }
        if (videoView.bottomLayout.getVisibility() == View.VISIBLE) {
            videoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(videoView.muteButton, fragment.getActivity());
            AnimateUtils.anim_INVISIBLE(videoView.bottomLayout, fragment.getActivity());
        }
        videoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        videoView.setMyClickable(false);
        ((RecommendChannelFragment) fragment).isFullScreen(false);

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = normalWidth;
        params.height = normalHeight;
        videoView.setLayoutParams(params);
        videoView.setX(needViewAnchor.getX());

        if (activity != null && activity instanceof CommonActivity && ((MainApplication) activity.getApplication()).isNightMode()) {
            ((CommonActivity) activity).setQuitFullscreenNightViewParams();
        }
        fragment.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = fragment.getActivity().getWindow()
                .getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fragment.getActivity().getWindow().setAttributes(attrs);

        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Clearing needViewShown keeps the scroll callbacks from dragging the full-screen player back
     * onto its list row.
     */
    private void enterFullScreen() {
        Log.i("playertest", "进入全屏");
        if (fullScreenListener != null)
            fullScreenListener.onToFullScreen();

        videoView.muteButton.clearAnimation();
        videoView.muteButton.setVisibility(View.INVISIBLE);
        NotifyManager.getInstance().notify("", "recommend_title_hide");
        // When the static isTouchLocked flag, shared by every CSVideoPlusByAction, is set, it is
        // flipped and the music stream volume is set from pendingState.
        if (CSVideoPlusByAction.isTouchLocked) {//更改所有CSVideoPlus的静音状态
            videoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = !CSVideoPlusByAction.isTouchLocked;
            videoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoView.pendingState, 0);
        }
        videoView.topLayout.clearAnimation();
        videoView.topLayout.setVisibility(View.INVISIBLE);
        videoView.bottomLayout.clearAnimation();
        videoView.bottomLayout.setVisibility(View.INVISIBLE);

        //开始播放视频
        if (videoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        videoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        videoView.setMyClickable(true);
        ((RecommendChannelFragment) fragment).isFullScreen(true);
        this.needViewShown = false;

        // The current position is saved and the player is moved to the window origin.
        savedX = videoView.getX();
        savedY = videoView.getY();
        videoView.setX(0);
        videoView.setY(0);
        // The size is read before the layout params change, so exitFullScreen can restore the row
        // size.
        normalHeight = videoView.getHeight();
        normalWidth = videoView.getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // Width and height are swapped because the metrics are read before the landscape request
        // below takes effect. A 1080×1920 portrait screen gives a player 1920 wide and 1080 tall,
        // which matches the landscape screen.
        params.height = metrics.widthPixels;
        params.width = metrics.heightPixels;
        videoView.setLayoutParams(params);

        if (activity != null && activity instanceof CommonActivity
                && ((MainApplication)
                activity.getApplication()).isNightMode()) {
            ((CommonActivity) activity).setEnterFullscreenNightViewParams();
        }

        // The window goes full screen with no layout limits, and landscape is requested only when
        // it is not already the requested orientation.
        WindowManager.LayoutParams attrs = fragment
                .getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attrs);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isNeedViewShown() {
        Log.i("playertest", "getNeedFlag: = " + needViewShown);
        return needViewShown;
    }

    public void setNeedViewShown(boolean needViewShown) {
        this.needViewShown = needViewShown;
    }

    public int getNeedViewPosition() {
        return needViewPosition;
    }


    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public interface FullScreenListener {
        void onToFullScreen();

        void onToMinScreen();
    }
}
