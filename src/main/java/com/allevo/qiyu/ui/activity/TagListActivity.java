/*
 * Shows a pull-to-refresh, paged list of items for one tag whose id comes from the intent, and
 * floats a single video player over the video row currently chosen. TagListModel supplies the
 * pages: onCreate and header pulls ask for the first page, footer pulls ask for the next one, and
 * onLoadFinish replaces or appends the rows according to mRequestType, which each caller sets
 * before its request. A video row calls setNeedView, which puts a new CSVideoPlusByAction into the
 * root FrameLayout, sizes it and places it over the row, then starts it. While needFlag is set,
 * the scroll callbacks move the player with its row and release it once the row leaves the visible
 * range. goToFullScreen and backToScreen switch the player between landscape full screen and its
 * saved normal size; the player's callbacks and the back key trigger them.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.system.MainApplication;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.TagListModel;
import com.allevo.qiyu.ui.model.entity.TagInfoList;
import com.allevo.qiyu.ui.model.entity.TagInfoListBean;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.RecommendVedioView;
import com.allevo.qiyu.view.TagListDetailItemView;
import com.allevo.qiyu.view.BindableView;

import java.util.ArrayList;

public class TagListActivity extends  CommonActivity implements AbsListView.OnScrollListener, BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener, PullToRefreshBase.OnScrollByPullToListener {
    /**
     * Broadcast action that NeedViewBrodRcvr turns into needFlag = true; CANCEL_NEED_VIEW below
     * turns it into false.
     */
    public static final String CREATE_NEED_VIEW = "create_need_view"; //创建视频
    private PullToRefreshSimpleListView mPullToRefreshListView = null;
    private ListView mListView;
    private CommonTipsView tipsView = null;
    public static final String CANCEL_NEED_VIEW = "cancel_need_view"; //销毁视频

    private TextView mTv_topic_search;
    private TagListAdapter mTagListAdapter;
    /**
     * 0 makes the next onLoadFinish replace the list with a first page; 1 makes it append a next
     * page. It must be set before each request, because the callback only reads this field.
     */
    private int mRequestType;
    private String mTagId;
    private String mTagName;
    private TagListModel mTagListMode;
    /**
     * mDataList keeps the raw entries of all loaded pages. adapterDataList holds only the typed
     * rows the adapter shows, so the two can differ in length and in index.
     */
    private ArrayList<TagInfoList> mDataList = new ArrayList<TagInfoList>();
    private ArrayList<AdapterData> adapterDataList = new ArrayList<>();
    private ForeBackgroundManager foreBackgroundManager;
    private LinearLayout ll_taglist_title;
    /**
     * Set in onStop when a background switch was reported and cleared in onResume. While it is
     * set, every onStop reports the background switch again.
     */
    private boolean rf_InStop_By_Background = false;
    /**
     * Static, so it is shared by every instance of this activity: only the first resume after a
     * background switch calls onSwitchFront.
     */
    private static boolean isOnFront = false;
    /**
     * True while the floating player follows a list row at normal size. The scroll callbacks move
     * or release the player only while it is set, and goToFullScreen clears it so list scrolling
     * leaves the full-screen player alone.
     */
    public boolean needFlag = false;
    private View needView; // 播放需要的View

    private MyOnSrceenChangeListener mListener; // 屏幕切换监听
    public int firstVisiblePos;//第一个可见的item条目位置
    public int visibleNum;//屏幕中可见item条目数量
    /**
     * Read from the row's getNeedViewSize; setNeedView uses index 0 as the width and index 1 as
     * the height in layout params.
     */
    private int[] needViewSize; // 需要指定的宽（0）和高（1）的尺寸
    /**
     * Adapter position of the row that holds the player; onScroll compares it with the visible
     * range to decide when to release the player.
     */
    private int curNeedPos; //需要的View在adapter中的位置
    private int mVideoWidth = 0; // 初始化的时候，逻辑后宽
    private int mVideoHeight = 0;// 初始化的时候，逻辑后高
    /**
     * Saved by goToFullScreen from the player's measured size just before it grows to full screen,
     * and put back by backToScreen.
     */
    public int normal_video_width = 0; // normal的时候，宽
    public int normal_video_height = 0; // normal的时候，高
    private float normal_video_X = 0.0f; // normal时候的X轴值
    private float normal_video_Y = 0.0f; // normal时候的Y轴值
    /**
     * Written only by onScroll when the first visible position is exactly 1.
     */
    public int firstViewTop ;
    public CSVideoPlusByAction mVideoView;
    /**
     * Child index in the root FrameLayout at which setNeedView inserts the new player.
     */
    int tier_Index;
    public RecommendVedioView mRecommendVedioView;
    private View rootView; // 整个布局的根布局

    // 全屏切换的时候，方向切换
    private AutoRotateManager oriSensorUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taglist);
        // First child of the content frame, i.e. the root of activity_taglist. setNeedView casts
        // it to FrameLayout, so the layout root must stay a FrameLayout.
        rootView = ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        // Without a non-empty tagId there is nothing to request, so the activity finishes before
        // any view or model setup. The return keeps the rest of onCreate from running on unset
        // fields.
        if (!readIntentData()) {
            CommonToast.showToast(TagListActivity.this, "tagId为空", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        foreBackgroundManager = ForeBackgroundManager.getInstance();
        oriSensorUtil = AutoRotateManager.getInstance(this);

        mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.tag_pull_refresh_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有Header，按列表位置取适配器中的条目
                Object item = parent.getItemAtPosition(position);
                // Only rows backed by AdapterData open a page; header rows are ignored. The cast
                // to TagInfoList holds because setData and addData wrap only TagInfoList entries.
                // Article rows and video rows both open the article detail page with the entry's
                // object id.
                if (item instanceof AdapterData) {
                    SwitchPageUtils.jumpArticleDetailActivity(TagListActivity.this, ((TagInfoList) ((AdapterData) item).data).getObject().getId());
                }
            }
        });

        findViewById(R.id.iv_search_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_taglist_title = (LinearLayout) findViewById(R.id.ll_taglist_title);

        mTv_topic_search = (TextView) findViewById(R.id.tv_topic_search);
        mTv_topic_search.setText(mTagName);
        mTagListAdapter = new TagListAdapter();
        mListView.setAdapter(mTagListAdapter);
        mPullToRefreshListView.setOnRefreshingListener(this);
        mPullToRefreshListView.setOnScrollListener(this);
        mPullToRefreshListView.setMyScrollListenerByPullTo(this);
        initTipsView();
        // The listener is registered before the first request so that onLoadFinish gets that page.
        // mRequestType still has its default of 0, so the result replaces the list.
        mTagListMode = new TagListModel(mTagId);
        mTagListMode.register(this);
        mTagListMode.requestFirstPage();
    }

    private void initTipsView() {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error or empty tips retries the first page in replace mode and shows
                // loading until onLoadFinish answers.
                tipsView.setLoading(true);
                mRequestType = 0;
                mTagListMode.requestFirstPage();
            }
        });
    }

    /**
     * Returns true only when an intent exists and carries a non-empty "tagId". tagName is read as
     * is and may be null.
     */
    private boolean readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTagId = intent.getStringExtra("tagId");

            mTagName = intent.getStringExtra("tagName");
            intent.getStringExtra("tagName");
            if (!Utils.isEmpty(mTagId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On an error only the tips view changes and the current rows stay. On success in replace
     * mode, a non-empty page replaces mDataList and the adapter rows and hides the tips, while a
     * missing or empty page shows the empty tips. In append mode the page is added to both lists.
     */
    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean isFirstPage, boolean hasMore, boolean hasNext) {
        if (errorCode != ErrorCode.SUCCESS) {
            tipsView.showErrorCode(errorCode);
        } else {
            if (mRequestType == 0) {
                if (mTagListMode.getTagListEntity() != null && mTagListMode.getTagListEntity().getInfoList().size() > 0) {
                    mDataList.clear();
                    mDataList.addAll(mTagListMode.getTagListEntity().getInfoList());
                    mTagListAdapter.setData(mDataList);

                    tipsView.setLoading(false);
                } else {
                    tipsView.showEmptyTips("很抱歉，没有找到任何内容", "");
                }
            } else {
                mDataList.addAll(mTagListMode.getTagListEntity().getInfoList());
                mTagListAdapter.addData(mTagListMode.getTagListEntity().getInfoList());
            }
        }
        // Header and footer are both told that loading finished after every result, error or not,
        // with hasNext and, for the footer, the error code.
        mPullToRefreshListView.onHeaderRefreshComplete(hasNext, 0);
        mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasNext, errorCode, true);
    }

    @Override
    public void onHeaderRefreshing() {
        // A header pull reloads page one and releases the floating player, because the rows it was
        // placed over are rebuilt.
        mRequestType = 0;
        mTagListMode.requestFirstPage();//refresh
        if (mVideoView != null) {//取消整个播放器
            releaseSurfaceView();
        }
    }

    @Override
    public void onFooterRefreshing() {
        // Append mode is set before asking for the next page so that onLoadFinish adds to the list
        // instead of replacing it.
        mRequestType = 1;
        mTagListMode.getNextPageData();
    }
    /**
     * 设置视频View
     * @param view
     * @param position
     * @param lastVisibleItemPostion
     */
    public void setNeedView(RecommendVedioView view, int position, int lastVisibleItemPostion) {
        // Records only the row, its size and its position. No player is built, moved or started
        // here.
        this.mRecommendVedioView = view;
        Log.i("seantest", "setNeedView position : " + position);
        if (view != null) {
            needViewSize = view.getNeedViewSize();
            curNeedPos = position;
            needView = view;
        }
    }

    /**
     * Replaces any floating player with a new one for the given row: it removes the old
     * CSVideoPlusByAction, inserts the new player at the title bar's index so the title bar draws
     * above it, gives it the row's size, and places it at the row's X and at the row's Y plus 49
     * dp. It then loads the row's TagInfoListBean and presses start. With a null view, or a null
     * size array, no player is touched.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setNeedView(RecommendVedioView view, int position) {
        this.mRecommendVedioView = view;
        Log.i("seantest", "setNeedView position : " + position);
        if (view != null) {
            needViewSize = view.getNeedViewSize();
            curNeedPos = position;
            needView = view;

            if (needViewSize != null) {
                // If no title bar child is found, addView gets index -1, which appends the player
                // as the last child, drawn above all the others.
                tier_Index = -1; // 防止以前有的数据遗留

                // The count is read once before the loop; the loop stops right after the removal,
                // so the stale count is never used on the shorter list.
                int childCount = ((FrameLayout) rootView).getChildCount();
                // 删除原来的播放器
                for (int i = 0; i < childCount; i++) {
                    View childAt = ((FrameLayout) rootView).getChildAt(i);
                    if (childAt instanceof CSVideoPlusByAction) {
                        tier_Index = i;
                        Log.i("seantest", "removeView recommendlist");
                        ((FrameLayout) rootView).removeView(childAt);
                        break;
                    }
                }

                // 查找标题栏所在的层次
                for (int i = 0;i < ((FrameLayout) rootView).getChildCount();i++) {
                    View childAt = ((FrameLayout) rootView).getChildAt(i);
                    if (childAt.getId() == R.id.ll_taglist_title) {
                        tier_Index = i;
                        break;
                    }
                }

                if (mVideoView != null) {
                    mVideoView = null;
                }
                // 新建播放器
                mVideoView = new CSVideoPlusByAction(TagListActivity.this);
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                ((FrameLayout) rootView).addView(mVideoView, tier_Index, lps);
                // 重新设置播放器宽高（从0到相应宽高）
                ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
                layoutParams.width = needViewSize[0];
                layoutParams.height = needViewSize[1];
                mVideoView.setLayoutParams(layoutParams);

                // 播放器初始化的时候 保存逻辑状态
                mVideoWidth = needViewSize[0];
                mVideoHeight = needViewSize[1];

                // 相对于RecommendVideoView的位置
                mVideoView.setX(needView.getX());
                // The same 49 dp offset is added here and in onScroll, onScrollByPullTo and
                // onScrollByPullToCancel, so the four places must change together.
                mVideoView.setY(needView.getY() + DensityUtils.dipToPx(this, 49.0F));

                mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
                // 更新资源
                needFlag = true;
                // The row's bean is the data source, and its title is passed as the only extra
                // setUp argument.
                TagInfoListBean model = view.getNeedViewTagInfo();
                mVideoView.setUp(model, new Object[]{model.getTitle()});
                // Registers mJcBuried through the class's static setter, so the player's
                // completion, full-screen and cancel callbacks drive this activity's methods.
                CSVideoPlusByAction.setCSBuriedPointStandard(mJcBuried);
                // 点击一下
                mVideoView.startButton.callOnClick();

                // 覆盖在上层
                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }
                // 静音图标的初始化
                mVideoView.muteButton.setVisibility(View.GONE);
                mVideoView.keepMuteVisible = false;

            }
        }
        Log.i("seantest", "set view needFlag  = " + needFlag);
    }

    /**
     * Most callbacks only log. The ones that change state are the completion callbacks (leave full
     * screen if needed, then release), enter and quit full screen, and cancel, which clears
     * needFlag.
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
            // At normal size a finished video is released directly. If it is full screen,
            // backToScreen runs first, so the layout, window flags and orientation are restored
            // before the player is hidden.
            Log.i("seantest", "onAutoComplete: ");
            // 如果是全屏切换为常规并且释放
            if (mVideoView.isFullscreen) {
                backToScreen();
            }
            releaseSurfaceView();
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("seantest", "onAutoCompleteFullscreen: ");
            // Full-screen completion always restores normal mode before releasing, in this order.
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
            // Only clears needFlag, so the scroll callbacks stop moving or releasing the player;
            // the player itself stays as it is.
            setNeedFlag(false);
        }
    };

    /**
     * 返回键处理：全屏时先退出全屏
     * @return 是否继续默认的返回处理
     */
    public boolean keyDonw() {
        // With no full-screen player the method returns true. Otherwise it leaves full screen and
        // returns isFullscreen, which backToScreen has just set to false, so onKeyDown consumes
        // the back key.
        boolean quitFullscreen = true; // 是否可以退出当前Activity
        if (mVideoView != null && mVideoView.isFullscreen) {
            mVideoView.isFullscreen = false;
            backToScreen();
            quitFullscreen = mVideoView.isFullscreen;
        }

        return quitFullscreen;
    }

    /**
     * 切换为常规状态
     */
    private void backToScreen() {
        // Shows the title bar and notifies mListener first. It then sets needFlag so scroll
        // tracking resumes, hides the player's controls, resizes the player to the size saved by
        // goToFullScreen, restores X from the row, clears the full-screen window flags and asks
        // for portrait. It reads mVideoView without a check, so it must run only while a player
        // exists.
        ll_taglist_title.setVisibility(View.VISIBLE);
        Log.i("seantest", "退出全屏 recommend");
        if (mListener != null) {
            mListener.onToMinScreen();
        }
        needFlag = true;
        mVideoView.isFullscreen =  false;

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
            // 恢复静音按钮的正常显示
            mVideoView.muteButton.setVisibility(View.VISIBLE);
            AnimateUtils.anim_INVISIBLE(mVideoView.muteButton, this);
            AnimateUtils.anim_INVISIBLE(mVideoView.bottomLayout, this);
        }
        mVideoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
        // 不可点击滑动设置
        mVideoView.setMyClickable(false);
        // Stops the orientation listener that goToFullScreen started.
        isFullScreen(false);
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.width = normal_video_width; // ANdroid中是像素
        lp.height = normal_video_height;
        mVideoView.setLayoutParams(lp);
        mVideoView.setX(needView.getX());
        if (this != null && this instanceof CommonActivity) {//夜间模式改变
            if (((MainApplication) this.getApplication()).isNightMode()) {
                setQuitFullscreenNightViewParams();
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 显示状态栏
        getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS, added by goToFullScreen, is cleared so the layout respects the
        // system bars again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Orientation is requested only when it differs from the current request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 进行到全屏状态
     */
    private void goToFullScreen() {
        // Notifies mListener, hides the title bar and the player controls, resumes a paused player
        // and starts the orientation listener. It then clears needFlag, saves the normal position
        // and size, moves the player to (0,0), sizes it to the landscape screen, sets the
        // full-screen window flags and asks for landscape.
        Log.i("seantest", "进入全屏");

        if (mListener != null) {
            mListener.onToFullScreen();
        }

        // 防止直接点击全屏键进行全屏的时候 图标闪现 clearAnimation
        mVideoView.muteButton.clearAnimation();
        mVideoView.muteButton.setVisibility(View.INVISIBLE);

        ll_taglist_title.setVisibility(View.GONE);
        // If touch lock was set, it is cleared, the mute icon is reset, and STREAM_MUSIC is set to
        // the player's pendingState with flags 0, so no system volume UI is shown.
        if (CSVideoPlusByAction.isTouchLocked) {
            mVideoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = false;
            mVideoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVideoView.pendingState, 0);
        }
        mVideoView.topLayout.clearAnimation();
        mVideoView.topLayout.setVisibility(View.INVISIBLE);
        mVideoView.bottomLayout.clearAnimation();
        mVideoView.bottomLayout.setVisibility(View.INVISIBLE);

        // A player in STATE_PAUSED is started directly and moved to STATE_PLAYING before the
        // full-screen layout is applied.
        if (mVideoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        mVideoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        // 可点击滑动设置
        mVideoView.setMyClickable(true);
        // 设置为方向感应 并且监听方向
        isFullScreen(true);

        // Cleared before the player is moved, so onScroll neither moves the full-screen player
        // back to the row nor releases it.
        needFlag = false;
        // 保存进入全屏前View的位置
        normal_video_X = mVideoView.getX();
        normal_video_Y = mVideoView.getY();

        mVideoView.setX(0); // 全屏切换播放器父类绝对定位
        mVideoView.setY(0);
        // Measured before the layout params change, so these hold the row-sized player, which
        // backToScreen later restores.
        normal_video_height = mVideoView.getHeight();
        normal_video_width = mVideoView.getWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // 注意屏幕的宽度和高度是相反的 横向播放
        lp.height = displayMetrics.widthPixels;
        lp.width = displayMetrics.heightPixels;
        mVideoView.setLayoutParams(lp);
        if (this != null && this instanceof CommonActivity) {
            if (((MainApplication) this.getApplication()).isNightMode()) {
                setEnterFullscreenNightViewParams();
            }
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean getNeedFlag() {
        Log.i("seantest", "getNeedFlag: = "+needFlag);
        return needFlag;
    }

    /**
     * 需要的标志位允许外界修改
     */
    public void setNeedFlag(boolean state) {
        needFlag = state;
    }

    /**
     * @return 视频所在的列表位置
     */
    public int getCurNeedPos() {
        return curNeedPos;
    }

    @Override
    public void onScrollByPullTo(int Y) {
        if (needFlag) {
            if (mVideoView != null && needView != null) {
                mVideoView.setY(needView.getY() + DensityUtils.dipToPx(this, 49.0F) - Y);
            }
        }
    }

    @Override
    public void onScrollByPullToCancel () { // 松手取消 滑动到固定距离
        if (needFlag) {
            if (mVideoView != null && needView != null) {
                // 开启属性动画做切换
                AnimateUtils.loadTranslate_Y_Anim(this, mVideoView, needView.getY() + DensityUtils.dipToPx(this, 49.0F));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(   scrollState==ListView.OnScrollListener.SCROLL_STATE_IDLE){
            ImageFetcher.getInstance().resumeRequests(this);
        }else{

            ImageFetcher.getInstance().pauseRequests(this);
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onScroll(AbsListView view, int last_Visible_Item, int showItemCount, int totalItemCount) {
        Log.i("seantest", " 超出范围 s " +
                        ",firstVisibleItem=" + last_Visible_Item +
                        ",visibleItemCount=" + showItemCount + // 屏幕可显示的item的数目
                        ",totalItemCount=" + totalItemCount + // 总共有几个条目
                        ",curNeedPos=" + curNeedPos +
                        ",needFlag=" + needFlag
        );

        // While the player is attached it is pinned to the row's Y plus 49 dp, and it is released
        // once curNeedPos falls outside first − 1 .. first + count − 1. Example: first 5 and count
        // 4 keep it for positions 4 to 8; position 3 or 9 releases it.
        if (needFlag) {
            // mVideoView 可能有刷新动作，所以在程序中可能重建，那么就会被赋值为null导致程序错误
            if (this.mVideoView != null && needView != null) {
                this.mVideoView.setY(needView.getY() + DensityUtils.dipToPx(this, 49.0F));
                // 视频所在条目滚出可见范围时释放播放器
                if (last_Visible_Item - 1 > curNeedPos || last_Visible_Item + showItemCount - 1 < curNeedPos) {
                    // 如果是播放状态那么首先暂停
                    if (mVideoView.currentState == CSVideoPlayer.STATE_PLAYING) {
                        mVideoView.startButton.callOnClick();
                    }
                    // 停止播放和页面退出的时候播放都需要释放页面
                    mVideoView.onStart();
                    releaseSurfaceView();
                }
            }
        }

        // The raw first visible position is stored. The local value is then lowered by one (when
        // above zero), and that lowered value is used both as the adapter index and as the child
        // index.
        this.firstVisiblePos = last_Visible_Item;
        this.visibleNum = showItemCount;
        if (last_Visible_Item > 0)
        {
            last_Visible_Item = last_Visible_Item - 1;
        }
        if (mTagListAdapter.getCount() > 0) {
            if (mTagListAdapter.getItem(last_Visible_Item) != null)
            {
                if (this.firstVisiblePos == 1) {
                    View needLastView = view.getChildAt(last_Visible_Item);
                    mListView.getChildAt(0);
                    // Example: with firstVisiblePos 1 the child at index 0 is used; at density 3,
                    // 248 dp is 744 px, so a child top of −100 gives firstViewTop = 844.
                    this.firstViewTop = AppUIUtils.convertDipToPx(this, 248) - needLastView.getTop();
                }
            }
        }
    }

    public void setMyOnSrceenChangeListener(MyOnSrceenChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Both callbacks fire at the start of the switch, before the title bar, the player layout or
     * the orientation change.
     */
    public interface MyOnSrceenChangeListener {
        void onToMinScreen();
        void onToFullScreen();
    }

    /**
     *  全屏时开启方向监听，退出全屏时停止
     *
     * @param changeState
     */
    public void isFullScreen(boolean changeState) {
        // The orientation listener runs only while full screen: it is started on entry and stopped
        // on exit.
        if (changeState) {
            if (oriSensorUtil != null) {
                oriSensorUtil.start(this);
            }
        } else {
            if (oriSensorUtil != null) {
                oriSensorUtil.stop();
            }
        }
    }

    /**
     * Collapses the player to height 0, resets it to the normal state, releases its surface, hides
     * it and clears needFlag. The view stays in rootView and mVideoView keeps pointing at it; the
     * next setNeedView removes it. Does nothing when no player exists.
     */
    public void releaseSurfaceView() { // 释放整个播放器
        if (mVideoView != null) {
            Log.i("seantest", "releaseSurfaceView: **********");
            ViewGroup.LayoutParams lps = mVideoView.getLayoutParams();
            lps.height = 0;
            mVideoView.setLayoutParams(lps);
            mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            mVideoView.surfaceHolder.getSurface().release();
            mVideoView.setVisibility(View.GONE);
            needFlag = false;
        }
    }

    /**
     * One list row: type chooses the row view and is also the adapter view type, so it must stay
     * within 0 .. getViewTypeCount() − 1. data holds the TagInfoList; the constructor leaves title
     * unset.
     */
    public class AdapterData {
        public static final int TYPE_ARTICLE_TAG = 0;
        public static final int TYPE_VIDEO_TAG = 1;
        public int type;
        public Object data;
        public String title;

        public AdapterData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     *  广播通知是否需要视频View
     */
    private class NeedViewBrodRcvr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions declared at the top of the class change needFlag; any other
            // action is ignored.
            if (CANCEL_NEED_VIEW.equals(intent.getAction())) {
                Log.i("seantest", "销毁 need View flag ");
                needFlag = false;
            } else if (CREATE_NEED_VIEW.equals(intent.getAction())) {
                Log.i("seantest", "创建 need View flag ");
                needFlag = true;
            }
        }
    }


    /**
     * Works directly on the activity's adapterDataList, so the rows and that field are one list.
     * setData rebuilds it and addData appends to it; both keep only objectType "1" and "2"
     * entries. Example: entries of types 1, 3, 2 give two rows, and the type-2 entry at mDataList
     * index 2 becomes adapter position 1.
     */
    private class TagListAdapter extends BaseAdapter {

        public void setData(ArrayList<TagInfoList> data) {
            adapterDataList.clear();
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    TagInfoList mTagInfoList = data.get(i);
                    // "1" becomes TYPE_ARTICLE_TAG and "2" becomes TYPE_VIDEO_TAG; entries of any
                    // other type get no row.
                    if ("1".equals(mTagInfoList.getObjectType())) {
                        adapterDataList.add(new AdapterData(AdapterData.TYPE_ARTICLE_TAG, mTagInfoList));
                    } else if ("2".equals(mTagInfoList.getObjectType())) {
                        adapterDataList.add(new AdapterData(AdapterData.TYPE_VIDEO_TAG, mTagInfoList));
                    }
                }
            }
            // Called even when nothing was added, so an empty input still clears the shown rows.
            notifyDataSetChanged();
        }

        public void addData(ArrayList<TagInfoList> data) {
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    TagInfoList mTagInfoList = data.get(i);
                    if ("1".equals(mTagInfoList.getObjectType())) {
                        adapterDataList.add(new AdapterData(AdapterData.TYPE_ARTICLE_TAG, mTagInfoList));
                    } else if ("2".equals(mTagInfoList.getObjectType())) {
                        adapterDataList.add(new AdapterData(AdapterData.TYPE_VIDEO_TAG, mTagInfoList));
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterDataList.size();
        }

        @Override
        public AdapterData getItem(int position) {
            return adapterDataList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, matching the two AdapterData type values, so a recycled view always
            // comes from the same type.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built only when there is nothing to recycle. A RecommendVedioView gets
            // its position when built, but bindData passes the current position on every call,
            // including for recycled views.
            AdapterData item = getItem(position);
            if (convertView == null) {
                switch (item.type) {
                    case AdapterData.TYPE_ARTICLE_TAG:
                        convertView = new TagListDetailItemView(TagListActivity.this);
                        break;

                    case AdapterData.TYPE_VIDEO_TAG:
                        convertView = new RecommendVedioView(TagListActivity.this, position);
                        break;
                }
            }

            // Views that are not BindableView are returned without data or tag; the tag is set on
            // each bind so that it tracks the current position.
            if (convertView instanceof BindableView) {
                ((BindableView) convertView).bindData(item.data, position);
                convertView.setTag("recommend_item_view_" + position);
            }

            return convertView;
        }
    }

    /**
     * Other keys, and back when no player is full screen, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the player is full screen, the back key is consumed and only leaves full screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && !keyDonw()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onResume() {
        super.onResume();
        rf_InStop_By_Background = false;
        if (!isOnFront) {
            isOnFront = true;
            foreBackgroundManager.onSwitchFront();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Since && binds tighter than ||, the background switch is reported when this instance was
        // in front and the app is no longer in the foreground, or whenever the marker is already
        // set. Otherwise a visible, normal-size player whose surface must be rebuilt is released.
        if (isOnFront && !ForeBackgroundManager.isAppOnForeground(this) || rf_InStop_By_Background) {
            isOnFront = false;
            rf_InStop_By_Background = true;
            foreBackgroundManager.onSwitchBackground();
        }else{
            // 视频可见且非全屏时，如需重建surface则释放播放器
            if(this.mVideoView!=null&&mVideoView.getVisibility()==View.VISIBLE&&!this.mVideoView.isFullscreen){
                if(this.mVideoView.surfaceNeedsRebuild){
                    releaseSurfaceView();
                }
            }
        }
    }
}
