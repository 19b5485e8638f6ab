/*
 * Lists topic video search results in a pull-to-refresh list and places one inline video player
 * over a chosen row. Results arrive as NotifyManager notifications of type "topicVideoSearch",
 * which replace the list contents and finish the header and footer refresh. Footer pulls and
 * tip-view taps send further notifications to ask for data. A caller passes a row view to
 * setNeedView, which adds a CSVideoPlusByAction to the root FrameLayout, sizes and places it over
 * that row and starts playback. While needFlag is true, scroll callbacks keep the player aligned
 * with the row and release it once the row leaves the visible range, and the player's click
 * listener switches between full screen and inline.
 */
package com.allevo.qiyu.ui.fragment.topicsearch;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.VideoSearchAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.ui.model.entity.topicsearch.Source;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSearchFragment extends BaseFragment implements AbsListView.OnScrollListener,PullToRefreshBase.OnScrollByPullToListener{

    /**
     * NeedViewBrodRcvr compares intent actions with these strings: CREATE_NEED_VIEW sets needFlag
     * and CANCEL_NEED_VIEW clears it.
     */
    public static final String CREATE_NEED_VIEW					= "create_need_view";
    public static final String CANCEL_NEED_VIEW					= "cancel_need_view";

    private View rootView;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private ListView listView;
    private VideoSearchAdapter mVideoSearchAdapter;
    /**
     * The notify handler clears and refills this same list object, and item clicks index into it
     * by adapter position.
     */
    private ArrayList<Hits> mData = new ArrayList<>();
    private SearchActivity mActivity;
    private CommonTipsView mCommonTipsView;
    public RecommendVedioView mRecommendVedioView;
    public CSVideoPlusByAction mVideoView;

    /**
     * Set by onStop once the app is judged to be in the background, and cleared by onResume, so a
     * further onStop before resuming takes the background branch again.
     */
    private boolean rf_InStop_By_Background = false;
    /**
     * Static, so every instance of this fragment shares it; onResume and onStop use it to send
     * foreBackgroundManager one switch call per change between front and background.
     */
    private static boolean isOnFront = false;
    private ForeBackgroundManager foreBackgroundManager;
    private AutoRotateManager oriSensorUtil;
    private MyOnSrceenChangeListener mListener;

    /**
     * Adapter position of the row under the player; onScroll compares it with the visible range to
     * decide when to release the player.
     */
    private int curNeedPos;

    /**
     * Registered in onCreateView and unregistered in onDestroy; it handles result pages and the
     * search-click signal.
     */
    private NotifyManager.OnNotifyListener mNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String type) {
            if (type.equals("topicVideoSearch")) {
                // The sender must put "error", "isFirstPage" and "hasNextPage" in the map, because
                // casting a missing value to int or boolean throws NullPointerException on
                // unboxing.
                HashMap<String,Object> map = (HashMap<String,Object>)data;
                int error = (int)map.get("error");
                boolean isFirstPage = (boolean)map.get("isFirstPage");
                boolean hasNextPage = (boolean)map.get("hasNextPage");
                if (error == ErrorCode.SUCCESS) {
                    ArrayList<Hits> list = (ArrayList<Hits>) map.get("datas");
                    // A non-empty result replaces mData completely instead of appending to it,
                    // then stops the tip view's loading state.
                    if (!Utils.isEmpty(list)) {
                        mData.clear();
                        mData.addAll(list);
                        mVideoSearchAdapter.setHits(mData);
                        mVideoSearchAdapter.notifyDataSetChanged();
                        mCommonTipsView.setLoading(false);

                    } else {
                        // An empty successful result shows the empty image for night or day mode
                        // and disables tip-view clicks, so tapping it does not run the retry set
                        // up in onCreateView.
                        if (mActivity.mBaseApp.isNightMode()) {
                            mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_night);
                        } else {
                            mCommonTipsView.showImageOnly(R.drawable.iv_search_content_empty_white);
                        }
                        mCommonTipsView.disableClick();
                    }
                } else {
                    // On failure the tip view shows the error code, and its click listener can
                    // then ask for the search again.
                    mCommonTipsView.showErrorCode(error);
                }
                // Header completion runs only for the first page, while footer completion runs for
                // every reply and passes hasNextPage so the list knows whether more can be loaded.
                if (isFirstPage)
                    mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, error);
                mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNextPage, error, true);
            } else if (type.equals("topicMovieSearchClick")) {
                mCommonTipsView.setLoading(true);
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the views without parent-derived layout params, so
        // the next line gives the search root MATCH_PARENT FrameLayout params.
        rootView = inflater.inflate(R.layout.movie_search_fragment, null);

        rootView.findViewById(R.id.fl_video_search_root).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registration happens on view creation, but removal waits for onDestroy, so results can
        // arrive while the view is being rebuilt.
        NotifyManager.getInstance().registerListener(mNotifyListener);

        foreBackgroundManager = ForeBackgroundManager.getInstance();
        oriSensorUtil = AutoRotateManager.getInstance(getActivity());
        // The full-screen and back-to-screen code calls SearchActivity and CommonActivity methods
        // on this field; the cast throws ClassCastException under any other host.
        mActivity = (SearchActivity)getActivity();

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView.findViewById(R.id.search_movie_pull_refresh_list);
        mCommonTipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
        mCommonTipsView.setLoading(false);

        listView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            // Pulling down does not reload anything; the header is closed at once with hasNextPage
            // true and error 0.
            @Override
            public void onHeaderRefresh() {
                mPullToRefreshSimpleListView.onHeaderRefreshComplete(true, 0);
            }

            // A footer pull asks for the next page by notification, and the reply comes back
            // through mNotifyListener.
            @Override
            public void onFooterRefresh() {
                NotifyManager.getInstance().notify("","topicVideoSearchNext");
            }
        });

        // List scroll events reach onScroll and onScrollStateChanged through this registration,
        // which is how the player follows its row.
        mPullToRefreshSimpleListView.setOnScrollListener(this);
        mVideoSearchAdapter = new VideoSearchAdapter(getActivity(),this);
        mVideoSearchAdapter.setHits(mData);
        listView.setAdapter(mVideoSearchAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the article detail page for the clicked hit; position is used as an index
                // into mData.
                SwitchPageUtils.jumpArticleDetailActivity(getActivity(), mData.get(position).get_id());
            }
        });

        // Tapping the tip view shows loading and asks again for the search through a
        // "topicVideoSearchFragment" notification.
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonTipsView.setLoading(true);
                NotifyManager.getInstance().notify(null,"topicVideoSearchFragment");
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The listener is removed first so no late result touches views, then the rotation sensor
        // is stopped and the player surface released.
        NotifyManager.getInstance().unRegisterListener(mNotifyListener);
        isFullScreen(false);
        releaseSurfaceView();
        super.onDestroy();
    }
    /**
     * The row the player overlays; its X and Y, plus 10dp, give the player position in
     * setNeedView, backToScreen and the scroll callbacks.
     */
    private View needView;
    /**
     * Width and height of the row, in that order, copied into the player's layout params.
     */
    private int[] needViewSize;
    /**
     * Child index of the root FrameLayout at which setNeedView inserts the new player.
     */
    int tier_Index ;

    /**
     * Records the row, its size and its position only; unlike the two-argument overload it builds
     * no player and leaves needFlag unchanged.
     */
    public void setNeedView(RecommendVedioView recommendVedioView , int position , int by_player ){
        this.mRecommendVedioView = recommendVedioView;
        Log.i("videotest","setNeedView position : " + position);

        if (recommendVedioView != null ) {
            needViewSize = recommendVedioView.getNeedViewSize();
            this.curNeedPos = position;
            needView = recommendVedioView;

        }

    }

    /**
     * Replaces any player in the root with a new one over the given row and starts it; nothing
     * happens when the row or its size is null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setNeedView(RecommendVedioView recommendVedioView , int position ){
        this.mRecommendVedioView = recommendVedioView;
        Log.i("videotest","setNeedView position : " + position);
        if (recommendVedioView != null ){

            needViewSize = recommendVedioView.getNeedViewSize();
            this.curNeedPos = position;
            needView = recommendVedioView;
            if (needViewSize != null ){

                // The first loop removes the first CSVideoPlusByAction child so the old player is
                // dropped, and keeps its index as the default insertion point.
                tier_Index = -1;
                for(int i=0; i<((FrameLayout) rootView).getChildCount(); i++){

                    View child = ((FrameLayout) rootView).getChildAt(i);

                    if(child instanceof CSVideoPlusByAction)
                    {
                        tier_Index = i;
                        Log.i("videotest","removeView recommendlist");
                        ((FrameLayout) rootView).removeView(child);
                        break;
                    }

                }

                // The second loop moves the insertion point to the title TextView, so the player
                // is drawn beneath it: with children list, tips, title at index 2, the player goes
                // to 2 and the title moves to 3. If neither loop matches, -1 makes addView append.
                for (int i = 0; i<((FrameLayout) rootView).getChildCount(); i++){
                    View child = ((FrameLayout) rootView).getChildAt(i);
                    if (child instanceof TextView) {

                        if(child.getId() == R.id.search_video_title){
                            tier_Index = i ;
                            break;
                        }
                    }
                }

                mVideoView = null;
                mVideoView = new CSVideoPlusByAction(getActivity());

                // The initial height of 0 is replaced below by the row height once the view has
                // params from the container.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 0);

                ((FrameLayout) rootView).addView(mVideoView, tier_Index,layoutParams);

                ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                params.width = needViewSize[0];
                params.height = needViewSize[1];
                mVideoView.setLayoutParams(params);

                // Inline size kept from the row.
                mVideoWidth = needViewSize[0];
                mVideoHeight = needViewSize[1];

                // The 10dp offset here is the same one the scroll callbacks and backToScreen add,
                // so the player lands in the same place whichever of them sets it.
                mVideoView.setX(needView.getX() + DensityUtils.dip2px(getActivity(),10));
                mVideoView.setY(needView.getY() + AppUIUtils.dip2px(getActivity(),10));

                // Both this method and releaseSurfaceView set STATE_NORMAL before anything else is
                // done to the player.
                mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                // Turns on scroll tracking so onScroll and the pull callbacks move the player with
                // its row.
                needFlag = true;
                // The playback source comes from the row, and its title is passed as the only
                // extra object to setUp.
                Source hits = recommendVedioView.getNeedViewmHits();
                mVideoView.setUp(hits, new Object[]{hits.getTitle()});
                mVideoView.setCSBuriedPointStandard(mJcBuried);
                // Starts playback at once by clicking the start button in code.
                mVideoView.startButton.callOnClick();
                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }
                // The mute button stays hidden inline; backToScreen shows it only to animate it
                // out with the bottom controls.
                mVideoView.muteButton.setVisibility(View.GONE);
                mVideoView.keepMuteVisible = false;
            }
        }
        Log.i("videotest","set view needFlag  = " + needFlag);

    }

    /**
     * When the player is full screen this returns it to inline and returns false; in every other
     * case it returns true.
     */
    public boolean keyDonw(){

        if (mVideoView != null && mVideoView.isFullscreen){

            mVideoView.isFullscreen = false;
            backToScreen();
            return mVideoView.isFullscreen;
        }

        return true;
    }

    /**
     * Inline size recorded by setNeedView from the row.
     */
    private int mVideoWidth = 0;

    private int mVideoHeight = 0;

    /**
     * Inline size captured by goToFullScreen before enlarging the player and restored by
     * backToScreen; both stay 0 until full screen is first entered.
     */
    public int normal_video_width = 0 ;

    public int normal_video_height = 0;

    /**
     * Position saved by goToFullScreen before the player moves to 0,0; backToScreen recomputes the
     * position from the row instead.
     */
    private float normal_video_X  = 0 ;
    private float normal_video_Y = 0 ;

    /**
     * Player event listener set in setNeedView; most callbacks only log, while completion,
     * full-screen changes and cancelling change layout or state.
     */
    private VideoClickListener mJcBuried = new VideoClickListener() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("videotest", "onClickStartThumb: ");

        }
        @Override
        public void onClickBlank(String url, Object... objects) {

            Log.i("videotest", "onClickBlank: --- ");
        }
        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickBlankFullscreen: ");
        }
        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("videotest", "onClickStartIcon: ");
        }
        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("videotest", "onClickStartError: ");
        }
        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("videotest", "onClickStop: ");
        }
        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickStopFullscreen: ");
        }
        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("videotest", "onClickResume: ");
        }
        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickResumeFullscreen: ");
        }
        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("videotest", "onClickSeekbar: ");
        }
        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("videotest", "onClickSeekbarFullscreen: ");
        }
        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("videotest", "onAutoComplete: ");
            // Inline completion leaves full screen first when needed, so window flags and
            // orientation are restored before the player is released.
            if (mVideoView.isFullscreen){
                backToScreen();
            }
            releaseSurfaceView();
        }
        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("videotest", "onAutoCompleteFullscreen: ");
            // Full-screen completion always restores the inline layout before releasing.
            backToScreen();
            releaseSurfaceView();
        }
        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            goToFullScreen();
        }
        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            backToScreen();
        }
        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("videotest", "onTouchScreenSeekVolume: ");
        }
        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("videotest", "onTouchScreenSeekPosition: ");
        }
        @Override
        public void onCancelPlaying(String url, Object... objects) {
            Log.i("videotest", "onCancelPlaying: ");
            // Cancelling only stops scroll tracking; the player keeps its size and surface.
            setNeedFlag(false);
        }
    };

    /**
     * Returns the player to its inline row: shows the title, tells the listener, resumes tracking,
     * hides dialogs and controls, restores size and position, then clears full-screen window flags
     * and requests portrait. It dereferences mVideoView, so a player must already exist.
     */
    private void backToScreen() {
        NotifyManager.getInstance().notify("","topicSearchVideoTitleShow");
        Log.i("videotest", "退出全屏 recommend");
        if (mListener != null) {
            mListener.onToMinScreen();
        }
        // Tracking resumes so scroll callbacks again move the player with its row.
        needFlag = true;
        mVideoView.isFullscreen = false;
        if (mVideoView != null && mVideoView.volumeDialog != null) {
            mVideoView.volumeDialog.dismiss();
            if (mVideoView.backNotNetButton != null) {
                mVideoView.backNotNetButton.setVisibility(View.INVISIBLE);
            }
        }
        if (mVideoView.topLayout.getVisibility() == View.VISIBLE) {
            mVideoView.topLayout.clearAnimation();
            mVideoView.topLayout.setVisibility(View.INVISIBLE);
        }
        // When the bottom controls are showing, the mute button is made visible and both are
        // animated to invisible.
        if (mVideoView.bottomLayout.getVisibility() == View.VISIBLE) {
            mVideoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(mVideoView.muteButton, mActivity);
            AnimateUtils.anim_INVISIBLE(mVideoView.bottomLayout, mActivity);
        }

        mVideoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        mVideoView.setMyClickable(false);
        isFullScreen(false);


        // Width and height return to the inline size saved by goToFullScreen, while X and Y are
        // taken from the row again.
        android.view.ViewGroup.LayoutParams attr = mVideoView.getLayoutParams();

        attr.width = normal_video_width;
        attr.height = normal_video_height;

        mVideoView.setLayoutParams(attr);

        mVideoView.setX(needView.getX() + DensityUtils.dip2px(getActivity(),10));
        mVideoView.setY(needView.getY() + AppUIUtils.dip2px(getActivity(),10));
        if (mActivity != null && mActivity instanceof CommonActivity && ((MainApplication)mActivity.getApplication()).isNightMode()) {
            mActivity.setQuitFullscreenNightViewParams();
        }



        // setFlags adds FLAG_FULLSCREEN, then the attributes copy clears it and is applied, so the
        // window ends without the full-screen flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setAttributes(attrs);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Portrait is requested only when another orientation is set, avoiding a redundant
        // request.
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Enlarges the player to the whole display: hides the title and controls, resumes paused
     * playback, stops tracking, saves the inline size, swaps display sizes for landscape, sets
     * full-screen window flags and requests landscape.
     */
    private void goToFullScreen() {
        Log.i("videotest", "进入全屏");
        NotifyManager.getInstance().notify("", "topicSearchVideoTitleHide");
        if (mListener != null)
            mListener.onToFullScreen();
        mVideoView.muteButton.clearAnimation();
        mVideoView.muteButton.setVisibility(View.INVISIBLE);

        // With touch lock on, the mute image is reset, the lock cleared and the music stream
        // volume set to the value stored in pendingState.
        if (mVideoView.isTouchLocked) {
            mVideoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            mVideoView.isTouchLocked = false;
            mVideoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVideoView.pendingState, 0);
        }

        mVideoView.topLayout.clearAnimation();
        mVideoView.topLayout.setVisibility(View.INVISIBLE);
        mVideoView.bottomLayout.clearAnimation();
        mVideoView.bottomLayout.setVisibility(View.INVISIBLE);
        // In STATE_PAUSED the shared media player is started, and the state is moved to
        // STATE_PLAYING.
        if (mVideoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        mVideoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        mVideoView.setMyClickable(true);
        isFullScreen(true);


        // Tracking stops so scroll callbacks do not move the full-screen player to the row.
        needFlag = false;
        normal_video_X = mVideoView.getX();
        normal_video_Y = mVideoView.getY();

        mVideoView.setX(0);
        mVideoView.setY(0);



        // The inline size is read from the measured view before its params change, so backToScreen
        // can restore it.
        normal_video_height = mVideoView.getHeight();
        normal_video_width = mVideoView.getWidth();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // Width and height are swapped from the display metrics: read in portrait as 1080 wide and
        // 1920 high, the player becomes 1920 wide and 1080 high, matching the landscape screen
        // requested below.
        android.view.ViewGroup.LayoutParams attr = mVideoView.getLayoutParams();
        attr.height = mDisplayMetrics.widthPixels;
        attr.width = mDisplayMetrics.heightPixels;
        mVideoView.setLayoutParams(attr);


        if (getActivity() != null && getActivity() instanceof CommonActivity && ((MainApplication) getActivity().getApplication()).isNightMode()) {
            CommonActivity base = (CommonActivity)getActivity();
            base.setEnterFullscreenNightViewParams();
        }



        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }


    /**
     * Tells callers whether the player is currently tracking a row.
     */
    public boolean getNeedFlag(){

        Log.i("videotest","getNeedFlag: = " + needFlag);

        return needFlag;
    }

    public void setNeedFlag(boolean needFlag){
        this.needFlag = needFlag;
    }

    /**
     * True while the inline player follows its row; setNeedView, backToScreen and the create
     * broadcast set it, and goToFullScreen, releaseSurfaceView, cancelling and the cancel
     * broadcast clear it.
     */
    public boolean needFlag = false ;

    public int getCurNeedPos() {
        return curNeedPos;
    }

    @Override
    public void onScrollByPullTo(int scrollY) {
        if (needFlag ) {
            if (mVideoView != null && needView != null) {
                mVideoView.setY(needView.getY() + AppUIUtils.dip2px(getActivity(),10) - scrollY);
            }
        }
    }

    @Override
    public void onScrollByPullToCancel() {
        if (needFlag ) {
            if (mVideoView != null && needView != null) {
                AnimateUtils.loadTranslate_Y_Anim(getActivity(), mVideoView, needView.getY() + AppUIUtils.dip2px(getActivity(),10));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Image loading is paused while the list is moving and resumed when it stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ImageFetcher.getInstance().resumeRequests(getActivity());
        } else {
            ImageFetcher.getInstance().pauseRequests(getActivity());
        }
    }

    public int firstVisiblePos ;
    public int visibleNum ;
    public int firstViewTop = 0;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onScroll(AbsListView view, int position, int visibleItemCount, int totalItemCount) {

        if (needFlag){
            if (mVideoView != null && needView != null){

                mVideoView.setY(needView.getY() + AppUIUtils.dip2px(getActivity(),10));

                // the playing item has scrolled out of the visible range
                if ((position > curNeedPos) || ( ( position + visibleItemCount - 1) < curNeedPos) ){

                    // The start button is clicked only in STATE_PLAYING, the value goToFullScreen
                    // sets after starting playback.
                    if (mVideoView.currentState == CSVideoPlayer.STATE_PLAYING ){
                        mVideoView.startButton.callOnClick();

                    }
                    // onStart runs on the player after the optional pause click and before the
                    // surface is released.
                    mVideoView.onStart();

                    releaseSurfaceView();
                }
            }
        }

        // Latest visible range, kept in public fields.
        firstVisiblePos = position;
        visibleNum = visibleItemCount;

        // Looks one entry above the first visible one, except at the top; when the first visible
        // position is 1, firstViewTop is 248dp minus the top of child 0, so at 2px per dp and a
        // top of -100 it is 596.
        int current_postion = firstVisiblePos > 0 ? firstVisiblePos -1 : firstVisiblePos;
        VideoSearchAdapter.VideoSearchItem hits_pos = mVideoSearchAdapter.getEntry(current_postion);
        if (hits_pos != null){
            if (firstVisiblePos == 1){
                View child = view.getChildAt(current_postion);
                View item1  = listView.getChildAt(0);
                firstViewTop = AppUIUtils.convertDipToPx(getActivity(),248) - child.getTop();

            }

        }

    }



    /**
     * Switches scroll tracking by intent action only; it does not touch the player view.
     */
    private class NeedViewBrodRcvr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_NEED_VIEW.equals(intent.getAction())){
                Log.i("videotest","销毁 need View flag ");
                needFlag = false;
            }else if (CREATE_NEED_VIEW.equals(intent.getAction())){
                Log.i("videotest","创建 need View flag ");
                needFlag = true;
            }
        }
    }

    /**
     * The listener is told when the player enters or leaves full screen.
     */
    public void setMyOnSrceenChangeListener(MyOnSrceenChangeListener listener){
       this.mListener = listener;
    }

    public interface MyOnSrceenChangeListener{

        void onToFullScreen();

        void onToMinScreen();


    }

    /**
     * Starts the auto-rotate manager for full screen and stops it otherwise; onDestroy passes
     * false to stop it.
     */
    public void isFullScreen(boolean flag) {

        if (flag) {

            if (oriSensorUtil != null)
                oriSensorUtil.start(mActivity);
        } else {
            if (oriSensorUtil != null)
                oriSensorUtil.stop();
        }


    }

    /**
     * Collapses the player to height 0, resets its state, releases its surface, hides it and stops
     * tracking; the view stays in the root until the next setNeedView removes it.
     */
    public void releaseSurfaceView() {

        if (mVideoView != null) {
            Log.i("videotest", "releaseSurfaceView: **********");
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.height = 0;
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            mVideoView.surfaceHolder.getSurface().release();
            mVideoView.setVisibility(View.GONE);
            needFlag = false;
        }

    }


    @Override
    public void onHide() {
        // Hiding the fragment releases any inline player so it does not keep playing unseen.
        Log.d("a","------search video onHide");
        super.onHide();
        if (mVideoView != null) {
            releaseSurfaceView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the background mark, and only the first resume after the background reports a
        // switch to front.
        rf_InStop_By_Background = false;
        if (!isOnFront) {
            isOnFront = true;
            foreBackgroundManager.onSwitchFront();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The background branch runs when the app was at the front and is no longer in the
        // foreground, or was already marked background; otherwise a visible inline player is
        // released only when its surfaceGone flag is set.
        if ((isOnFront && !foreBackgroundManager.isAppOnForeground(getActivity())) || rf_InStop_By_Background) { // in background
            isOnFront = false;
            rf_InStop_By_Background = true;
            foreBackgroundManager.onSwitchBackground();
        } else {
            if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE && !mVideoView.isFullscreen) {
                if (mVideoView.surfaceGone)
                    releaseSurfaceView();
            }
        }
    }
}
