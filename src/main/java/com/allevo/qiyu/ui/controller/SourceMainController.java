/*
 * Runs the detail screen for one topic: it binds the title bar and pull-to-refresh list found in
 * the host activity, builds a SourceDetailModel for the topic and source type, and rebinds
 * SourceDetailAdapter each time the model reports a page. It also hosts one inline
 * CSVideoPlusByAction player. showNeedView lays it over the list item the adapter hands in, the
 * scroll callbacks keep it on that item and release it once the item leaves view, and
 * enterFullscreen and exitFullscreen resize it, switch window flags and lock orientation. needFlag
 * is the shared switch that decides whether scroll and pull callbacks may move the player.
 * Broadcasts, showNeedView, the fullscreen methods, releaseSurfaceView and the player listener all
 * set it. The constructor must find every view before it creates the model and the list, since the
 * load and scroll callbacks use them.
 */
package com.allevo.qiyu.ui.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.system.MainApplication;
import com.common.utils.AnimateUtils;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SourceMainActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.SourceDetailAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.SourceDetailModel;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.view.SourceMainVideoView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

/**
 * Movie the details corresponding layout view.
 */

public class SourceMainController extends BaseController implements View.OnClickListener, AbsListView.OnScrollListener, BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener,
        PullToRefreshBase.OnScrollByPullToListener {
    private Context context;
    private Activity hostActivity;
    private CommonActivity activity;
    public ListView listView;
    private PullToRefreshSimpleListView refreshList = null;
    private SourceDetailAdapter sourceAdapter;
    private SourceDetailModel dataModel;
    protected LoadFinishListener loadListener;
    private ImageFetcher imageFetcher;
    /**
     * firstClickTime, secondClickTime and clickCount hold the double-tap state for the title text.
     * Both title click handlers share these fields, and each completed pair of taps resets all
     * three to zero.
     */
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    private int clickCount = 0;
    private String title; // 视频专辑标题
    private String topicId;
    private String sourceType;

    public static final String CREATE_NEED_VIEW_ACTION = "create_need_view";
    public static final String CANCEL_NEED_VIEW_ACTION = "cancel_need_view";

    /**
     * When true, onScroll, onScrollByPullTo and onScrollByPullToCancel move videoView to follow
     * needView. When false, the player is left where it is, for example while it is fullscreen or
     * after it has been released.
     */
    public boolean needFlag = false; //是否创建需要视频播放视图
    public CSVideoPlusByAction videoView;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * enterFullscreen captures the player's inline size here just before it grows the player to
     * the screen, and exitFullscreen writes these values back.
     */
    public int savedVideoWidth = 0;
    public int savedVideoHeight = 0;
    private View needView;
    /**
     * Width and height of the item's video area as two elements, [0] width and [1] height, taken
     * from SourceMainVideoView.getNeedViewSize() and copied into the player's layout params.
     */
    private int[] needViewSize;
    /**
     * Adapter position of the item whose video is playing. onScroll compares the visible range
     * against it to decide when to release the player.
     */
    private int needViewPosition;
    private float savedViewX = 0;
    private float savedViewY = 0;
    private SourceMainVideoView needVideoView;

    private FullscreenListener fullscreenListener;
    public int totalItemCount;
    public int lastVisibleItemCount;
    public int lastFirstVisibleItem;


    private ForeBackgroundManager foreBackgroundManager;


    /**
     * Static, so every controller instance shares it. Together with switchedToBackground it makes
     * sure onSwitchFront and onSwitchBackground fire once per transition rather than once per
     * callback.
     */
    private static boolean appInForeground = false;     // 标记app是否在前台，用于减少重复的onSwitchBackground回调
    private boolean switchedToBackground = false;       // 标记上一次是否已切到后台，用于和appInForeground一起减少重复的onSwitchBackground回调
    private ShareOptionsDialog shareDialog;

    private final RelativeLayout titleContainer;
    private final ImageView titleReturnButton;
    private final ImageView titleMorePagerButton;
    private TextView titleDetailView;
    private View titleLine;
    private final LinearLayout morePagerContainer;

    /**
     * Callbacks for full-screen related actions.
     * The client of this controller should implement the interface and control
     * the UI based on it.
     */
    public interface FullscreenListener {
        public void onQuitFullscreen();

        public void onEnterFullscreen();
    }

    /**
     * Only toggles needFlag. An intent with any other action leaves it unchanged.
     */
    private class NeedViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_NEED_VIEW_ACTION.equals(intent.getAction())) {
                Log.i("seantest", "销毁 need View flag ");
                needFlag = false;
            } else if (CREATE_NEED_VIEW_ACTION.equals(intent.getAction())) {
                Log.i("seantest", "创建 need View flag ");
                needFlag = true;
            }
        }
    }

    /**
     * Listener for load event.
     */
    public interface LoadFinishListener {
        public void onLoadFinish(int errorCode, String msg, boolean isEmpty);
    }

    public SourceMainController(Activity activity, String topicId, String sourceType, ImageFetcher
            imageFetcher, LoadFinishListener listener) {
        loadListener = listener;
        this.imageFetcher = imageFetcher;

        context = activity;
        // The cast requires the passed activity to be a SourceMainActivity, otherwise construction
        // throws ClassCastException. The field is typed as CommonActivity, so later code sees it
        // only through that type.
        this.activity = (SourceMainActivity) context;
        foreBackgroundManager = ForeBackgroundManager.getInstance();
        this.topicId = topicId;
        this.sourceType = sourceType;
        refreshList = (PullToRefreshSimpleListView) activity.findViewById(R.id.pull_refresh_list);
        rootView = (FrameLayout)activity.findViewById(R.id.source_rootview);
        titleContainer = (RelativeLayout) activity.findViewById(R.id.title_container);
        titleReturnButton = (ImageView) activity.findViewById(R.id.title_return);
        titleMorePagerButton = (ImageView) activity.findViewById(R.id.title_morepager);
        titleDetailView = (TextView) activity.findViewById(R.id.title_detail);
        titleLine = activity.findViewById(R.id.title_line);
        morePagerContainer = (LinearLayout) activity.findViewById(R.id.title_morepager_container);
        // TextUtils.isEmpty also treats a null sourceType as empty, so the share container is
        // hidden whenever no source type is given.
        if (TextUtils.isEmpty(sourceType)) {
            morePagerContainer.setVisibility(View.GONE);
        } else {
            morePagerContainer.setVisibility(View.VISIBLE);
        }
        // All three title views route their clicks to onClick below. setTitleClickListener can
        // later replace the title text's handler with one that has the same double-tap logic.
        titleDetailView.setOnClickListener(this);
        titleReturnButton.setOnClickListener(this);
        titleMorePagerButton.setOnClickListener(this);
        hostActivity = activity;
        initDataModel();
        // Without network no request is sent. The listener gets errorCode -5 with isEmpty true, so
        // it can show its offline state straight away.
        boolean netAvailable = NetworkUtil.isNetAvailable(this.activity);
        if (netAvailable) dataModel.requestNextPage();
        else if (null != loadListener) {
            loadListener.onLoadFinish(ErrorCode.NET_WORK_ERROR, "", true);
        }

        // The list and adapter are created only after the first request has been issued.
        // onLoadFinish depends on listView and sourceAdapter, so it relies on the model answering
        // later rather than inside requestNextPage.
        initList();
    }

    /**
     * Installs an anonymous listener on the title text with the same double-tap logic as the
     * title_detail case in onClick, sharing the same counters. Example: a tap at 1000 ms and
     * another at 1500 ms differ by 500 ms, which is under 700, so the bar hides and the list jumps
     * to the top. A second tap at 1800 ms instead only resets the counters.
     */
    private void setTitleClickListener() {
        titleDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 1) {
                    firstClickTime = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    secondClickTime = System.currentTimeMillis();
                    if (secondClickTime - firstClickTime < 700) {
                        hideTitleBar();
                        // Sending a synthetic ACTION_CANCEL ends any fling or touch the list is
                        // still handling, so the setSelection(0) that follows is not overridden by
                        // ongoing scrolling.
                        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f,
                                0));
                        listView.setSelection(0);
                    }
                    firstClickTime = 0;
                    secondClickTime = 0;
                    clickCount = 0;
                }
            }
        });
    }

    public void refresh() {
        if (null != dataModel) {
            dataModel.refresh();
        }
    }

    /**
     * The model is keyed by sourceType and by topicId as container id. Registering this controller
     * is what routes results into onLoadFinish.
     */
    private void initDataModel() {
        dataModel = new SourceDetailModel(sourceType);
        dataModel.setContainerId(topicId);
        dataModel.register(this);
    }

    private void initList() {
        // A header pull reloads from the first page through refresh(), and a footer pull appends
        // through loadNextPage(). Both completions come back via onLoadFinish, which closes the
        // matching indicator.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                dataModel.refresh();
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                dataModel.loadNextPage();
            }

        });
        // The adapter receives this controller so its items can report the playing video through
        // setNeedView or showNeedView.
        sourceAdapter = new SourceDetailAdapter(hostActivity, imageFetcher, this, sourceType);
        listView = refreshList.getRefreshableView();

        // Scroll events go through the pull-to-refresh wrapper, so this controller's onScroll and
        // onScrollStateChanged see every list scroll.
        refreshList.setOnScrollListener(this);
        listView.setAdapter(sourceAdapter);
    }

    @Override
    public void loadData() {
        dataModel.requestNextPage();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public View getView() {
        return refreshList;
    }

    /**
     * Both branches do the same work, so empty and non-empty results rebind the adapter the same
     * way. The title is updated only when the container and its title are non-null.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String msg, boolean isEmpty, boolean isFirstPage, boolean hasMore) {
        if (!isEmpty) {
            listView.setVisibility(View.VISIBLE);
            if (null != dataModel.getContainer() && null != dataModel.getContainer().getTitle()) {
                title = dataModel.getContainer().getTitle();
                titleDetailView.setText(title);
            }
            sourceAdapter.setData(dataModel.getContentList(), dataModel.getContainer());
        } else {
            listView.setVisibility(View.VISIBLE);
            if (null != dataModel.getContainer() && null != dataModel.getContainer().getTitle()) {
                title = dataModel.getContainer().getTitle();
                titleDetailView.setText(title);
            }
            sourceAdapter.setData(dataModel.getContentList(), dataModel.getContainer());
        }
        // The host listener is told after the adapter has been updated, so the host can base any
        // empty or error view on the new list state.
        if (null != loadListener) {
            loadListener.onLoadFinish(errorCode, msg, isEmpty);
        }
        // The header completes only for first-page loads. The footer is always completed so its
        // loading state never stays on after a callback.
        if (isFirstPage) {
            refreshList.onHeaderRefreshComplete(hasMore, 0);
        }
        refreshList.onFooterRefreshCompleteSmooth(hasMore, 0, true);
    }

    /**
     * Shows the solid title bar: an opaque background chosen by night mode, dark icons in day
     * mode, and the title text and divider visible. onScroll uses it once the list has scrolled
     * past the header item.
     */
    private void showTitleBar() {
        if (CommonActivity.mBaseApp.isNightMode()) {
            titleContainer.setBackgroundColor(context.getResources().getColor(R.color.qiyi_title_night));
        } else {
            titleContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        titleLine.setVisibility(View.VISIBLE);
        titleReturnButton.setImageDrawable(context.getResources().getDrawable(CommonActivity.mBaseApp.isNightMode() ?
                R.drawable.topic_title_return_night : R.drawable.topic_title_black_return));
        titleMorePagerButton.setImageDrawable(context.getResources().getDrawable(CommonActivity.mBaseApp.isNightMode() ?
                R.drawable.topic_title_share_night_new : R.drawable.topic_title_black_share));
        titleDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the see-through title bar used over the header item: a transparent background, light
     * icons, and the title text and divider hidden but still taking up their space.
     */
    private void hideTitleBar() {
        titleContainer.setBackgroundColor(context.getResources().getColor(R.color.topic_title_trans));
        titleReturnButton.setImageDrawable(context.getResources().getDrawable(CommonActivity.mBaseApp.isNightMode() ?
                R.drawable.topic_title_return_night : R.drawable.topic_title_return));
        titleMorePagerButton.setImageDrawable(context.getResources().getDrawable(CommonActivity.mBaseApp.isNightMode() ?
                R.drawable.topic_title_share_night_new : R.drawable.topic_title_share));
        titleDetailView.setVisibility(View.INVISIBLE);
        titleLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A first tap records its time. The second tap completes the pair, and only if it
            // comes within 700 ms of the first does it hide the bar and scroll back to the top.
            // The counters reset either way, so a slow second tap never starts a new pair.
            case R.id.title_detail:
                clickCount++;
                if (clickCount == 1) {
                    firstClickTime = System.currentTimeMillis();
                } else if (clickCount == 2) {
                    secondClickTime = System.currentTimeMillis();

                    if (secondClickTime - firstClickTime < 700) {
                        hideTitleBar();
                        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f,
                                0));
                        listView.setSelection(0);
                    }
                    firstClickTime = 0;
                    secondClickTime = 0;
                    clickCount = 0;
                }
                break;
            case R.id.title_morepager:
                // Each object on the path to the share info is null-checked, so a tap before the
                // container has loaded does nothing.
                if (null != dataModel && null != dataModel.getContainer() && null != dataModel.getContainer().getShareInfo()) {
                    ShareUrl shareUrl = dataModel.getContainer().getShareInfo();
                    if (shareUrl != null) {
                        shareDialog = new ShareOptionsDialog(activity, shareUrl);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onHeaderRefreshing() {

    }

    @Override
    public void onFooterRefreshing() {

    }

    /**
     * Index in rootView at which showNeedView inserts the player.
     */
    int needViewIndex;

    /**
     * @param view 设置当前要播放的View
     */
    public void setNeedView(SourceMainVideoView view, int position, int page) {
        needVideoView = view;
        Log.i("seantest", "setNeedView position : " + position);
        if (null != view) {
            needViewSize = view.getNeedViewSize();
            needViewPosition = position;
            needView = view;
        }
    }

    private FrameLayout rootView;
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void showNeedView(SourceMainVideoView view, int position) {
        needVideoView = view;
        Log.i("seantest", "setNeedView position : " + position);
        if (null != view) {
            needViewSize = view.getNeedViewSize();
            needViewPosition = position;
            needView = view;

            if (needViewSize != null) {
                needViewIndex = -1;
                int count = rootView.getChildCount();
                for (int i = 0 ; i < count; i++){
                    View childAt = rootView.getChildAt(i);
                    if (childAt instanceof CSVideoPlusByAction){
                        needViewIndex = i;
                        Log.i("seantest", "removeView recommendlist");
                        rootView.removeView(childAt);
                        break;
                    }
                }
                // Inserting the player at the title container's index pushes the title bar after
                // it. FrameLayout draws later children on top, so the title bar stays drawn above
                // the video. If no title container is found, the index stays at the removed
                // player's slot, or -1, which appends the player at the end.
                for (int i = 0 ; i < rootView.getChildCount(); i++){
                    View childAt = rootView.getChildAt(i);
                    if (childAt instanceof RelativeLayout && childAt.getId()==R.id.title_container){
                        needViewIndex = i;
                        break;
                    }
                }

                videoView = null;
                videoView = new CSVideoPlusByAction(context);
                // The player is added with height 0 and then given the item's exact size through
                // its own layout params. The sizes are also recorded in videoWidth and
                // videoHeight.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                rootView.addView(videoView, needViewIndex,lp);
                ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
                layoutParams.width = needViewSize[0];
                layoutParams.height = needViewSize[1];
                videoView.setLayoutParams(layoutParams);

                videoWidth = needViewSize[0];
                videoHeight = needViewSize[1];
                // Copying the item view's X and Y places the player exactly over the item's video
                // area. The scroll callbacks later keep the Y in step as the list moves.
                videoView.setX(needView.getX());
                videoView.setY(needView.getY());
                videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                needFlag = true;

                SourceContentlist needViewRes = view.getNeedViewRes();

                // The player is set up with the item's content object, and that object's title is
                // passed as the extra argument.
                videoView.setUp(needViewRes.getObject(),
                            new Object[]{needViewRes.getObject().getTitle()});
                // The listener is installed through a static setter, so it receives events from
                // the player this controller just created.
                CSVideoPlusByAction.setCSBuriedPointStandard(playerListener);
                // Playback starts by clicking the start button in code, which sends the player
                // through the same path as a user tap.
                videoView.startButton.callOnClick();
                if (videoView.getVisibility() != View.VISIBLE){
                    videoView.setVisibility(View.VISIBLE);
                }

                // The mute button is hidden and keepMuteVisible cleared, so the inline player
                // shows no mute control. exitFullscreen later makes the button visible again
                // before animating it out.
                videoView.muteButton.setVisibility(View.GONE);
                videoView.keepMuteVisible = false;
            }

        }
        Log.i("seantest", "set view needFlag  = " + needFlag);
    }

    /**
     * Most callbacks only log. Completion, the fullscreen toggles and cancellation drive this
     * controller's layout and needFlag.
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
            // On completion the player leaves fullscreen first if it is still in it, then
            // collapses and releases its surface, so the screen returns to portrait before the
            // player disappears.
            if (videoView.isFullscreen)
                exitFullscreen();
            releaseSurfaceView();
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("seantest", "onAutoCompleteFullscreen: ");
            exitFullscreen();
            releaseSurfaceView();
        }


        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            // 最大化被点击了
            enterFullscreen();
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            // 最小化被点击了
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

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            Log.i("seantest", "onCancelPlaying: ");
            // Clearing the flag stops the scroll callbacks from moving a player that is no longer
            // playing.
            setNeedFlag(false);
        }
    };

    /**
     * Returns true when no fullscreen video is showing. Otherwise it leaves fullscreen and returns
     * false, because exitFullscreen has just cleared isFullscreen, telling the caller the back
     * press was used to shrink the video.
     */
    public boolean handleBackPressed() {
        boolean backPressed = true;
        if (videoView != null && videoView.isFullscreen) {
            videoView.isFullscreen = false;
            exitFullscreen();
            backPressed = videoView.isFullscreen;
        }
        return backPressed;
    }

    /**
     * Turns the fullscreen player back into the inline one. It restores the size saved by
     * enterFullscreen, puts the player back beside the item, clears fullscreen window flags and
     * forces portrait. Setting needFlag to true lets the scroll callbacks track the item again.
     */
    private void exitFullscreen() {
        titleContainer.setVisibility(View.VISIBLE);
        // 最小化 变更UI
        Log.i("seantest", "退出全屏 recommend");
        if (null != fullscreenListener)
            fullscreenListener.onQuitFullscreen();
        needFlag = true;
        videoView.isFullscreen = false;
        if (videoView != null && videoView.volumeDialog != null) {
            videoView.volumeDialog.dismiss();
            if (videoView.backNotNetButton != null)
                videoView.backNotNetButton.setVisibility(View.INVISIBLE);
        }
        // The fullscreen controls are hidden so the inline player starts without an overlay. If
        // the bottom bar was visible, the mute button is shown and then animated out along with
        // it.
        if (videoView.topLayout.getVisibility() == View.VISIBLE) {
            videoView.topLayout.clearAnimation();
            videoView.topLayout.setVisibility(View.INVISIBLE);
        }
        if (videoView.bottomLayout.getVisibility() == View.VISIBLE) {
            videoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(videoView.muteButton, context);
            AnimateUtils.anim_INVISIBLE(videoView.bottomLayout, context);
        }
        videoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        videoView.setMyClickable(false);
        switchMediaControl(false);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = this.savedVideoWidth;
        layoutParams.height = this.savedVideoHeight;
        this.videoView.setLayoutParams(layoutParams);
        // Only X is restored, offset by 10 dp from the item's X. Y is not reset here; the next
        // onScroll call moves it back to needView's Y because needFlag is now true.
        this.videoView.setX(needView.getX() + DensityUtils.dp2px(context, 10.0f));
        if (context != null && context instanceof CommonActivity) {
            if (((MainApplication) activity.getApplication()).isNightMode())
                ((CommonActivity) context).setQuitFullscreenNightViewParams();
        }
        // FLAG_FULLSCREEN is set through setFlags and then cleared through the window attributes,
        // and LAYOUT_NO_LIMITS is removed as well, so the status bar and normal layout bounds come
        // back.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attr);
        activity.getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_LAYOUT_NO_LIMITS);

        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Grows the inline player to fill the screen in landscape. It saves the inline position and
     * size first so exitFullscreen can restore them, and clears needFlag so scrolling no longer
     * moves the player.
     */
    private void enterFullscreen() {
        // 全屏 变更UI
        Log.i("seantest", "进入全屏");
        if (null != fullscreenListener)
            fullscreenListener.onEnterFullscreen();

        this.videoView.muteButton.clearAnimation();
        this.videoView.muteButton.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.GONE);

        // If the touch lock was on, it is released for fullscreen. The mute icon is reset and the
        // music stream volume is set from the player's pendingState.
        if (CSVideoPlusByAction.isTouchLocked) {
            videoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = false;
            videoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoView
                    .pendingState, 0);
        }

        videoView.topLayout.clearAnimation();
        videoView.topLayout.setVisibility(View.INVISIBLE);
        videoView.bottomLayout.clearAnimation();
        videoView.bottomLayout.setVisibility(View.INVISIBLE);


        // A paused player is resumed through the shared MediaPlayerManager, so fullscreen always
        // starts playing.
        if (videoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        videoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        videoView.setMyClickable(true);
        switchMediaControl(true);
        needFlag = false;
        // Position and size must be read before setX(0), setY(0) and the new layout params change
        // them; otherwise the values saved for exitFullscreen would already be the fullscreen
        // ones.
        savedViewX = this.videoView.getX();
        savedViewY = this.videoView.getY();

        this.videoView.setX(0);
        this.videoView.setY(0);
        savedVideoHeight = videoView.getHeight();
        savedVideoWidth = videoView.getWidth();

        // The metrics are read while the screen is still portrait, so width and height are swapped
        // to match the landscape orientation requested below. Example: a 1080 × 1920 portrait
        // display gives the player a width of 1920 and a height of 1080.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.height = dm.widthPixels;
        layoutParams.width = dm.heightPixels;
        videoView.setLayoutParams(layoutParams);

        if (context != null && context instanceof CommonActivity) {
            if (((MainApplication) activity.getApplication()).isNightMode())
                ((CommonActivity) context).setEnterFullscreenNightViewParams();
        }

        // FLAG_FULLSCREEN hides the status bar and LAYOUT_NO_LIMITS lets the player extend past
        // the window's usual bounds. exitFullscreen undoes both.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    public boolean getNeedFlag() {
        Log.i("seantest", "getNeedFlag: = " + needFlag);
        return needFlag;
    }

    public void setNeedFlag(boolean flag) {
        needFlag = flag;
    }

    public int getNeedViewPosition() {
        return needViewPosition;
    }

    @Override
    public void onScrollByPullTo(int distance) {
        // While the list is being pulled, the player is moved up by the pull distance from the
        // item's Y, so it moves together with the list content.
        if (needFlag && null != videoView && null != needView) {
            videoView.setY(needView.getY() - distance);
        }
    }

    @Override
    public void onScrollByPullToCancel() {
        if (needFlag && null != videoView && null != needView) {
            // When a pull is cancelled, the player is animated back to the item's Y rather than
            // jumping there.
            AnimateUtils.loadTranslate_Y_Anim(context, videoView, needView.getY());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused during any scroll or fling and resumed only once the list is
        // idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ImageFetcher.getInstance().resumeRequests(activity);
        } else {
            ImageFetcher.getInstance().pauseRequests(activity);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // With item 0 (the header) at the top, the bar stays see-through. With item 1 first, the
        // bar turns solid once that item's bottom edge reaches the bar's bottom. Any deeper
        // position always shows the solid bar.
        if (firstVisibleItem == 1) {
            if (listView.getChildAt(0).getBottom() <= titleContainer.getBottom()) {
                showTitleBar();
            } else {
                hideTitleBar();
            }
        } else if (firstVisibleItem == 0) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
        Log.i("seantest", " 超出范围 s ,firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" +
                visibleItemCount +
                ",totalItemCount=" + totalItemCount + ",curNeedPos=" + needViewPosition +
                ",needFlag=" + needFlag);
        if (needFlag && null != videoView && null != needView) {
            videoView.setY(needView.getY());
            // lastVisibleItem is one past the last visible position. Example with needViewPosition
            // 3: first 5 gives 5 > 4, so the player is released. First 2 with 4 visible gives 6 -
            // 2 = 4, which is not below 3, so it is kept. First 0 with 4 visible gives 2 < 3, so
            // it is released.
            int lastVisibleItem = firstVisibleItem + visibleItemCount;
            // Stop and release the player once its item scrolls out of the visible range
            if (firstVisibleItem > needViewPosition + 1 || (lastVisibleItem - 2) < needViewPosition) {
                // STATE_PLAYING is toggled through the start button before onStart and the release.
                if (videoView.currentState == CSVideoPlayer.STATE_PLAYING){
                    videoView.startButton.callOnClick();
                }
                videoView.onStart();
                releaseSurfaceView();
            }
        }

        // The last seen scroll position is stored in public fields so code outside the controller
        // can read it.
        lastFirstVisibleItem = firstVisibleItem;
        lastVisibleItemCount = visibleItemCount;

        if (firstVisibleItem > 0) {
            int previousItem = firstVisibleItem - 1;
        }
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    private AutoRotateManager mediaControlHelper;

    /**
     * Starts or stops the auto-rotate helper with the activity when one is set. With
     * mediaControlHelper null, both branches do nothing.
     */
    public void switchMediaControl(boolean on) {
        if (on) {
            if (null != mediaControlHelper)
                mediaControlHelper.start(activity);
        } else {
            if (null != mediaControlHelper)
                mediaControlHelper.stop();
        }
    }

    // 释放SurfaceView
    public void releaseSurfaceView() {
        // The player stays attached to rootView but is collapsed to height 0, reset to
        // STATE_NORMAL, has its surface released and is hidden. needFlag is cleared so the scroll
        // callbacks leave it alone until showNeedView replaces it.
        if (null != videoView) {
            Log.i("seantest", "releaseSurfaceView: **********");
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.height = 0;
            videoView.setLayoutParams(layoutParams);
            videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            videoView.surfaceHolder.getSurface().release();
            videoView.setVisibility(View.GONE);
            needFlag = false;
        }
    }

    // 以下方法都为ForegroundManager 所写
    public void onAppResume() {
        // 恢复app运行
        switchedToBackground = false;

        // onSwitchFront is called only on the first resume after a background switch or at
        // startup, since the static flag stays true until onAppBackground clears it.
        if (!appInForeground) {
            appInForeground = true;
            foreBackgroundManager.onSwitchFront();
        }
    }

    /**
     * The app counts as backgrounded when it was in front and the platform check now says it is
     * not, or when an earlier call already recorded the switch. onSwitchBackground fires only on
     * the first of those calls.
     */
    public void onAppBackground() {
        // 检查app是否切到后台
        if ((appInForeground && !ForeBackgroundManager.isAppOnForeground(context))
                || switchedToBackground) {
            // app切换到后台
            appInForeground = false;
            if (!switchedToBackground) {
                foreBackgroundManager.onSwitchBackground();
            }
            switchedToBackground = true;
        } else if (this.videoView != null && this.videoView.getVisibility() == View.VISIBLE &&
                !this.videoView.isFullscreen
                ) {
            // While still in front, a visible inline player whose surface has gone away is
            // collapsed and released. A fullscreen player is left untouched.
            if (this.videoView.surfaceGone) {
                releaseSurfaceView();

            }
        }
    }


}
