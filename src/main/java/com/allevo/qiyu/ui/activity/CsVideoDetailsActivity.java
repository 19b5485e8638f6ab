/*
 * Shows one video's detail page: a cover image, a player, and a pull-to-refresh list of video info
 * and comments. Two models load the details and the comments, and both report to onLoadFinish,
 * where mRequestType says whether a result is a full reload or a further comment page. The first
 * render waits until both loads report through mVideoDetailsIntface; then setUI builds the adapter
 * and, depending on isRefreshVideo, isStartVideo and mCurPosition, starts playback. Each playback
 * replaces the player view in its frame, records browsing history, and routes player events back
 * through mJcBuried to enter or leave fullscreen. Comments are typed in an emoticon input view
 * after a login check, and NotifyManager broadcasts trigger reloads, logins, replies and
 * deletions.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.EmoticonInputView;
import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.listener.JCBuriedPoint;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.mediaplayer.util.PreferenceHelper;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.LoadingCallback;
import com.allevo.qiyu.db.BrowsingHistoryInfo;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.VideoDetailsAdapter;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.VideoDetailsEntity;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoDetailsCommentEntity;
import com.allevo.qiyu.ui.model.VideoCommentListModel;
import com.allevo.qiyu.ui.model.VideoCommentModel;
import com.allevo.qiyu.ui.model.VideoDetailsModel;
import com.allevo.qiyu.view.CommentPopup;
import com.allevo.qiyu.view.RecommendVedioView;
import com.tencent.wxop.stat.StatService;

import java.util.Properties;

/**
 * 视频详情
 */
public class CsVideoDetailsActivity extends CommonActivity implements View.OnLayoutChangeListener, BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener {

    /**
     * True while the small in-page player is laid out (set by setNeedView and backToScreen); false
     * after goToFullScreen, releaseSurfaceView or onCancelPlaying. Read from outside through
     * getNeedFlag.
     */
    public boolean needFlag = false;
    
