/*
 * Manages the topic detail article list and an inline video player that floats over it inside a
 * FrameLayout container. Pages come from the model through onLoadFinish, which fills the adapter,
 * restores any saved list state and applies a scroll offset held back until the first load.
 * attachNeedView replaces the player with a new one, sized and positioned over an anchor row, and
 * starts it. While needViewFlag is set, the list's scroll and pull callbacks keep the player's Y
 * in step with that anchor, and releaseVideoSurface shrinks and hides it when it leaves range or
 * the list refreshes. The flag is shared state, changed by attach, release, both full-screen
 * transitions, player callbacks and a broadcast receiver that is registered at construction,
 * unregistered on pause and registered again on resume.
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
import com.allevo.qiyu.ui.activity.TopicDetailActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicDetailAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.TopicArticleListFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.TopicDetailScrollerListener;
import com.allevo.qiyu.ui.model.TopicArticleListModel;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.view.TopicVedioView;

/**
 *话题详情页Controller
 */
public class TopicVideoController extends BaseController implements BaseModel.IModelListener,
        PullToRefreshBase.OnRefreshingListener, PullToRefreshBase.OnScrollByPullToListener, TopicDetailActivity.TopicBackPressListener,
        TopicDetailScrollerListener {

    private Context context;
    private Activity activity;
    public ListView listView;
    protected TopicLoadFinishListener loadListener;
    private PullToRefreshSimpleListView refreshList = null;
    private TopicArticleListModel model;
    private TopicDetailAdapter adapter;
    private String topicId;
    private View container;
    /**
     * Width at index 0 and height at index 1, taken from the anchor view; the height also sets the
     * scroll-out limit in onItemScroll.
     */
    private int[] needViewSize;
    /**
     * List position given to attachNeedView; onItemScroll compares the last visible position
     * against it.
     */
    private int needViewTop;
    /**
     * While true, scroll and pull callbacks move the player with its anchor; false leaves the
     * player where it is.
     */
    private boolean needViewFlag;
    private TopicDetailController detailController;
    public TopicVedioView needView;
    /**
     * The same view as needView; its X and Y are used to place the player.
     */
    private View needViewAnchor;
    /**
     * Set by the first onLoadFinish; until then setScrollOffset only stores its offset.
     */
    private boolean loaded = false;
    /**
     * Offset waiting to be applied by restoreScrollPosition; 0 means nothing is pending.
     */
    private int pendingScrollOffset = 0;
    private TopicDetailActivity topicActivity;
    /**
     * Player size recorded by enterFullscreen before switching to the display size; quitFullscreen
     * and attachVideoView size the player back to these values. They stay 0 until full screen has
     * been entered once.
     */
    private int normalWidth = 0;
    private int normalHeight = 0;
    private float normalX = 0;
    private float normalY = 0;
    private BaseFragment fragment;

    // 广播类型
    public final static String ACTION_CANCEL_NEED_VIEW = "cancel_need_view";
    /**
     * Broadcast actions handled by NeedViewReceiver: the cancel action clears needViewFlag and the
     * create action sets it.
     */
    public final static String ACTION_CREATE_NEED_VIEW = "create_need_view";

    public CSVideoPlusByAction videoPlayer;// 视频播放视图
    private NeedViewReceiver needViewReceiver;// need view 广播接收器
    private FullScreenListener fullScreenListener;// 状态接口

    /**
     * The fragment's activity must be a TopicDetailActivity, and initViews casts the fragment to
     * TopicArticleListFragment; either cast throws if the type differs.
     */
    public TopicVideoController(View child, BaseFragment fragment, String topicId, TopicDetailController controller) {
        this.context = fragment.getActivity();
        this.activity = fragment.getActivity();
        this.container = child;
        this.fragment = fragment;
        this.detailController = controller;
        this.topicActivity = (TopicDetailActivity)activity;
        this.topicId = topicId;
        initModel();
        initViews(child);
    }

    public void refresh(){
        model.refresh();
    }

    /**
     * Nothing is requested here; loading starts when loadData calls reload.
     */
    private void initModel() {
        model = new TopicArticleListModel();
        model.setTopicId(topicId);
        model.register(this);
    }

    private void initViews(View view) {

        ((TopicArticleListFragment)fragment).setTopicDetailScrollerListener(this);

        // The player declared in the layout; attachNeedView later replaces this reference with a
        // new instance.
        videoPlayer = (CSVideoPlusByAction) view.findViewById(R.id.ftd_video_view);
        needViewReceiver = new NeedViewReceiver();
        IntentFilter it = new IntentFilter();
        it.addAction(ACTION_CANCEL_NEED_VIEW);
        it.addAction(ACTION_CREATE_NEED_VIEW);
        // Registered once here; onPause unregisters it and sets it to null, and onResume registers
        // a new one only while it is null, so there is never more than one registration.
        context.registerReceiver(needViewReceiver, it);
        refreshList = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
        refreshList.setOnRefreshingListener(this);
        adapter = new TopicDetailAdapter(activity, this);
        listView = refreshList.getRefreshableView();
        refreshList.setMyScrollListenerByPullTo(this);
        listView.setAdapter(adapter);
        if(activity instanceof TopicDetailActivity){
            ((TopicDetailActivity)activity).setOnTopicBackPressListener(this);
        }
    }

    @Override
    public void loadData() {
        model.reload();
    }

    @Override
    public void onPause() {
        if (needViewReceiver != null) {
            context.unregisterReceiver(needViewReceiver);
            needViewReceiver = null;
        }
    }

    @Override
    public void onResume() {
        if (needViewReceiver == null) {
            needViewReceiver = new NeedViewReceiver();
            IntentFilter it = new IntentFilter();
            it.addAction(ACTION_CANCEL_NEED_VIEW);
            it.addAction(ACTION_CREATE_NEED_VIEW);
            context.registerReceiver(needViewReceiver, it);
        }
    }

    @Override
    public View getView() {
        return refreshList;
    }

    /**
     * Unlike the author screen, an empty result hides the list completely.
     */
    @Override
    public void onLoadFinish(BaseModel source, int errorCode, String message, boolean isEmpty,
                             boolean isRefresh, boolean hasMore) {
        loaded = true;
        if(!isEmpty){
            this.listView.setVisibility(View.VISIBLE);
            adapter.setData(model.getArticles());
        }else{
            this.listView.setVisibility(View.GONE);
        }
        if (loadListener != null) {
            loadListener.onLoadFinish(errorCode,message,isEmpty);
        }
        if(isRefresh){
            refreshList.onHeaderRefreshComplete(hasMore,0);
        }
        // The footer is completed smoothly after every load, using the latest hasMore.
        refreshList.onFooterRefreshCompleteSmooth(hasMore,0,true);
        if (topicActivity.mParcelable != null) {
            listView.onRestoreInstanceState(topicActivity.mParcelable);
        }
        // A scroll offset stored before the data arrived is applied on the main looper 200 ms
        // later, not in this callback.
        if (pendingScrollOffset > 0) {
            scheduleScrollRestore();
        }

    }

    private void scheduleScrollRestore() {
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreScrollPosition();
            }
        }, 200);
    }

    /**
     * Pulling the header releases the floating player and completes the header at once with
     * hasMore true; the model is not reloaded here.
     */
    @Override
    public void onHeaderRefreshing() {
        if(needViewFlag){
            releaseVideoSurface();
        }
        refreshList.onHeaderRefreshComplete(true,0);

    }

    @Override
    public void onFooterRefreshing() {
        // The player is released before the next page is added, because the rows under it are
        // about to change.
        if(needViewFlag){
            releaseVideoSurface();
        }
        this.model.loadNextPage();
    }

    public void setLoadListener(TopicLoadFinishListener loadListener) {
        this.loadListener = loadListener;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onItemScroll(BaseFragment fragment, int type, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(needViewFlag && needViewAnchor != null && videoPlayer!= null) {
            videoPlayer.setY(needViewAnchor.getY());
            if (this.videoPlayer.getY() < -(this.needViewSize[1] + 130) || firstVisibleItem - 2 + visibleItemCount < needViewTop) {
                //播放超过范围时，关闭逻辑
                if (videoPlayer.currentState == CSVideoPlayer.STATE_PLAYING) {
                    // If the video is playing, the start button's click handler is invoked before
                    // onStart and the release.
                    videoPlayer.startButton.callOnClick();
                }
                videoPlayer.onStart();
                Log.i("seantest"," 超出范围 ");
                this.releaseVideoSurface();
            }
        }
    }

    /**
     * The player is taken out of any parent, then inserted just before the main title child. A
     * FrameLayout draws later children on top, so the title stays above the player; if no title is
     * found, index -1 adds the player at the end.
     */
    private void attachVideoView(){
        if(videoPlayer.getParent() != null){
            ((ViewGroup)videoPlayer.getParent()).removeView(videoPlayer);
        }
        int index = -1;
        for(int i = 0 ; i < ((FrameLayout)container).getChildCount() ; i++){
            View child = ((FrameLayout)container).getChildAt(i);
            if(child instanceof TextView){
                if(child.getId() == R.id.ftd_main_title){
                    index = i;
                    break;
                }
            }
        }
        // The normal size is applied in a posted runnable, so it takes effect on a later pass of
        // the UI thread than the add below.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
                lp.width = normalWidth;
                lp.height = normalHeight;
                videoPlayer.setLayoutParams(lp);
            }
        });
        // The player sits 10 dp right of the anchor and 48 dp below it.
        videoPlayer.setX(needViewAnchor.getX() + DensityUtils.dip2px(context,10));
        videoPlayer.setY(needViewAnchor.getY()+DensityUtils.dip2px(context,48));
        videoPlayer.setVisibility(View.VISIBLE);
        ((FrameLayout)container).addView(videoPlayer,index);
        needViewFlag = true;
    }


    /**
     * Keeps the player on its row while the list is pulled: an anchor at Y 600 with an offset of
     * 50 puts the player at 550.
     */
    @Override
    public void onScrollByPullTo(int offset) {
        if(needViewFlag && videoPlayer != null && needViewAnchor != null) {
            this.videoPlayer.setY(needViewAnchor.getY() - offset);
        }
    }

    @Override
    public void onScrollByPullToCancel() {
        //cancel pull refresh
        if(needViewFlag && videoPlayer != null && needViewAnchor != null){
            // When the pull is cancelled, the player is animated back to the anchor's Y.
            AnimateUtils.loadTranslate_Y_Anim(context,videoPlayer,needViewAnchor.getY());
        }

    }

    public interface TopicLoadFinishListener{
        public void onLoadFinish(int errorCode, String message, boolean isEmpty);
    }

    /**
     * 设置相对滚动距离
     * @param offset
     */
    public void setScrollOffset(int offset){
        pendingScrollOffset = offset;
        if(loaded){
            restoreScrollPosition();
        }
    }

    /**
     * 重新设置滚动位置
     */
    private void restoreScrollPosition(){
        ListView listView = refreshList.getRefreshableView();
        // Row 2 is placed 296 dp minus the offset from the top; an offset of 100 px puts it at the
        // pixel value of 296 dp minus 100. The offset is then reset to 0 so a later load does not
        // apply it again.
        listView.setSelectionFromTop(2, AppUIUtils.convertDipToPx(context,296)-pendingScrollOffset);
        pendingScrollOffset = 0;
    }

    /**
     * A null view or a null size array creates no player. Otherwise the first existing player
     * child is removed and its index kept, the index moves to the main title when one is found,
     * and a new player is added there and started.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void attachNeedView(TopicVedioView view, int top) {
        if(view != null){
            this.needView = view;
            needViewSize = view.getNeedViewSize();
            this.needViewTop = top;
            needViewAnchor = view;
            if(this.needViewSize != null){
                int index = -1;
                for(int i = 0 ; i < ((FrameLayout)container).getChildCount() ; i++){
                    View child = ((FrameLayout)container).getChildAt(i);
                    if(child instanceof CSVideoPlusByAction){
                        index = i;
                        Log.i("seantest","removeView");
                        ((FrameLayout)container).removeView(child);
                        break;
                    }
                }
                // falls back to the removed player's position when no title is found
                for(int i = 0 ; i < ((FrameLayout)container).getChildCount() ; i++){
                    View child = ((FrameLayout)container).getChildAt(i);
                    if(child instanceof TextView){
                        if(child.getId() == R.id.ftd_main_title){
                            index = i;
                            break;
                        }
                    }
                }
                this.videoPlayer = null;
                videoPlayer = new CSVideoPlusByAction(this.activity);
                // The player is added with height 0 and then given the anchor's exact width and
                // height through its layout params.
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,0);
                ((FrameLayout)container).addView(videoPlayer,index,flp);
                ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
                lp.width = this.needViewSize[0];
                lp.height = this.needViewSize[1];
                videoPlayer.setLayoutParams(lp);
                videoPlayer.setX(needViewAnchor.getX() + DensityUtils.dip2px(context,10));
                videoPlayer.setY(needViewAnchor.getY());
                // The state is reset to STATE_NORMAL before setUp, then the start button is
                // clicked so playback begins without user input.
                videoPlayer.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                needViewFlag = true;
                videoPlayer.muteButton.setVisibility(View.GONE);
                videoPlayer.keepMuteVisible = false;
                // The anchor's article is the media source; its title is passed as the only extra
                // object.
                final Article mediaObject = view.getNeedViewRes();
                videoPlayer.setUp(
                        mediaObject, new Object[]{mediaObject.getTitle()});
                videoPlayer.setCSBuriedPointStandard(videoListener);
                videoPlayer.startButton.callOnClick();
                if(videoPlayer.getVisibility() != View.VISIBLE){
                    videoPlayer.setVisibility(View.VISIBLE);
                }
            }
        }
        Log.i("seantest", "set view needFlag = " + needViewFlag);
    }

    /**
     * Most callbacks only log. Automatic completion releases the player (after leaving full screen
     * in the full-screen case), the enter and quit events switch the layout, and a cancelled
     * playback clears needViewFlag.
     */
    private VideoClickListener videoListener = new VideoClickListener() {

        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("seantest","onClickStartThumb: ");
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            Log.i("seantest","onClickBlank: ---" + " ");
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("seantest","onClickBlankFullscreen: ");
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("seantest","onClickStartIcon: ");
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("seantest","onClickStartError: ");
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("seantest","onClickStop: ");
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("seantest","onClickStopFullscreen: ");
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("seantest","onClickResume: ");
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("seantest","onClickResumeFullscreen: ");
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("seantest","onClickSeekbar: ");
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("seantest","onClickSeekbarFullscreen: ");
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("seantest","onAutoComplete: ");
            releaseVideoSurface();
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("seantest","onAutoCompleteFullscreen: ");
            quitFullscreen();
            releaseVideoSurface();
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            enterFullscreen();
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            quitFullscreen();
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("seantest","onTouchScreenSeekVolume: ");
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("seantest","onTouchScreenSeekPosition: ");
        }

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            setNeedViewFlag(false);
        }
    };

    /**
     * 如果全屏，退出全屏
     *
     * @return true代表退出全屏 false代表当前是正常模式
     */
    private boolean exitFullscreenIfPlaying() {
        // Returns true after leaving full screen; otherwise it returns the player's isFullscreen,
        // which that branch has found false for a non-null player.
        boolean test = true;

        if (videoPlayer != null && videoPlayer.isFullscreen) {
            //退出全屏
            quitFullscreen();
            test = true;
        } else {
            test = videoPlayer.isFullscreen;
        }
        return test;
    }

    /**
     * 退出全屏状态
     */
    private void quitFullscreen() {
        if(detailController != null){
            detailController.showHeader();
        }
        if(videoPlayer != null){
            if(videoPlayer.volumeDialog != null){
                videoPlayer.volumeDialog.dismiss();
                if(videoPlayer.backNotNetButton != null){
                    videoPlayer.backNotNetButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The pager can be swiped again once the player is back inline.
        detailController.viewPager.setScanScroll(true);
        Log.i("seantest", "退出全屏");
        // The flag is set again so scrolling moves the player; only X is reset from the anchor
        // here, and the next scroll callback sets Y.
        needViewFlag = true;
        videoPlayer.setPauseState(false);
        videoPlayer.isFullscreen = false;
        if(videoPlayer.topLayout.getVisibility() == View.VISIBLE){
            videoPlayer.topLayout.clearAnimation();
            videoPlayer.topLayout.setVisibility(View.INVISIBLE);
        }
        if(videoPlayer.bottomLayout.getVisibility() == View.VISIBLE){
            videoPlayer.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(videoPlayer.muteButton,activity);
            AnimateUtils.anim_INVISIBLE(videoPlayer.bottomLayout,activity);
        }
        videoPlayer.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        videoPlayer.setMyClickable(false);
        ((TopicArticleListFragment)fragment).isFullScreen(false);
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
        lp.width = normalWidth;
        lp.height = normalHeight;
        videoPlayer.setLayoutParams(lp);
        videoPlayer.setX(needViewAnchor.getX() + DensityUtils.dip2px(context,10));
        // 设置控制面板样式
        if(activity != null && activity instanceof CommonActivity) {
            if (((MainApplication) activity.getApplication()).isNightMode()) {
                ((CommonActivity) activity).setQuitFullscreenNightViewParams();
            }
        }
        // 设置屏幕样式
        fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attrs);
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 进入全屏状态
     */
    private void enterFullscreen() {
        Log.i("seantest", "进入全屏");
        // The listener is notified before any view or window change.
        if(fullScreenListener != null){
            fullScreenListener.onToFullScreen();
        }
        if(detailController != null){
            detailController.hideHeader();
        }
        videoPlayer.muteButton.clearAnimation();
        videoPlayer.muteButton.setVisibility(View.INVISIBLE);
        // If touch is locked, the music stream volume is set to pendingState, the lock is cleared
        // and the normal volume icon is shown.
        if(videoPlayer.isTouchLocked){
            videoPlayer.muteButton.setImageResource(R.drawable.video_vol_normal);
            videoPlayer.isTouchLocked = false;
            videoPlayer.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoPlayer.pendingState, 0);
        }
        videoPlayer.topLayout.clearAnimation();
        videoPlayer.topLayout.setVisibility(View.INVISIBLE);
        videoPlayer.bottomLayout.clearAnimation();
        videoPlayer.bottomLayout.setVisibility(View.INVISIBLE);
        // In STATE_PAUSED, the shared media player is started and the state moves to STATE_PLAYING.
        if(videoPlayer.currentState == CSVideoPlayer.STATE_PAUSED){
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoPlayer.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        videoPlayer.fullscreenButton.setImageResource(R.drawable.video_shrink);
        videoPlayer.setMyClickable(true);
        ((TopicArticleListFragment)fragment).isFullScreen(true);
        // The flag is cleared so scroll and pull callbacks stop moving the player while it fills
        // the screen.
        needViewFlag = false;
        normalX = videoPlayer.getX();
        normalY = videoPlayer.getY();
        videoPlayer.setX(0);
        videoPlayer.setY(0);
        // The inline size is saved before the layout params are replaced, so quitFullscreen can
        // restore it.
        normalHeight = videoPlayer.getHeight();
        normalWidth = videoPlayer.getWidth();
        DisplayMetrics outMetrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
        // Width and height are swapped because the activity switches to landscape next: a
        // 1080×1920 portrait display gives a width of 1920 and a height of 1080.
        lp.height = outMetrics.widthPixels;
        lp.width = outMetrics.heightPixels;
        videoPlayer.setLayoutParams(lp);
        // 设置控制面板样式
        if(topicActivity != null && topicActivity instanceof CommonActivity) {
            if (((MainApplication) topicActivity.getApplication()).isNightMode()) {
                ((CommonActivity) topicActivity).setEnterFullscreenNightViewParams();
            }
        }
        WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();
        attrs.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        fragment.getActivity().getWindow().setAttributes(attrs);
        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (fragment.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * need view 广播接收器，切换 needViewFlag
     */
    private class NeedViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action leave the flag unchanged.
            if(ACTION_CANCEL_NEED_VIEW.equals(intent.getAction())){
                Log.i("seantest","销毁 need View flag " );
                needViewFlag = false;
            }else if(ACTION_CREATE_NEED_VIEW.equals(intent.getAction())){
                Log.i("seantest","创建 need View flag " );
                needViewFlag = true;
            }
        }
    }

    /**
     * 插入的view是否显示
     */
    public boolean isNeedViewShowing(){
        return needViewFlag;
    }

    /**
     * 设置置入view的开关
     * @param b
     */
    public void setNeedViewFlag(boolean b) {
        needViewFlag = b;
    }

    /**
     * 获取插入view在列表中的位置
     * @return
     */
    public int getNeedViewTop() {
        return needViewTop;
    }

    /**
     * 返回
     */
    public boolean TopicBackPress() {
        // Gives the activity the result of exitFullscreenIfPlaying, which is true when full screen
        // was just left.
        return exitFullscreenIfPlaying();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseVideoSurface(){
        // With no player, nothing happens and the flag is unchanged. Otherwise the player is
        // collapsed to height 0, reset to STATE_NORMAL, its surface is released and it is hidden.
        if(videoPlayer != null){
            Log.i("seantest","releaseSurfaceView: **********");
            ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
            lp.height = 0;
            videoPlayer.setLayoutParams(lp);
            videoPlayer.setVisibility(View.INVISIBLE);
            videoPlayer.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            videoPlayer.surfaceHolder.getSurface().release();
            videoPlayer.setVisibility(View.GONE);
            needViewFlag = false;
        }
    }

    @Override
    public boolean TopicVideoDlgIsShowing() {
        // Reports the player's own dialogShowing field.
        return videoPlayer.dialogShowing;
    }

    @Override
    public void TopicVideoShowVol() {
        // Clears the touch lock and resets the volume icon; unlike enterFullscreen, the stream
        // volume is not changed.
        if(videoPlayer != null) {
            if (videoPlayer.isTouchLocked) {
                videoPlayer.isTouchLocked = false;
                videoPlayer.muteButton.setImageResource(R.drawable.video_vol_normal);
            }
        }
    }

    /**
     * get the fragment relate to the controller
     * @return
     */
    public BaseFragment getFragment() {
        return fragment;
    }

    public interface FullScreenListener {
        public void onToFullScreen();
        public void onToMinScreen();
    }

    /**
     * Only one listener is held; a new call replaces the old one.
     */
    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

}
