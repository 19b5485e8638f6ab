/*
 * Shows one day's list of items, fetched by the id in the launching intent, and can float a video
 * player over one row of that list. sendNetWork asks a HistoryAllListModel for the data, and
 * onLoadFinish passes the result to the adapter. A RecommendVedioView row hands itself to
 * setNeedView, which puts a CSVideoPlusByAction into the root FrameLayout over that row and starts
 * playback. Scroll and pull callbacks keep the player lined up with the row and release it once
 * the row scrolls out of view. needFlag gates all of this tracking, and player callbacks in
 * mJcBuried switch fullscreen on and off, with isFinish deciding what back does.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.HistoryAllListAdapter;
import com.allevo.qiyu.ui.model.HistoryAllListModel;
import com.allevo.qiyu.ui.model.entity.HistoryAllListData;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.utils.DateFormatUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.RecommendVedioView;

import java.util.ArrayList;

/**
 * 往日列表
 */
public class HistoryAllListActivity extends SlideActivity implements AbsListView.OnScrollListener, BaseModel.IModelListener,
        PullToRefreshBase.OnScrollByPullToListener {
    /**
     * Intent extra keys: the id extra is required, and the time extra is multiplied by 1000 for
     * the title, so it is read as a count of seconds.
     */
    public static final String HISTORY_ALL_LIST_ID = "id";
    public static final String HISTORY_ALL_LIST_TIME = "time";
    private PullToRefreshSimpleListView mPullToRefreshListView;
    private ListView mListView;

    private HistoryAllListModel mHistoryAllListModel;

    private String mId;
    private long mTime;

    private HistoryAllListAdapter mAdapter;

    private CommonTipsView tipsView;
    private ArrayList<HistoryAllListData.InfoListBean> historyAllList;

    private TextView mTitle;
    /**
     * True while the player is not fullscreen; goToFullScreen clears it and backToScreen sets it,
     * and onBackPressed uses it to choose between leaving fullscreen and finishing.
     */
    private boolean isFinish = true;
    /**
     * Gates every move of mVideoView in the scroll and pull callbacks and every release on
     * refresh; setNeedView, addFloating, backToScreen and the broadcast set it, while
     * releaseSurfaceView, goToFullScreen and onCancelPlaying clear it.
     */
    public boolean needFlag = false;

    /**
     * Starts as the player in the layout, hidden in initView; setNeedView replaces it with a new
     * instance added to rootView.
     */
    public CSVideoPlusByAction mVideoView;
    /**
     * Row size taken from needViewSize in setNeedView; addFloating applies it again when it
     * re-adds the player.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private NeedViewBrodRcvr mNeedViewRcvr;
    private View rootView;

    /**
     * Broadcast actions that the receiver turns into needFlag false (cancel) or true (create).
     */
    public static final String CANCEL_NEED_VIEW = "cancel_need_view";
    public static final String CREATE_NEED_VIEW = "create_need_view";

    /**
     * Player size saved by goToFullScreen before it stretches the view, and restored by
     * backToScreen.
     */
    public int normal_video_width = 0;
    public int normal_video_height = 0;
    private float normal_video_X = 0;
    private float normal_video_Y = 0;
    /**
     * Set in onScroll only when the first visible list position is 1.
     */
    public int firstViewTop;
    private View needView;
    public RecommendVedioView mRecommendVedioView;
    public int visibleNum;
    public int firstVisiblePos;
    /**
     * Child index in rootView where setNeedView inserts the new player.
     */
    private int tier_Index;
    /**
     * List position of the row that hosts the player; onScroll compares it with the visible range
     * to decide when to release.
     */
    private int curNeedPos;
    private HistoryAllListData mHistoryAllListData;
    /**
     * This activity only clears this flag, in onResume when a player exists and in onDestroy.
     */
    public boolean isCsVideoDetai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_all_list);
        // Walks three levels down from the content frame to the view that later code casts to
        // FrameLayout, so the layout must keep a FrameLayout at exactly this depth, or setNeedView
        // and addFloating throw ClassCastException.
        rootView = ((ViewGroup) ((ViewGroup) ((ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        // A missing id finishes the activity before any receiver is registered or any view is
        // wired up.
        if (!parseIntent()) {
            finish();
            CommonToast.showToastShort(R.string.param_error);
        } else {
            // Registered here on the first launch; because the field is then non-null, the check
            // in onStart skips a second registration.
            mNeedViewRcvr = new NeedViewBrodRcvr();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CANCEL_NEED_VIEW);
            filter.addAction(CREATE_NEED_VIEW);
            registerReceiver(mNeedViewRcvr,filter);
            initView();
            initData();
        }
    }


    /**
     * Returns false only when the id extra is null or empty; a missing time extra defaults to 0
     * and still passes.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        mId = intent.getStringExtra(HISTORY_ALL_LIST_ID);
        mTime = intent.getLongExtra(HISTORY_ALL_LIST_TIME, 0);
        Log.v("createday", mTime + "");
        if (TextUtils.isEmpty(mId)) {
            return false;
        }
        return true;
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshSimpleListView) this
                .findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnScrollListener(this);
        mPullToRefreshListView.setMyScrollListenerByPullTo(this);
        tipsView = (CommonTipsView) this.findViewById(R.id.tip_view);
        mVideoView = findViewById(R.id.history_video_view);
        mVideoView.setVisibility(View.GONE);
        setAcTitle();
    }

    private void setAcTitle() {
        // The time is multiplied by 1000 before it is formatted, so for a time extra of 5 the
        // formatter gets 5000.
        initTitleBar(new DateFormatUtils(mTime * 1000).getMothAndData() + "的全部内容");
    }

    private void initData() {
        // The request is sent first; its result comes back through onLoadFinish, which fills the
        // adapter set up below.
        sendNetWork();
        historyAllList = new ArrayList<>();
        mAdapter = new HistoryAllListAdapter(this, ImageFetcher.getInstance());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onHeaderRefresh() {
                // A header refresh replaces the rows the player is lined up with, so an active
                // floating player is released before the data is requested again.
                if (needFlag && mVideoView != null && needView != null) {
                    releaseSurfaceView();
                }
                sendNetWork();
            }

            @Override
            public void onFooterRefresh() {
                // A footer refresh only releases the player; no further page is requested here.
                if (needFlag && mVideoView != null && needView != null) {
                    releaseSurfaceView();
                }
            }
        });
    }

    private void sendNetWork() {
        // Each call builds a new model and registers this activity on it, and onLoadFinish reads
        // its data from whichever model this field last held.
        mHistoryAllListModel = new HistoryAllListModel(mId);
        mHistoryAllListModel.register(this);
        mHistoryAllListModel.requestHistoryAllList();
    }

    /**
     * Opens the article detail for any non-null id, including an empty string; only null shows the
     * toast.
     */
    private void onArticleImageClick(String id) {
        if (id != null) {
            SwitchPageUtils.jumpArticleDetailActivity(this, id);
        } else {
            CommonToast.showToast(this, "文章id为空", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoadFinish(BaseModel mode, int returnCode, String msg, boolean isEmpty,
            boolean isFirstPage, boolean hasNextPage) {
        // On success the adapter data is replaced only when both the data and its info list are
        // non-null; otherwise the old rows stay in place.
        if (returnCode == ErrorCode.SUCCESS) {
            mHistoryAllListData = mHistoryAllListModel.getHistoryAllListData();
            if (mHistoryAllListData != null) {
                if (mHistoryAllListData.getInfoList() != null) {
                    mAdapter.setData(mHistoryAllListData.getInfoList());
                }

            }
            tipsView.setLoading(false);
        } else {
            tipsView.showErrorCode(returnCode);
            // The retry listener is set again on each failure, and tapping it sends a fresh
            // request and shows the loading state.
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendNetWork();
                    tipsView.setLoading(true);
                }
            });
        }
        // Both refresh indicators are closed on either path, passing hasNextPage and the return
        // code so the list can show the matching footer state.
        mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, returnCode);
        mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasNextPage, returnCode, true);
    }


    @Override
    public void onScrollByPullTo(int totalDistance) {
        // While the list is being pulled, the player moves with the row: a row at y = 300 with a
        // pull of 40 puts the player at 260 plus 58dp, the same 58dp offset that setNeedView uses.
        if (needFlag && mVideoView != null && needView != null) {
            mVideoView.setY(needView.getY() - totalDistance + DensityUtils.dipToPx(this, 58.0F));
        }
    }

    @Override
    public void onScrollByPullToCancel() {
        if (needFlag && mVideoView != null && needView != null) {
            // When a pull is cancelled, the player is animated back to the row's own Y plus the
            // 58dp offset.
            AnimateUtils.loadTranslate_Y_Anim(HistoryAllListActivity.this,
                    mVideoView,
                    needView.getY() + DensityUtils.dipToPx(this, 58.0F));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.i("seantest", " 超出范围 s ," + needFlag  + "," + (mVideoView == null) + "," + (needView == null));
        // Each scroll first snaps the player to the row's current Y plus the 58dp offset.
        if (needFlag && mVideoView != null && needView != null) {
            mVideoView.setY(needView.getY() + DensityUtils.dipToPx(this, 58.0F));
            // Subtracting 1 turns list positions into row positions; the row counts as visible
            // while curNeedPos lies from firstVisibleItem - 1 to firstVisibleItem +
            // visibleItemCount - 2. With curNeedPos 5, firstVisibleItem 7 gives 6 > 5, and
            // firstVisibleItem 1 with 3 visible gives 2 < 5, so both release the player.
            if (firstVisibleItem - 1 > curNeedPos || firstVisibleItem - 2 + visibleItemCount < curNeedPos) {
                // STATE_PLAYING is the one goToFullScreen sets after starting the media player. The
                // start button is tapped before onStart and release.
                if (mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) {
                    mVideoView.startButton.callOnClick();
                }
                mVideoView.onStart();
                releaseSurfaceView();
            }
        }
        firstVisiblePos = firstVisibleItem;
        visibleNum = visibleItemCount;
        // Maps the first list position to an adapter index by removing one header row, so
        // positions 0 and 1 both give index 0.
        int pos = firstVisibleItem > 0 ? firstVisibleItem - 1 : firstVisibleItem;
        // Stops here when the adapter has no item at that index, for example before any data has
        // loaded.
        if (mAdapter.getItemAt(pos) == null) {
            return;
        }
        // With list position 1 first, pos is 0, so the top comes from the first child; for a child
        // top of -20 px, firstViewTop is the px value of 248dp plus 20.
        if (firstVisiblePos == 1) {
            View firstChild = view.getChildAt(pos);
            View firstListChild = mListView.getChildAt(0);
            firstViewTop = AppUIUtils.convertDipToPx(this, 58 + 190) - firstChild.getTop();
        }

    }


    /**
     * Records the row, its size and its position without creating or moving a player.
     */
    public void setNeedView(RecommendVedioView view, int position, int count) {
        mRecommendVedioView = view;
        Log.i("seantest", "setNeedView position" + " 1: " + position);
        if (view != null) {
            needViewSize = view.getNeedViewSize();
            this.curNeedPos = position;
            needView = view;
        }
    }
    /**
     * Width and height, in that order, reported by the row that hosts the player.
     */
    private int[] needViewSize;

    /**
     * Swaps in a new player for this row. It removes the first CSVideoPlusByAction found in
     * rootView, finds the index of the history title, and inserts the new player there, so the
     * title is still drawn over it. The new player is sized to the row, placed at the row plus
     * (10dp, 58dp) and set up with the row's data, then the start button is clicked so playback
     * begins at once.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setNeedView(RecommendVedioView view, int position) {
        mRecommendVedioView = view;
        Log.i("seantest", "setNeedView position : " + position);
        if (view != null) {
            needViewSize =  view.getNeedViewSize();
            this.curNeedPos = position;
            needView = view;
            // Nothing is replaced when the row reports no size; only the references above are
            // updated.
            if (needViewSize != null ) {
                tier_Index = -1;
                for (int i = 0, n = ((FrameLayout) rootView).getChildCount(); i < n; i++) {
                    final View nextChild = ((FrameLayout) rootView).getChildAt(i);
                    if (nextChild instanceof CSVideoPlusByAction) {
                        tier_Index = i;
                        Log.i("seantest", "removeView recommendlist i=" + tier_Index);
                        final View titleView = ((FrameLayout) rootView).getChildAt(tier_Index);
                        ((FrameLayout) rootView).removeView(titleView);
                        break;
                    }
                }
                // If the title is found, its index wins; otherwise tier_Index keeps the removed
                // player's index, or -1, in which case addView appends the player as the top
                // child.
                for (int i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
                    View view2 = ((FrameLayout) rootView).getChildAt(i);
                    if (view2 instanceof TextView) {
                        if (view2.getId() == R.id.hal_history_title) {
                            tier_Index = i;
                            break;
                        }
                    }
                }
                mVideoView = null;
                mVideoView = new CSVideoPlusByAction(this);
                // The height of 0 is only a placeholder until the row size is applied just below.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
                ((FrameLayout) rootView).addView(mVideoView, tier_Index, params);
                ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                layoutParams.width = needViewSize[0];
                layoutParams.height = needViewSize[1];
                mVideoView.setLayoutParams(layoutParams);
                mVideoWidth = needViewSize[0];
                mVideoHeight = needViewSize[1];

                // Same offsets as in onScroll, addFloating and backToScreen: 10dp across and 58dp
                // down from the row's own coordinates.
                mVideoView.setX(needView.getX() + DensityUtils.dipToPx(this, 10.0F));
                mVideoView.setY(needView.getY() + DensityUtils.dipToPx(this, 58.0F));
                mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                needFlag = true;
                RecommendPageData.InfoListBean.ObjectBean videoData = view.getNeedViewRes();
                mVideoView.setUp(videoData, new Object[]{videoData.getTitle()});
                mVideoView.setCSBuriedPointStandard(mJcBuried);
                // needFlag is already true at this point, so the scroll callbacks track the player
                // from its first frame.
                mVideoView.startButton.callOnClick();
                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }
                // The mute button is hidden while the player sits in the list; goToFullScreen and
                // backToScreen set its visibility again.
                mVideoView.muteButton.setVisibility(View.GONE);
                mVideoView.keepMuteVisible = false;
            }
        }
        Log.i("seantest", "set view needFlag  = " + needFlag);
    }


    private MyOnSrceenChangeListener mListener;
    /**
     * Undoes goToFullScreen: it shows the titles again, sets isFinish and needFlag so that back
     * press and scroll tracking work as in the list, hides the player's overlays, and restores the
     * saved size and the row's X. Y is not set here; the next onScroll puts it back at the row.
     */
    private void backToScreen() {
        findViewById(R.id.hal_history_title).setVisibility(View.VISIBLE);
        findViewById(R.id.history_main_title).setVisibility(View.VISIBLE);
        Log.i("seantest", "退出全屏 recommend");
        isFinish = true;
        // Scroll tracking is turned back on, which also means a later onScroll can release the
        // player if its row is now out of view.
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
        if (mVideoView.bottomLayout.getVisibility() == View.VISIBLE) {
            mVideoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(mVideoView.muteButton, this);
            AnimateUtils.anim_INVISIBLE(mVideoView.bottomLayout, this);
        }
        mVideoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        mVideoView.setMyClickable(false);
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        layoutParams.width = normal_video_width;
        layoutParams.height = normal_video_height;
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setX(needView.getX() + DensityUtils.dipToPx(this, 10.0F));
        if (null != this && this instanceof CommonActivity && ((MainApplication)(this
                .getApplication())).isNightMode()) {
            setQuitFullscreenNightViewParams();
        }
        // FLAG_FULLSCREEN is set and then masked out of the attributes, so the window ends without
        // it, and the no-limits layout flag that goToFullScreen added is cleared too.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attrs);
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The orientation is only requested when it differs, so calling this while already in
        // portrait does nothing more.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Player event callbacks: most of them only log, while completion, fullscreen changes and
     * cancel change the activity's state.
     */
    private VideoClickListener mJcBuried = new VideoClickListener() {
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
            // At the end of playback in the list, the player is reset and hidden.
            releaseSurfaceView();
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("seantest", "onAutoCompleteFullscreen: ");
            // At the end of fullscreen playback, the window, orientation and size are restored
            // first, then the player is released.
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
            Log.i("seantest", "onTouchScreenSeekVolume: ");
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("seantest", "onTouchScreenSeekPosition: ");
        }

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            Log.i("seantest", "onCancelPlaying: ");
            // Cancelling only stops scroll tracking; the player view is left where it is.
            setNeedFlag(false);
        }
    };

    public void setMyOnSrceenChangeListener(MyOnSrceenChangeListener listener) {
        mListener = listener;
    }

    /** 进入全屏 */
    private void goToFullScreen() {
        // Hides both titles and clears isFinish so back returns to the list. When isTouchLocked is
        // set, it resets the mute icon and restores the music stream volume from pendingState,
        // then resumes a paused player.
        Log.i("seantest", "进入全屏");
        {
            findViewById(R.id.hal_history_title).setVisibility(View.GONE);
            findViewById(R.id.history_main_title).setVisibility(View.GONE);
            isFinish = false;
            mVideoView.muteButton.clearAnimation();
        }


        mVideoView.muteButton.setVisibility(View.INVISIBLE);
        // The music volume is set to the player's pendingState value, with no flags.
        if (mVideoView.isTouchLocked) {
            mVideoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            mVideoView.isTouchLocked = false;
            mVideoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mVideoView.pendingState, 0);
        }

        mVideoView.topLayout.clearAnimation();
        mVideoView.topLayout.setVisibility(View.INVISIBLE);

        mVideoView.bottomLayout.clearAnimation();
        mVideoView.bottomLayout.setVisibility(View.INVISIBLE);

        // STATE_PAUSED is moved to STATE_PLAYING by starting the shared media player directly.
        if (mVideoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        mVideoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        mVideoView.setMyClickable(true);
        // Tracking is turned off so that list scroll events do not move the fullscreen player.
        needFlag = false;
        normal_video_X = mVideoView.getX();
        normal_video_Y = mVideoView.getY();
        mVideoView.setX(0);
        mVideoView.setY(0);
        // The size is saved before the layout params change so that backToScreen can restore it.
        normal_video_height = mVideoView.getHeight();
        normal_video_width = mVideoView.getWidth();
        //横屏
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // The metrics are read before the landscape request, so width and height are swapped: a
        // 1080 x 1920 portrait screen gives a player 1920 wide and 1080 high.
        layoutParams.height = dm.widthPixels;
        layoutParams.width = dm.heightPixels;
        mVideoView.setLayoutParams(layoutParams);
        if (null != this && this instanceof CommonActivity && ((MainApplication)(this
                .getApplication())).isNightMode()) {
            setEnterFullscreenNightViewParams();
        }
        // Adds fullscreen and no-limits flags so the player can cover the status bar area, then
        // requests landscape only if it is not already set.
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(attrs);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    public interface MyOnSrceenChangeListener {
        void onToFullScreen();
        void onToMinScreen();
    }

    public boolean getNeedFlag() {
        Log.i("seantest", "getNeedFlag: = " + needFlag);
        return needFlag;
    }

    public void setNeedFlag(boolean needFlag) {
        this.needFlag = needFlag;
    }
    public int getCurNeedPos() {
        return curNeedPos;
    }

    /**
     * Puts the existing player back over the row. It detaches the player from its parent, inserts
     * it at the index of the main title (or appends it when the title is missing and the index
     * stays -1), places it at the row and turns tracking back on. The row size is set again in a
     * posted task.
     */
    public void addFloating() {
        Log.d("a","------addFloating " + mVideoView.currentState);

        if (mVideoView.getParent() != null) {
            final ViewGroup container = (ViewGroup) mVideoView.getParent();
            container.removeView(mVideoView);
        }
        int tier_down = -1;
        int i;
        for (i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
            View view2 = ((FrameLayout) rootView).getChildAt(i);
            if (view2 instanceof TextView) {
                if (view2.getId() == R.id.history_main_title) {
                    tier_down = i;
                    break;
                }
            }
        }

        // The posted task runs after the addView below, so the saved row size lands on the layout
        // params the view holds once it is re-attached.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                layoutParams.width = mVideoWidth;
                layoutParams.height = mVideoHeight;
                mVideoView.setLayoutParams(layoutParams);
            }
        });
        mVideoView.setX(needView.getX() + DensityUtils.dipToPx(this, 10.0F));
        mVideoView.setY(needView.getY() + DensityUtils.dipToPx(this, 58.0F));
        mVideoView.setVisibility(View.VISIBLE);
        ((FrameLayout) rootView).addView(mVideoView, tier_down); // 加载 浮动 布局中
        needFlag = true;

    }

    /**
     * Collapses and hides the player and releases its surface. It does nothing when there is no
     * player.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseSurfaceView() {
        /** 释放mVideoView数据 */
        if (mVideoView != null) {
            Log.i("seantest", "releaseSurfaceView: **********");
            // A height of 0 means the player takes no space until setNeedView or addFloating sizes
            // it again.
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.height = 0;
            mVideoView.setLayoutParams(layoutParams);
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            // Returns the player to the same STATE_NORMAL that setNeedView sets before starting,
            // then releases the surface. needFlag is cleared so scroll callbacks stop moving the
            // player.
            mVideoView.surfaceHolder.getSurface().release();
            mVideoView.setVisibility(View.GONE);
            needFlag = false;
        }
    }

    /**
     * Registers again only after onStop has unregistered the receiver and cleared the field, so
     * the receiver is registered at most once at a time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mNeedViewRcvr == null) {
            mNeedViewRcvr = new NeedViewBrodRcvr();
            IntentFilter filter = new IntentFilter();
            filter.addAction(CANCEL_NEED_VIEW);
            filter.addAction(CREATE_NEED_VIEW);
            registerReceiver(mNeedViewRcvr, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The receiver is registered in onCreate or onStart and nulled here, so a second onStop
        // does not unregister it twice, which would throw.
        if(mNeedViewRcvr != null){
            unregisterReceiver(mNeedViewRcvr);
            mNeedViewRcvr = null;
        }
        // The player is reset and hidden every time the activity stops, so returning to it shows
        // no player until a row sets one up again.
        if (mVideoView != null) {
            releaseSurfaceView();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("a","------onBackPressed  ");
        // While fullscreen, back only returns the player to the list and keeps the activity open.
        if (!isFinish) {
            backToScreen();
            return;
        }
        // The player is reset and hidden before the activity finishes.
        releaseSurfaceView();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // The flag is cleared before the superclass tears the activity down.
        isCsVideoDetai = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("a", "------ onResume isCsVideoDetai=" + isCsVideoDetai);
        // The flag is cleared only when a player exists; otherwise it stays set.
        if (isCsVideoDetai) {
            if (null != mVideoView) {
                isCsVideoDetai = false;
            }
        }
    }

    /**
     * Only flips needFlag and ignores any other action; it never adds, moves or removes the player
     * view.
     */
    private class NeedViewBrodRcvr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CANCEL_NEED_VIEW.equals(intent.getAction())) {
                Log.i("seantest", "销毁 need View flag ");
                needFlag = false;
            } else if (CREATE_NEED_VIEW.equals(intent.getAction())) {
                Log.i("seantest", "创建 need View flag ");
                needFlag = true;
            }
        }
    }
}