    public static RecommendVedioView needView;
	private ImageView mIv_csvideo_details_return;
    private ImageView mIv_csvideo_details_start_icon;
    private ImageView mIv__csvideo_image;
    /**
     * Found in the layout in onCreate, but each setNeedView call removes it and puts a newly built
     * player in its place, so this field always points at the latest player.
     */
    private CSVideoPlusByAction mCSVideoPlusByAction;
    private AutoRotateManager oriSensorUtil;
    /**
     * Player size saved by goToFullScreen just before it enlarges the player, and restored by
     * backToScreen; both stay 0 until fullscreen has been entered once.
     */
    private int normal_video_width = 0;
    private int normal_video_height = 0;
    private FrameLayout mVideoRootView;
    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private ListView mListView;
    private VideoDetailsModel mCsVideoDetailsMode;
    private VideoDetailsAdapter mCsVideoDetailsAdapter;
    private ShareOptionsDialog mShareDialogByCommon;
    private CommonTipsView mTip_view;
    private VideoDetailsEntity mVideoDetailsEntity;
    private String mID;
    private CommonActivity mActivity;
    private MyOnSrceenChangeListener mListener;
    /**
     * Start offset from the intent extra "curPosition" (default 0). setNeedView passes it to the
     * player and then resets it to 0, so an offset only applies to the first playback after it is
     * set.
     */
    private int mCurPosition;
    /**
     * Set by the RefreshData overloads so the next setUI starts playback, and cleared once it
     * does. It starts false, so the load begun in onCreate autostarts only when an offset was
     * passed.
     */
    private boolean isStartVideo=false;
    private VideoDetailsCommentEntity mVideoDetailsCommentEntity;
    private RelativeLayout mCommentLayoutInput;
    private EmoticonInputView emoticonInputView;
    private VideoCommentListModel mCsVideoDetailsCommentMode;    //视频详情评论Mode
    private boolean isBtnComment=false;
    /**
     * Latest new and old bottoms of rootView from onLayoutChange. dispatchTouchEvent resets both
     * to 0 on each touch down, so a difference of 0 means no resize was seen since that touch.
     */
    private int mBottom;
    private int mOldBottom;
    private VideoCommentModel mCommentMode;
    /**
     * Comment being replied to. onSend sends its id as the reply target and then clears it, so the
     * following send is a top-level comment again.
     */
    private Usercommentlist mCommentlistBean;
    private CommentPopup mCommentPopupWindow;
    /**
     * 0 means a full load of details plus the first comment page; 1 means a further comment page
     * from the footer. onLoadFinish branches on it.
     */
    private int mRequestType;
    /**
     * setUI starts playback only while this is true. Header refresh and login success set it false
     * so the data reloads without restarting the video, and setUI sets it back to true afterwards.
     */
    private boolean isRefreshVideo=true;
    /**
     * Last hasNext from the comment model, passed to the list's header and footer completion
     * calls.
     */
    private boolean isHasNext=false;
    /**
     * False while in fullscreen, so onBackPressed leaves fullscreen instead of closing the page.
     */
    private boolean isFinish=true;
    /**
     * Set when the share notification arrives. While it is true, onPause pauses and onResume
     * restarts the shared media player; onStop and onDestroy clear it.
     */
    private boolean isPause=false;
    /**
     * 通知接口
     */
    NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String action) {
            // The data must be a Videorelationlist; the page reloads for that related video and
            // then autoplays it.
            if (action.equals("source_main_back")) {
                RefreshData((Videorelationlist) data);
            }else if(action.equals("video_details_collect_login")){
                isLogin();
                Log.d("a","------mOnNotifyListener isLogin");
            }else if(action.equals("video_details_collect_share")){
                // Only builds the share dialog from the video's share URL; no dialog is built when
                // the URL is null.
                isPause = true;
                if(mVideoDetailsEntity.getVideoInfo().getShareUrl() != null) {
                    ShareUrl shareUrl = mVideoDetailsEntity.getVideoInfo().getShareUrl();
                    if(shareUrl != null){
                        mShareDialogByCommon = new ShareOptionsDialog(CsVideoDetailsActivity.this, shareUrl);
                     
                    }
                }
            }else if(action.equals("video_details_keyboard")){
                // The data is the comment being replied to. The gating matches the input-bar
                // click: the user must be logged in and the layout must be in a state where the
                // keyboard can be opened.
                if(isLogin()){
                    // The keyboard was just closed by a tap outside the input, so it reopens only
                    // if the input view is in soft-input mode; the flag is used up either way.
                    if(isTouchClick){
                        isTouchClick = false;
                        if(emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            mCommentlistBean = (Usercommentlist)data;
                          showKeyBoard(mCommentlistBean);
                        }

                    }else {
                        // Together with the next check, this reopens the keyboard in either input
                        // mode whenever the root view's bottom did not move since the last touch
                        // down. For example, after a touch both values are 0 and the difference is
                        // 0.
                        if (mOldBottom-mBottom == 0 && emoticonInputView.isSoftInputMode()) {   //重新启动，强制弹软键盘
                            isTouchClick = false;
                            mCommentlistBean = (Usercommentlist)data;
                          showKeyBoard(mCommentlistBean);
                        }
                        if(mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()){
                            isTouchClick = false;
                            mCommentlistBean = (Usercommentlist)data;
                          showKeyBoard(mCommentlistBean);
                        }
                    }
                }
            }else if(action.equals("video_details_comment_remove")){//删除评论
                // The data must be the Usercommentlist entry to delete; only the adapter's list is
                // changed here.
                mCsVideoDetailsAdapter.removeComment((Usercommentlist) data);
            }else if(action.equals("video_details_comment_relevant")){//相关推荐资讯进入视频详情
                Log.d("a","------Y_BACKGROUND_IN_ST");
                // Only when the page was opened with an offset. After 500 ms the current surface
                // is released and a new player is built and started.
                if(mCurPosition > 0){
                    /**延时启动视频*/
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            releaseSurfaceView();
                            startVideoPlayer();
                        }
                    }, 500);
                }
            }else if(action.equals("movie_details_comment")){
                // Starts the login flow if the user is not logged in; otherwise nothing happens.
                isLogin();
            }

        }
    };
    //标示是否点击输入框外区域收起了键盘
    private boolean isTouchClick = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the following getIntent calls return the new intent. Without an "ID"
        // extra, the page keeps what it shows.
        super.onNewIntent(intent);
        setIntent(intent);// 必须要调用这句
        if(getIntent().getStringExtra("ID")!=null){
            mID = getIntent().getStringExtra("ID");
            RefreshData(mID);
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears the translucent-status bit on a copy of the window attributes, then
        // reapplies them; the change only takes effect on setAttributes.
        Window win;
        win = getWindow();
        WindowManager.LayoutParams winParams;
        winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Gets this activity as its layout change listener in onResume; the keyboard height checks
     * rely on that.
     */
    private View rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initData, because load results go to mTip_view, the list and
        // the cover image. The notify listener is registered last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csvideo_details);
        mCommentPopupWindow = new CommentPopup(this);
        mID = getIntent().getStringExtra("ID");
        // A default of 0 means no offset: no player setup with an offset, and no autoplay from the
        // first load.
        mCurPosition = getIntent().getIntExtra("curPosition",0);
        mActivity = this;
        rootView = this.findViewById(R.id.root_container_video);
        mVideoRootView = (FrameLayout) findViewById(R.id.fl_csvideo_detailss);
        mCSVideoPlusByAction = (CSVideoPlusByAction) findViewById(R.id.cs_video_view);
        mIv__csvideo_image = (ImageView) findViewById(R.id.iv__csvideo_image);
        mIv_csvideo_details_return = (ImageView) findViewById(R.id.iv_csvideo_details_return);
        mIv_csvideo_details_start_icon = (ImageView) findViewById(R.id.iv_csvideo_details_start_icon);

        oriSensorUtil = AutoRotateManager.getInstance(this);
        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) findViewById(R.id.video_pull_refresh_list);
        mListView = mPullToRefreshSimpleListView.getRefreshableView();
        mPullToRefreshSimpleListView.setOnRefreshingListener(this);

        mTip_view = (CommonTipsView) findViewById(R.id.tip_view);
        mCommentLayoutInput = (RelativeLayout) findViewById(R.id.movie_layout_input);
        emoticonInputView = (EmoticonInputView) findViewById(R.id.emoticon_input_view);
        initData();
        initEvent();
        NotifyManager.getInstance().registerListener(mOnNotifyListener);
    }
    /**
     * Switches the page to a related video. Both loads restart, and isStartVideo makes setUI
     * autoplay once both have reported. The tip view is shown while they run.
     */
    private void RefreshData(Videorelationlist mVideorelationlist) {
        this.mID = mVideorelationlist.getId();

        mRequestType = 0;
        isStartVideo=true;
        isRefreshVideo=true;
        mCsVideoDetailsMode.requestDetailsFor(mVideorelationlist);
        mCsVideoDetailsCommentMode.loadCommentsFor(mVideorelationlist);
        mTip_view.setVisibility(View.VISIBLE);
    }
    /**
     * Same as the overload above, but by video id; it is used by onNewIntent.
     */
    private void RefreshData(String mID) {
        this.mID = mID;
        mRequestType = 0;
        isRefreshVideo=true;
        isStartVideo=true;
        mCsVideoDetailsMode.requestDetails(mID);
        mCsVideoDetailsCommentMode.loadCommentsById(mID);
        mTip_view.setVisibility(View.VISIBLE);
    }


    /**
     * Creates the two models once and registers this activity with both, so both report to
     * onLoadFinish. isStartVideo stays false here, so this first load autoplays only when
     * mCurPosition is above 0.
     */
    private void initData() {
        mRequestType = 0;
        isRefreshVideo=true;
        /**获取视频详情MODE*/
        mCsVideoDetailsMode = new VideoDetailsModel();
        mCsVideoDetailsMode.register(this);
        mCsVideoDetailsMode.requestDetails(mID);

        /**获取视频详情评论MODE*/
        mCsVideoDetailsCommentMode = new VideoCommentListModel(mID);
        mCsVideoDetailsCommentMode.register(this);
        mCsVideoDetailsCommentMode.loadComments();
    }

    private void initEvent() {
        mIv_csvideo_details_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mIv_csvideo_details_start_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Wi-Fi, play. Otherwise, if the user has not chosen "continue" before
                // (PLAY_IS_PASS) and is on a mobile network, show the warning dialog. In every
                // other case (the flag is set, or the network is neither), play directly.
                if(!NetworkUtils.isWifi(CsVideoDetailsActivity.this)){
                    boolean isPASS = PreferenceHelper.getBoolean3(CsVideoDetailsActivity.this,"PLAY_IS_PASS");
                    if(!isPASS){
                        if(NetworkUtils.isMobileNetwork(CsVideoDetailsActivity.this)){
                            showNotWifiDLg(CsVideoDetailsActivity.this);
                        }else{
                            startVideoPlayer();
                        }
                    }else{
                        startVideoPlayer();
                    }
                }else{
                    startVideoPlayer();
                }

            }
        });

        mTip_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries a full load: details and the first comment page, with mRequestType reset
                // to 0.
                mTip_view.setLoading(true);
                mRequestType = 0;
                mCsVideoDetailsMode.requestDetails(mID);
                mCsVideoDetailsCommentMode.loadComments();
            }
        });

        mCommentLayoutInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// isLogin starts the login flow and returns false when the user is logged out, so
            	// the keyboard opens only for logged-in users. The gating below matches the
            	// "video_details_keyboard" notification, with no reply target.
            	if(isLogin()){
            		isBtnComment=true;
                    if(isTouchClick){
                        isTouchClick = false;
                        if(emoticonInputView.isSoftInputMode()) {
                            isTouchClick = false;
                            showKeyBoard(null);
                        }
                    }else{
                        if (mOldBottom-mBottom == 0 && emoticonInputView.isSoftInputMode()) {   //重新启动，强制弹软键盘
                            isTouchClick = false;
                            showKeyBoard(null);
                        }
                        if(mOldBottom - mBottom == 0 && !emoticonInputView.isSoftInputMode()){
                            isTouchClick = false;
                            showKeyBoard(null);
                        }
                    }
            		
            	}
            }
        });
        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
			@Override
			public boolean onSend(View v, String text) {
				 // The wait dialog stays up until the send callback hides it.
				 DialogUtils.showWait(CsVideoDetailsActivity.this);
				mCommentMode = new VideoCommentModel(); //比如点击回复按钮之后又点击输入框进行发表评论，视为回复动作,并清除回复内容
				// An empty id sends a top-level comment. A reply target's id is taken once and the
				// target is cleared.
				String commentId="";
				if (null!=mCommentlistBean&&null!=mCommentlistBean.getCommentinfo()) {
					commentId=mCommentlistBean.getCommentinfo().getId();
					mCommentlistBean=null;
				}
				mCommentMode.sendComment(mID,text, commentId,new VideoCommentModel.ResultCallback() {
					
					@Override
					public void onResult(int errorCode, String message,
							BaseResponseData data) {
						DialogUtils.hideWait();
						// On success the returned reply is added to the list, the keyboard closes
						// and the text is cleared. Codes -200000 and -200001 show the server's
						// message in the comment popup; any other failure shows a generic toast.
						if (errorCode == ErrorCode.SUCCESS) {
							isBtnComment=false;
							mCsVideoDetailsAdapter.appendReply(data);
							hideKeyBoard();
							emoticonInputView.clearEmoticonEditText();
							CommonToast.showToastShort(R.string.send_suc);
						} else if (errorCode == -200000 || errorCode == -200001) {
							mCommentPopupWindow.show(message);
						} else {
							CommonToast.showToastShort(R.string.send_fail);
						}
					}
				});
				return true;
			}
		});
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down the stored bottoms reset to 0. If the tap falls outside the focused
        // input box, the keyboard closes, isTouchClick is set, and false is returned without
        // calling super, so that tap is not dispatched to the window's views.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mBottom = 0;
                mOldBottom = 0;
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    hideKeyBoard();
                    isTouchClick = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 点击其他区域隐藏键盘
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EmoticonEditText counts. The tap keeps the keyboard when x is left of the
        // box's right edge plus 200 and y is between its top and its bottom plus 700, in window
        // coordinates. Example: a box at left 0, top 1800, width 900, height 100 keeps taps with x
        // < 1100 and 1800 < y < 2600; a tap at y 1000 hides the keyboard.
        if (v != null && (v instanceof EmoticonEditText)) {
            int[] leftTop = {0, 0};
            /*返回到leftTop的为v在窗口中的x与y的坐标*/
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top+ v.getHeight(), right = left
                    + v.getWidth()+200;
            if (event.getX() < right
                      && event.getY() > top && event.getY() < bottom+700 ) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 开始播放视频
     */
    private void startVideoPlayer() {
    	   // The start icon stays disabled until onAutoComplete re-enables it, so repeated taps do
    	   // not build several players.
    	   mIv_csvideo_details_start_icon.setClickable(false);
      
         // The statistics event is sent even without details, with the literal string "null" for
         // each field.
         Properties properties = new Properties();
         if (mVideoDetailsEntity!=null&&mVideoDetailsEntity.getVideoInfo() != null) {
        	
         	  properties.setProperty("Video_id",String.valueOf(mVideoDetailsEntity.getVideoInfo().getId()));
         	  properties.setProperty("Video_title",String.valueOf(mVideoDetailsEntity.getVideoInfo().getTitle()));
         	  properties.setProperty("Video_Url",String.valueOf(mVideoDetailsEntity.getVideoInfo().getVideoUrl()));
         }else{
         	  properties.setProperty("Video_id","null");
         	  properties.setProperty("Video_title","null");
         	  properties.setProperty("Video_Url","null");
         }
         StatService.trackCustomKVEvent(CsVideoDetailsActivity.this,"Article_Video_Play", properties);
        // The player is built and started before the history write, so a failure while recording
        // history does not stop playback.
        setNeedView();
        try {
        	  // An existing entry is deleted and inserted again, so the video's entry gets the
        	  // current time in millis. Both branches insert the same record: type "1", title,
        	  // publish date and the current user id. Any exception is only printed.
        	  if (mVideoDetailsEntity != null) {
              	
              	  boolean hasBrowsingHistory = DbManager.getInstance(this).hasBrowsingHistory(mVideoDetailsEntity.getVideoInfo().getId());
              	  if (hasBrowsingHistory) { //已存在则先删除再重新插入
              	     DbManager.getInstance(this).deleteBrowsingHistory(mVideoDetailsEntity.getVideoInfo().getId());
              	     DbManager.getInstance(this).insertBrowsingHistory(new BrowsingHistoryInfo(mVideoDetailsEntity.getVideoInfo().getId(), "1", mVideoDetailsEntity.getVideoInfo().getTitle(), mVideoDetailsEntity.getVideoInfo().getPubDate()+"", System.currentTimeMillis()+"",LoginManager.getInstance().getUserId()));	
              	  }else{
              		  DbManager.getInstance(this).insertBrowsingHistory(new BrowsingHistoryInfo(mVideoDetailsEntity.getVideoInfo().getId(), "1", mVideoDetailsEntity.getVideoInfo().getTitle(), mVideoDetailsEntity.getVideoInfo().getPubDate()+"", System.currentTimeMillis()+"",LoginManager.getInstance().getUserId()));	
              	  
              	  }
        }

        } catch (Exception e) {
              e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void setNeedView() {
        // First the current player is removed, and its index is kept. If a TextView with id
        // fr_main_title exists, its index is used instead, so the new player goes in before that
        // title. If neither is found, the index stays -1 and addView appends the player at the
        // end.
        int tmpIndex = -1;
        int childCount = mVideoRootView.getChildCount();
        for(int i=0;i<childCount;i++) {
            View viewTmp = mVideoRootView.getChildAt(i);
            if(viewTmp instanceof CSVideoPlusByAction) {
                Log.i("seantest","removeView");
                mVideoRootView.removeView(viewTmp);
                tmpIndex = i;
                break;
            }
        }
        for(int i=0;i<mVideoRootView.getChildCount();i++) {
            View viewTmp = mVideoRootView.getChildAt(i);
            if(viewTmp instanceof TextView) {
                if(viewTmp.getId() == R.id.fr_main_title) {
                    tmpIndex = i;
                    break;
                }
            }
        }
        mCSVideoPlusByAction = null;
        mCSVideoPlusByAction = new CSVideoPlusByAction(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        mVideoRootView.addView(mCSVideoPlusByAction,tmpIndex,params);
        android.view.ViewGroup.LayoutParams LayoutParams = mCSVideoPlusByAction.getLayoutParams();
        LayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 16:9 height from the screen width; for example 1080 * 9 / 16 = 607 in integer division.
        LayoutParams.height = AppUIUtils.getScreenWidth(this)*9/16;
        mCSVideoPlusByAction.setLayoutParams(LayoutParams);
        mCSVideoPlusByAction.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
        needFlag =  true;


        // setUp runs only when there is a video URL; without one, the new player still gets the
        // simulated start click below.
        if(mVideoDetailsEntity != null && mVideoDetailsEntity.getVideoInfo() != null && mVideoDetailsEntity.getVideoInfo().getVideoUrl() != null){
            mCSVideoPlusByAction.setCurPosition(mCurPosition);
            mCSVideoPlusByAction.setUp(mVideoDetailsEntity.getVideoInfo(), new Object[]{mVideoDetailsEntity.getVideoInfo().getTitle()});
        }
 
        // The event listener is set before the simulated start click, so fullscreen and completion
        // events from this playback reach mJcBuried.
        CSVideoPlusByAction.setCSBuriedPointStandard(mJcBuried);
        mCSVideoPlusByAction.startButton.callOnClick();
        if(mCSVideoPlusByAction.getVisibility() != View.VISIBLE){
        	mCSVideoPlusByAction.setVisibility(View.VISIBLE);
        }
        mCSVideoPlusByAction.muteButton.setVisibility(View.GONE);
        mCSVideoPlusByAction.keepMuteVisible = false;
        // The offset is used up, so later plays start from the beginning.
        mCurPosition = 0;
    }

    private void showKeyBoard(Usercommentlist comment) {
    	emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
         // When replying to a comment that has user info, the hint is the "reply" string plus the
         // user's nickname and a colon; otherwise the hint is empty.
         if(comment!=null&&comment.getUserInfo()!=null){
        		emoticonInputView.setHint(getResources().getString(R.string.reply)+comment.getUserInfo().getNickname()+":");	
           }else{
        	   emoticonInputView.setHint("");
           }
	}

	private void hideKeyBoard() {
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        // INVISIBLE keeps the view's layout space; onLayoutChange instead sets it to GONE when the
        // keyboard closes.
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseSurfaceView() {
        // Does nothing when there is no player. Otherwise the player shrinks to height 0 and its
        // surface is released, but the view stays in the frame until the next setNeedView removes
        // it.
        if (mCSVideoPlusByAction!=null) {
        	
            Log.i("seantest","releaseSurfaceView: **********");
            android.view.ViewGroup.LayoutParams LayoutParams = mCSVideoPlusByAction.getLayoutParams();
            LayoutParams.height = 0;
            mCSVideoPlusByAction.setLayoutParams(LayoutParams);
            mCSVideoPlusByAction.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            mCSVideoPlusByAction.surfaceHolder.getSurface().release();
            needFlag = false;
        }
    }

   

    private void goToFullScreen() {
    	// isFinish false makes the back key leave fullscreen instead of closing the page.
    	isFinish=false;
    	  mCSVideoPlusByAction.setPauseState(true);
              Log.i("seantest","进入全屏");
              if(mListener!=null)
              {
                  mListener.onToFullScreen();
              }

          mCSVideoPlusByAction.muteButton.clearAnimation();
          mCSVideoPlusByAction.muteButton.setVisibility(View.INVISIBLE);
          mCSVideoPlusByAction.praiseButton.setVisibility(View.GONE);

          // If the player's static touch lock is on, it is turned off, the mute icon is reset, and
          // the music stream volume goes back to the player's pendingState.
          if(CSVideoPlusByAction.isTouchLocked) {
              mCSVideoPlusByAction.muteButton.setImageResource(R.drawable.video_vol_normal);
              CSVideoPlusByAction.isTouchLocked = false;
              mCSVideoPlusByAction.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
            		  mCSVideoPlusByAction.pendingState, 0);
          }
          mCSVideoPlusByAction.topLayout.clearAnimation();
          mCSVideoPlusByAction.topLayout.setVisibility(View.INVISIBLE);
          mCSVideoPlusByAction.bottomLayout.clearAnimation();
          mCSVideoPlusByAction.bottomLayout.setVisibility(View.INVISIBLE);

          // If the player's state is STATE_PAUSED, the shared media player is started again before the state
          // is changed.
          if(mCSVideoPlusByAction.currentState == CSVideoPlayer.STATE_PAUSED) {
              MediaPlayerManager.getInstance().mediaPlayer.start();
              mCSVideoPlusByAction.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
          }
          mCSVideoPlusByAction.fullscreenButton.setImageResource(R.drawable.video_shrink);
          mCSVideoPlusByAction.setMyClickable(true);

          // Starts the rotation manager; backToScreen stops it.
          isFullScreen(true);
          needFlag =  false;
          mCSVideoPlusByAction.setX(0);  
          mCSVideoPlusByAction.setY(0);
          // The current size is saved before enlarging, so backToScreen can restore it.
          normal_video_height = mCSVideoPlusByAction.getHeight();
          normal_video_width = mCSVideoPlusByAction.getWidth();
          DisplayMetrics dm = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(dm);
          android.view.ViewGroup.LayoutParams lp =mCSVideoPlusByAction.getLayoutParams();
          // The display is still portrait here, so width and height are swapped to fill the
          // landscape screen. For example, a 1080 x 1920 display gives a player 1920 wide and 1080
          // high.
          lp.height = dm.widthPixels;
          lp.width = dm.heightPixels;
          mCSVideoPlusByAction.setLayoutParams(lp);
          if (mActivity!=null&&mActivity instanceof CommonActivity) {
   			if (((MainApplication)mActivity.getApplication()).isNightMode()) {
   				mActivity.setEnterFullscreenNightViewParams();
            }
   		}
          // FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS let the player cover the status bar, and the
          // orientation is then forced to landscape.
          WindowManager.LayoutParams attrs = getWindow().getAttributes();
          attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
          getWindow().setAttributes(attrs);
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
          if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          }

    }
    private void backToScreen() {
    	// Undoes goToFullScreen: the back key closes the page again, and the input bar and return
    	// button hidden on entering fullscreen come back.
    	isFinish=true;
    	mCommentLayoutInput.setVisibility(View.VISIBLE);
    	mIv_csvideo_details_return.setVisibility(View.VISIBLE);
    	mCSVideoPlusByAction.setPauseState(false);
      Log.i("seantest","退出全屏");
      if (mListener!=null) {
          mListener.onToMinScreen();
      }
      needFlag =  true;
      mCSVideoPlusByAction.isFullscreen = false;
      if(mCSVideoPlusByAction != null) {
          // Closes the player's volume dialog, if there is one, and hides its back button.
          if(mCSVideoPlusByAction.volumeDialog!=null){
              mCSVideoPlusByAction.volumeDialog.dismiss();
              if(mCSVideoPlusByAction.backNotNetButton !=null){
                  mCSVideoPlusByAction.backNotNetButton.setVisibility(View.INVISIBLE);
              }
          }
          if(mCSVideoPlusByAction.topLayout.getVisibility() == View.VISIBLE){
        	  mCSVideoPlusByAction.topLayout.clearAnimation();
        	  mCSVideoPlusByAction.topLayout.setVisibility(View.INVISIBLE);
          }
          // Shows the mute button briefly so that it fades out together with the bottom bar.
          if(mCSVideoPlusByAction.bottomLayout.getVisibility() == View.VISIBLE) {
              mCSVideoPlusByAction.muteButton.setVisibility(View.VISIBLE);
              AnimateUtils.anim_INVISIBLE(mCSVideoPlusByAction.muteButton, CsVideoDetailsActivity.this);
              AnimateUtils.anim_INVISIBLE(mCSVideoPlusByAction.bottomLayout, CsVideoDetailsActivity.this);
          }
          mCSVideoPlusByAction.fullscreenButton.setImageResource(R.drawable.video_enlarge);
          mCSVideoPlusByAction.setMyClickable(false);
          isFullScreen(false);
          android.view.ViewGroup.LayoutParams LayoutParams =mCSVideoPlusByAction.getLayoutParams();
          // Restores the size saved in goToFullScreen; this is 0 x 0 if fullscreen was never
          // entered through it.
          LayoutParams.width = normal_video_width;
          LayoutParams.height = normal_video_height;
          mCSVideoPlusByAction.setLayoutParams(LayoutParams);
          
      }
      if (mActivity!=null&&mActivity instanceof CommonActivity) {
 			if (((MainApplication)mActivity.getApplication()).isNightMode()) {
 				mActivity.setQuitFullscreenNightViewParams();
         }
 		}
      // setFlags turns FLAG_FULLSCREEN on and the next lines clear it again, so the net result is
      // that the flag is off. The no-limits flag is also cleared before returning to portrait.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      WindowManager.LayoutParams attrs = getWindow().getAttributes();
      attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(attrs);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }

    /**
     * The listener is told on each entry into and exit from fullscreen.
     */
    public void setMyOnSrceenChangeListener(MyOnSrceenChangeListener mMyOnSrceenChangeListener){
        this.mListener = mMyOnSrceenChangeListener;
    }

    public interface MyOnSrceenChangeListener{
        /**全屏监听*/
        void onToFullScreen();
        /**回到竖屏监听*/
        void onToMinScreen();
    }

   
	public void isFullScreen(boolean toFull){
        // Runs the rotation manager only while fullscreen; both branches do nothing when it is
        // null.
        if(toFull){
            if(oriSensorUtil != null){
                oriSensorUtil.start(this);
            }
        }else {
            if(oriSensorUtil != null){
                oriSensorUtil.stop();
            }
        }
    }
    public boolean getNeedFlag(){
        Log.i("seantest","getNeedFlag: = "+ needFlag);
        return needFlag;
    }
    public void setNeedFlag(boolean mNeedFlag){
        this.needFlag = mNeedFlag;
    }
    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String msg, boolean isCache, boolean isFirstPage, final boolean hasNext) {
    	// Success with mRequestType 0 handles a full load, success with 1 appends a comment page,
    	// and any failure shows the error in the tip view. After that, the list's header
    	// completion runs only for a first page, and the footer completion always runs, with true
    	// when the comment model holds at least one comment.
    	if (errorCode == ErrorCode.SUCCESS) {
    		if (mRequestType == 0) {
    			  mVideoDetailsEntity = mCsVideoDetailsMode.getDetails();
    			// A details result sizes the cover to 16:9 of the screen width, loads it with a
    			// day or night placeholder, and counts one of the two loads; empty details show
    			// the empty tip instead. Any other model is treated as the comment model and
    			// counts once its entity is non-null.
    			if (model instanceof  VideoDetailsModel) {
    				 Log.d("a","------CsVideoDetailsMode");
	   	               mVideoDetailsEntity = mCsVideoDetailsMode.getDetails();
	   	              if (mVideoDetailsEntity!=null) {
	   	            	 
	   	            	  android.view.ViewGroup.LayoutParams LayoutParams = mIv__csvideo_image.getLayoutParams();
	   	           	 LayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
	   	           	 LayoutParams.height = AppUIUtils.getScreenWidth(this)*9/16;
	   	           	 mIv__csvideo_image.setLayoutParams(LayoutParams);
	   	           	   ImageFetcher.getInstance().loadImage(this, mVideoDetailsEntity.getVideoInfo().getCoverUrl(), mIv__csvideo_image, mActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night:R.drawable.default_image);
	   	           	   mVideoDetailsIntface.lodingFinish();
				}else {
	   	            	   mTip_view.showEmpty();
				}
				}else {
					isHasNext = hasNext;
					Log.d("a","------mCsVideoDetailsCommentMode");
					 mVideoDetailsCommentEntity = mCsVideoDetailsCommentMode.getCommentEntity();
	            	 if(mVideoDetailsCommentEntity!=null){
	            		  mVideoDetailsIntface.lodingFinish();
	            	 }
				}
           
		}else{
			isHasNext = hasNext;
			 Log.d("a","------hasNextPage="+hasNext+"--isFirstPage= "+isFirstPage);
			// Both branches append the new page; hasNext only changes what the footer shows.
			if (isHasNext&&!isFirstPage) {
				mCsVideoDetailsAdapter.appendComments(mCsVideoDetailsCommentMode.getCommentEntity());
       		}else if (!isHasNext&&!isFirstPage) {
       			mCsVideoDetailsAdapter.appendComments(mCsVideoDetailsCommentMode.getCommentEntity());
			}
			
		}
		} else {
			mTip_view.showErrorCode(errorCode);
		}
    	if (isFirstPage) {
    		 mPullToRefreshSimpleListView.onHeaderRefreshComplete(isHasNext,errorCode);
		}
    	if(mCsVideoDetailsCommentMode.getCommentEntity()!=null&&mCsVideoDetailsCommentMode.getCommentEntity().getUserCommentList()!=null&&mCsVideoDetailsCommentMode.getCommentEntity().getUserCommentList().size()>0){
       	 mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(isHasNext, errorCode,true);
        }else{
       	 mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(isHasNext, errorCode,false);
        }
    }
    /**
     * Gates the first render on two loads, the details and the first comment page. Each one calls
     * lodingFinish, and the UI is built on the second call. For example, details finishing moves
     * the count to 1 and comments finishing moves it to 2, which runs setUI. The count goes back
     * to 0 after setUI has run or after the details are found empty.
     */
    LoadingCallback mVideoDetailsIntface=new LoadingCallback() {
    	 private int lodingCount;
 		@Override
 		public void lodingFinish() {
 			Log.d("a","------lodingFinish="); 
 			
 			  lodingCount++; 
     		  if (lodingCount==2) {
     			 if (mVideoDetailsEntity==null) {
                	   mTip_view.showEmpty();
                	   lodingCount=0;
			}else {
    		 setUI(); 
     		mTip_view.setLoading(false);
     		lodingCount=0;
                  }
     		  }
 			
      }};
        
       //视频详情
        private void setUI(){
        // A new adapter is built on every load, so a reload replaces the whole list, including
        // comment pages appended before it.
        mCsVideoDetailsAdapter = new VideoDetailsAdapter(this);
        mListView.setAdapter(mCsVideoDetailsAdapter);
        if (mVideoDetailsEntity!=null&&mVideoDetailsEntity.getVideoInfo()!=null) {
       	 mCsVideoDetailsAdapter.setData(mVideoDetailsEntity.getVideoInfo(),mVideoDetailsCommentEntity);
		}
      
        // With details present: a RefreshData switch always autoplays; otherwise only a passed
        // offset does. For example, opening the page with curPosition 3000 starts playing at once,
        // while a plain open waits for the start icon.
        if (isRefreshVideo) {  //是否刷新视频
   	     if (mVideoDetailsEntity!=null&&mVideoDetailsEntity.getVideoInfo()!=null) {  //空数据不启动视频
   	    	 if (isStartVideo&&isRefreshVideo) {
   	    	    startVideoPlayer();
   	    	    isStartVideo=false;
   	          }else {
				if(mCurPosition > 0){ //接收电影 偏移距离
   	            startVideoPlayer();
   	          }
		}
        }
   	    // Reset so that a header refresh or login reload skips autoplay for that one load only.
   	    isRefreshVideo=true;
		}
        
        }
   
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // These bottoms feed the keyboard checks in the input click and in the notification.
        // keyHeight is not assigned anywhere in this class and stays 0, so any growth of the
        // bottom counts as the keyboard closing.
        mOldBottom = oldBottom;
        mBottom = bottom;
        Log.d("","--------------------:"+(oldBottom - bottom)+"---:"+(bottom-oldBottom));
        if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight )){
            Log.d("","--------------------------t"+emoticonInputView.isSoftInputMode()+"--:"+(oldBottom - bottom));
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){
            Log.d("","-------------------------g"+emoticonInputView.isSoftInputMode());
            // When the keyboard closes while the input view is showing in soft-input mode, the
            // input view is removed with GONE.
            if(emoticonInputView.getVisibility() == View.VISIBLE && emoticonInputView.isSoftInputMode()){
                emoticonInputView.setVisibility(View.GONE);
            }
        }
    }
    private int screenHeight = 0;//屏幕高度
    /**
     * Threshold a change in the root view's bottom must pass to count as the keyboard opening or
     * closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
	@Override
	public void onHeaderRefreshing() {
		 // Pull-to-refresh reloads the details and the first comment page, and setUI then does not
		 // restart the video.
		 mRequestType = 0;
		 mCsVideoDetailsMode.requestDetails(mID);
	     mCsVideoDetailsCommentMode.loadCommentsById(mID);
	     isRefreshVideo=false;
	}

	@Override
	public void onFooterRefreshing() {
		Log.d("a","------onFooterRefreshing");
		  // mRequestType 1 makes onLoadFinish append the next page instead of rebuilding the page.
		  mRequestType = 1;
		  mCsVideoDetailsCommentMode.getNextPageData();
	}
    /**
     * One-shot: the listener unregisters itself on every outcome. On success it reloads the page
     * without restarting the video.
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
            //初始化数据
            mRequestType = 0;
            mCsVideoDetailsMode.requestDetails(mID);
            mCsVideoDetailsCommentMode.loadComments();
            isRefreshVideo=false;
        }
        @Override
        public void onLoginFailed() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
        }
        @Override
        public void onLoginOutSuccess() {
            LoginManager.getInstance().unregisterListener(iLoginListener);
        }
    };
    /**
     * 是否登录状态
     *
     * @return
     */
	private boolean isLogin() {
		// Logged in: returns true. Otherwise it registers iLoginListener, starts the login flow
		// and returns false, so callers stop; the reload comes later through the listener.
		boolean isLogin=false;
		if (LoginManager.getInstance().isLoginIn()) {
			 isLogin=true;
		}else{
			LoginManager.getInstance().registerListener(iLoginListener);
        	LoginManager.getInstance().doLogin(this);
        	isLogin=false;	
		}
		return isLogin;
	}
    /**
     * Built on first use and set to null after either button is clicked, so the next warning
     * builds a new one.
     */
    private Dialog mNotWifiDlg;
	/**
	 * Returned by the dialog's key listener, so while it is true every key event, including back,
	 * is consumed and keys cannot close the dialog. It becomes false after either button is
	 * clicked and is never set back to true.
	 */
	private boolean videoDlgIsShowing=true;
	private void showNotWifiDLg(Context context) {
		if (null == mNotWifiDlg) {
			View view = LayoutInflater.from(this).inflate(R.layout.dlg_not_wifi, null);
			mNotWifiDlg = new Dialog(this, R.style.video_hint_dialog);
			mNotWifiDlg.setContentView(view);
			mNotWifiDlg.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams attributes = mNotWifiDlg.getWindow().getAttributes();
			attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			mNotWifiDlg.getWindow().setGravity(Gravity.CENTER);	
			view.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(myOnClickListener);
			view.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(myOnClickListener);
		}
		try {
			// Showing is wrapped in a try, so a failure to show is only logged.
			if (!mNotWifiDlg.isShowing()) {
				mNotWifiDlg.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mNotWifiDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return videoDlgIsShowing;
			}
		});	
	}
	private View.OnClickListener myOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dnw_tv_continue_play:
				// Storing PLAY_IS_PASS makes later non-Wi-Fi taps on the start icon play without
				// this dialog. Cancel only closes the dialog.
				PreferenceHelper.putBoolean(CsVideoDetailsActivity.this, "PLAY_IS_PASS", true);
				startVideoPlayer();
				if (mNotWifiDlg != null) {
					mNotWifiDlg.dismiss();
					mNotWifiDlg = null;	
					videoDlgIsShowing=false;
				}
				break;
			case R.id.dnw_tv_cancel_play:
				if (mNotWifiDlg != null) {
					mNotWifiDlg.dismiss();
					mNotWifiDlg = null;
					videoDlgIsShowing=false;
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("a","------onResume mCSVideoPlusByAction.CURRENT_STATE="+mCSVideoPlusByAction.currentState);
		// Restarts the shared media player that onPause paused, but only after a share action set
		// isPause.
		if (isPause) {
			try {
				MediaPlayerManager.getInstance().mediaPlayer.start();
			} catch (Exception e) {
			 e.printStackTrace();
			}
		}
		rootView.addOnLayoutChangeListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (isPause) {
			Log.d("a","------onPause");
			try {
				MediaPlayerManager.getInstance().mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("a","------onPause");
		isPause=false;
		
	}
	
	@Override
	protected void onDestroy() {
		// Broadcasts "unregister_notify" to other listeners, then removes this activity's login
		// and notify listeners before calling super.
		NotifyManager.getInstance().notify(null, "unregister_notify");
		LoginManager.getInstance().unregisterListener(iLoginListener);
		Log.d("a","------mOnNotifyListener destroy");
		isPause=false;
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
		super.onDestroy();
	}
	 @Override
	 public void onBackPressed() {
	        // In fullscreen, the back key only returns to the page. Otherwise the player's surface
	        // is released before the activity closes.
	        if(!isFinish) {
	        	backToScreen();
	        } else {
	        	 releaseSurfaceView();
	             super.onBackPressed();
	        }
	    }
	 /**
	  * Player event listener set in setNeedView. Only completion, entering and leaving fullscreen,
	  * and cancel change anything here; the other callbacks only log.
	  */
	 private JCBuriedPoint mJcBuried=new JCBuriedPoint() {
		 
		@Override
		public void onClickStartThumb(String url, Object... objects) {
		 Log.i("seantest", "onClickStartThumb: ");
			}

		@Override
		public void onClickBlank(String url, Object... objects) {
	            Log.i("seantest", "onClickBlank: --- " );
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
	            // Leaves fullscreen first if needed, re-enables the start icon disabled in
	            // startVideoPlayer, and releases the surface so the cover shows again.
	            if(mCSVideoPlusByAction.isFullscreen) {
	                backToScreen();
	            }
	            mIv_csvideo_details_start_icon.setClickable(true);
	            releaseSurfaceView();
			}

		@Override
		public void onAutoCompleteFullscreen(String url, Object... objects) {
			Log.i("seantest", "onAutoCompleteFullscreen: ");
            // Playback ended in fullscreen: returns to portrait, then releases the surface.
            backToScreen();
            releaseSurfaceView();
			}

		@Override
		public void onEnterFullscreen(String url, Object... objects) {
			   Log.i("seantest", "onEnterFullscreen: ");
			   // The input bar and return button are hidden after goToFullScreen; backToScreen
			   // shows them again.
			   goToFullScreen();
			   mCommentLayoutInput.setVisibility(View.GONE);
			   mIv_csvideo_details_return.setVisibility(View.GONE);
			}

		@Override
		public void onQuitFullscreen(String url, Object... objects) {
			Log.i("seantest", "onQuitFullscreen: ");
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
			// Marks the small player as not laid out, as releaseSurfaceView does.
			setNeedFlag(false);
			}

  };
}
