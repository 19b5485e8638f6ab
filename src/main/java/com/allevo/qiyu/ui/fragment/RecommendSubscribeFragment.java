/*
 * Shows the user's subscribed content in a pull-to-refresh list fed by
 * RecommendSubscribeListModel. Depending on login state and load results, it switches among a
 * loading/error tips view, a no-data/login panel and the list. A single CSVideoPlusByAction
 * overlay in the root FrameLayout is rebuilt by setNeedView over a TopicVedioView row and started
 * there. While needFlag is true, pull and scroll callbacks keep the overlay's Y on that row, and
 * releaseSurfaceView collapses it and clears the flag when the row scrolls away, the list reloads,
 * the fragment hides or playback ends. Full screen is entered and left through the player's click
 * callbacks, which resize the overlay, change window flags and orientation, and start or stop the
 * rotation sensor.
 */
package com.allevo.qiyu.ui.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.imageUtil.ImageFetcher;
import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.ForeBackgroundManager;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AnimateUtils;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.SubscribeContentAdapter;
import com.allevo.qiyu.ui.model.RecommendSubscribeListModel;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.TopicVedioView;

/**
 * 推荐-订阅
 */
public class RecommendSubscribeFragment extends BaseFragment implements AbsListView.OnScrollListener, BaseModel.IModelListener, PullToRefreshBase.OnRefreshingListener, PullToRefreshBase.OnScrollByPullToListener {

	/**
	 * Broadcast actions checked by NeedViewBrodRcvr: this one clears needFlag, CREATE_NEED_VIEW
	 * sets it.
	 */
	public static final String CANCEL_NEED_VIEW = "cancel_need_view";
	public static final String CREATE_NEED_VIEW = "create_need_view";
	private RecommendSubscribeListModel mRecommendSubScribeMode;
	private SubscribeContentAdapter mRecommendSubscribeAdapter;
	/**
	 * Set by the notification listener; the first of onShow, onResume or setUserVisibleHint(true)
	 * to see it resets it and refreshes the list if the user is logged in.
	 */
	private boolean isLoad;

	private CommonTipsView mCommonTipsView;
	private View ll_fragment_subscr_nodata, ll_subscr_login;
	/**
	 * Created in onCreate; used to delay loadImage by 300 ms after a refresh.
	 */
	private Handler mUihandler;

	/**
	 * Starts as the layout's fr_video_view; setNeedView replaces it with a new instance added to
	 * the root layout.
	 */
	public CSVideoPlusByAction mVideoView;

	public PullToRefreshSimpleListView mPullToRefreshSimpleListView;
	private ListView mListView;

	private HomeActivity homeActivity;

	/**
	 * Updated on every onScroll and reset to 0 after a refresh; it is the start of the range
	 * loadImage walks.
	 */
	public int firstVisiblePos;

	public int firstViewTop;

	/**
	 * The row view whose X and Y the overlay copies; it is only replaced when setNeedView gets a
	 * non-null view.
	 */
	private View needView;

	/**
	 * Count of visible rows from onScroll, or 5 after a refresh; it is the length of loadImage's
	 * range.
	 */
	public int visibleNum;

	/**当前 页面是否需要 推荐页面上的videoView
	 *true : 需要  false : 不需要
	 * */
	public boolean needFlag = false;
	/**需要的videoView 在列表中的位置*/
	private int curNeedPos;

	private TopicVedioView mTopicVedioView;

	/**
	 * From TopicVedioView.getNeedViewSize: [0] is the width and [1] the height. When it is null,
	 * setNeedView skips building the overlay.
	 */
	private int[] needViewSize;

	/**
	 * Once onStop sets this, every later onStop takes the background branch.
	 */
	private boolean rf_InStop_By_Background = false;

	private static boolean isOnFront = false;

	/**
	 * Child index of the root FrameLayout at which setNeedView inserts the new overlay.
	 */
	int tier_Index;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Size captured by goToFullScreen before it enlarges the player; backToScreen restores it.
	 */
	public int normal_video_width = 0;
	public int normal_video_height = 0;
	/**
	 * Position saved on entering full screen. backToScreen positions the player from needView
	 * instead.
	 */
	private float normal_video_X = 0;
	private float normal_video_Y = 0;

	/**
	 * Started on entering full screen and stopped on leaving it, through isFullScreen.
	 */
	private AutoRotateManager oriSensorUtil;

	/**
	 * Told when the player enters or leaves full screen; a null listener is skipped.
	 */
	public interface MyOnSrceenChangeListener {
		public void onToFullScreen();

		public void onToMinScreen();
	}

	private MyOnSrceenChangeListener mListener;

	private ForeBackgroundManager foreBackgroundManager;

	/**
	 * Only flags isLoad; the actual refresh waits for the next show, resume or visibility change.
	 */
	NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object sender, String id) {
			if (id.equals("recommend_article_subscr_notify")) {
				isLoad = true;
			}
		}
	};

	/**
	 * Each callback posts its UI work to a new Handler on the calling thread's Looper, so that
	 * thread must have one.
	 */
	private ILoginListener iLoginListener = new ILoginListener() {

		@Override
		public void onLoginSuccess() {

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mCommonTipsView.setLoading(true);
					mCommonTipsView.setVisibility(View.VISIBLE);
					ll_fragment_subscr_nodata.setVisibility(View.GONE);
					initData();
				}
			});

		}

		@Override
		public void onLoginFailed() {
			// After a failed login this fragment receives no further login callbacks until
			// onCreateView registers it again.
			LoginManager.getInstance().unregisterListener(iLoginListener);
		}

		@Override
		public void onLoginOutSuccess() {

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
					ll_subscr_login.setVisibility(View.VISIBLE);
					mCommonTipsView.setLoading(false);
					mCommonTipsView.setVisibility(View.GONE);
					mPullToRefreshSimpleListView.setVisibility(View.GONE);

					if (mRecommendSubscribeAdapter != null) {
						// Empties the list so a later login starts with no stale rows.
						mRecommendSubscribeAdapter.setContentList(null);
					}
				}
			});

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置fragment的透明度//
		this.getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT); 
		mUihandler = new Handler();
		oriSensorUtil = AutoRotateManager.getInstance(getActivity());
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null parent the root's XML layout params are ignored. setNeedView casts rootView
		// to FrameLayout, so the layout root must be one.
		rootView = inflater.inflate(R.layout.fragment_recommend_subscribe, null);
		mVideoView = (CSVideoPlusByAction) rootView.findViewById(R.id.fr_video_view);
		mCommonTipsView = (CommonTipsView) rootView.findViewById(R.id.tip_view);
		ll_fragment_subscr_nodata = rootView.findViewById(R.id.ll_fragment_subscr_nodata);
		ll_subscr_login = rootView.findViewById(R.id.ll_subscr_login);
		mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) rootView.findViewById(R.id.pull_refresh_list);
		mPullToRefreshSimpleListView.setOnRefreshingListener(this);
		mRecommendSubscribeAdapter = new SubscribeContentAdapter(getActivity(), this);
		mListView = mPullToRefreshSimpleListView.getRefreshableView();
		mPullToRefreshSimpleListView.setOnScrollListener(this);
		mPullToRefreshSimpleListView.setMyScrollListenerByPullTo(this);
		mListView.setAdapter(mRecommendSubscribeAdapter);

		mRecommendSubScribeMode = new RecommendSubscribeListModel();
		// Registered before initData runs so that onLoadFinish receives the first result.
		mRecommendSubScribeMode.register(this);
		// Logged out shows only the no-data panel. Logged in shows the loading tips and list and
		// starts the first page request.
		if (!LoginManager.getInstance().isLoginIn()) {
			ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
			mCommonTipsView.setLoading(false);
			mCommonTipsView.setVisibility(View.GONE);
			mPullToRefreshSimpleListView.setVisibility(View.GONE);
		} else {
			mCommonTipsView.setLoading(true);
			mCommonTipsView.setVisibility(View.VISIBLE);
			ll_fragment_subscr_nodata.setVisibility(View.GONE);
			mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
			initData();
		}

		rootView.findViewById(R.id.tv_go_subscr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SwitchPageUtils.jumpAllLmActivity(getActivity());
			}
		});
		ll_subscr_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  //跳转登录
				LoginManager.getInstance().doLogin(getActivity());
			}
		});
		// Tapping the tips view, for example after an error, repeats the initial page request.
		mCommonTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		// Both listeners are removed in onDestroyView.
		LoginManager.getInstance().registerListener(iLoginListener);
		NotifyManager.getInstance().registerListener(onNotifyListener);
		return rootView;
	}
	
	@Override
	public void onHide() {
		// The overlay is collapsed before the base class handles hiding.
		releaseSurfaceView();
		super.onHide();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Background branch: the app was in front and is now in the background, or an earlier stop
		// already took this branch.
		if ((isOnFront && !ForeBackgroundManager.isAppOnForeground(mActivity)) || rf_InStop_By_Background) {
			isOnFront = false;
			rf_InStop_By_Background = true;
			foreBackgroundManager.onSwitchBackground();
			Log.i("videotest", "进入后台");
		} else {
			// An ordinary stop only collapses a visible, non-full-screen player whose surfaceGone
			// flag is set.
			if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE && !mVideoView.isFullscreen && mVideoView.surfaceGone) {
				this.releaseSurfaceView();
			}
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * onBackPressed
	 */
	@Override
	public boolean onKeyDown() {
		// Returns true when back was consumed to leave full screen, and false otherwise, including
		// when there is no player.
		boolean isFullscreen = false;
		if (mVideoView != null) {
			if (mVideoView.isFullscreen) {
				isFullscreen = true;
				// Cleared before backToScreen, which also sets it false.
				mVideoView.isFullscreen = false;
				backToScreen();
			} else {
				isFullscreen = mVideoView.isFullscreen;
			}
		}

		return isFullscreen;
	}

	/**
	 * 取消静音状态，外部方法
	 */
	@Override
	public void onVolume() {
		// Clears the shared touch lock and resets the mute icon. It needs mVideoView to be
		// non-null.
		CSVideoPlusByAction.isTouchLocked = false;
		mVideoView.muteButton.setImageResource(R.drawable.video_vol_normal);
	}

	@Override
	public void onShow() {
		// A pending reload shows the loading tips and refreshes; when logged out, the flag is
		// still consumed.
		if (isLoad) {
			isLoad = false;
			if (LoginManager.getInstance().isLoginIn()) {
				mCommonTipsView.setLoading(true);
				mCommonTipsView.setVisibility(View.VISIBLE);
				ll_fragment_subscr_nodata.setVisibility(View.GONE);

				mRecommendSubScribeMode.refresh();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming invisible collapses the player; becoming visible consumes a pending reload the
		// same way onShow does.
		if (!isVisibleToUser) {
			if (mVideoView != null) {
				this.releaseSurfaceView();
			}
		} else {
			if (isLoad) {
				isLoad = false;
				if (LoginManager.getInstance().isLoginIn()) {
					mCommonTipsView.setLoading(true);
					mCommonTipsView.setVisibility(View.VISIBLE);
					ll_fragment_subscr_nodata.setVisibility(View.GONE);

					mRecommendSubScribeMode.refresh();
				}
			}

		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLoad) {
			isLoad = false;
			if (LoginManager.getInstance().isLoginIn()) {
				mCommonTipsView.setLoading(true);
				mCommonTipsView.setVisibility(View.VISIBLE);
				ll_fragment_subscr_nodata.setVisibility(View.GONE);

				mRecommendSubScribeMode.refresh();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Used for the first load and for retries. Pull-down calls refresh and pull-up calls
		// loadNextPage instead.
		mRecommendSubScribeMode.requestNextPage();
	}

	/**
	 * Walks tags recommend_item_view_(firstVisiblePos-1) through
	 * recommend_item_view_(firstVisiblePos+visibleNum-1) and calls release on each tagged
	 * BindableView found. After a refresh (0 and 5) that is tags -1 to 4. Missing views and views
	 * of other types are skipped.
	 */
	private void loadImage() {
		for (int i = firstVisiblePos - 1; i < firstVisiblePos + visibleNum; i++) {
			String viewTag = "recommend_item_view_" + i;
			View view = mListView.findViewWithTag(viewTag);
			if (view != null && view instanceof BindableView) {
				BindableView v = (BindableView) view;
				v.release();
			}
		}
	}

	@Override
	public void onLoadFinish(BaseModel baseModel, int errorCode, String errorMessage, boolean isEmpty, boolean isRefresh, boolean hasMore) {

		// 0 means success. A successful but empty result, or one flagged isEmpty, shows the
		// no-data panel instead of the list.
		if (errorCode == ErrorCode.SUCCESS) {
			if (!isEmpty && mRecommendSubScribeMode.getSubscribeContentLists().size() > 0) {
				mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
				mRecommendSubscribeAdapter.setContentList(mRecommendSubScribeMode.getSubscribeContentLists());
				// After a refresh the visible range is reset to the top, and loadImage runs 300 ms
				// later on the UI handler.
				if (isRefresh) {
					firstVisiblePos = 0;
					visibleNum = 5;
					mUihandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							loadImage();
						}
					}, 300);
				}
			} else {
				mPullToRefreshSimpleListView.setVisibility(View.GONE);
				ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
				ll_subscr_login.setVisibility(View.INVISIBLE);
			}

			mCommonTipsView.setVisibility(View.GONE);
		} else {
			// On failure with nothing to show, the tips view shows the error code in place of the
			// list. Otherwise a toast shows the message and the existing list stays.
			if (isEmpty) {
				mCommonTipsView.showErrorCode(errorCode);
				mCommonTipsView.setVisibility(View.VISIBLE);
				mPullToRefreshSimpleListView.setVisibility(View.GONE);
			} else {
				CommonToast.showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
				mCommonTipsView.setVisibility(View.GONE);
				mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
			}
		}
		// The header is completed only for a refresh. The footer is completed after every load,
		// passing the error code.
		if (isRefresh) {
			mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasMore, 0);
		}
		// Gets hasMore and the error code so the footer can reflect the outcome of this load.
		mPullToRefreshSimpleListView.onFooterRefreshComplete(hasMore, errorCode);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefreshing() {
		// Collapses a tracked overlay before reloading, so it does not stay over a row the reload
		// may replace.
		if (needFlag && mVideoView != null && needView != null) {
			releaseSurfaceView();
		}
		mRecommendSubScribeMode.refresh();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefreshing() {
		// Same as pull-down: the overlay is collapsed before the next page is appended.
		if (needFlag && mVideoView != null && needView != null) {
			releaseSurfaceView();
		}
		mRecommendSubScribeMode.loadNextPage();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mVideoView != null) {
			this.releaseSurfaceView();
		}
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
		LoginManager.getInstance().unregisterListener(iLoginListener);
	}

	/**
	 * Records the row, its size and its position only; unlike the two-argument form it neither
	 * builds nor starts a player.
	 */
	public void setNeedView(TopicVedioView view, int position, int itemViewType) {
		mTopicVedioView = view;
		Log.i("videotest", "setNeedView position : " + position);
		if (view != null) {
			needViewSize = view.getNeedViewSize();
			this.curNeedPos = position;
			needView = view;
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public void setNeedView(TopicVedioView view, int position) {
		mTopicVedioView = view;
		Log.i("videotest", "setNeedView position : " + position);
		if (view != null) {
			needViewSize = view.getNeedViewSize();
			this.curNeedPos = position;
			needView = view;

			if(needViewSize != null) {
				// If no title view is found, tier_Index keeps the old player's index, or -1, which
				// addView treats as the end.
				tier_Index = -1;
				int childCount = ((FrameLayout) rootView).getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childAt = ((FrameLayout) rootView).getChildAt(i);
					if (childAt instanceof CSVideoPlusByAction) {
						tier_Index = i;
						Log.i("videotest", "removeView recommendlist");
						((FrameLayout) rootView).removeView(childAt);
						break;
					}
				}
				// Inserting at the title's index puts the player just below the title in drawing
				// order. For example, children [list, video, title] become [list, title] after
				// removal, the title sits at 1, and insertion at 1 gives [list, video, title].
				for (int i = 0; i < ((FrameLayout) rootView).getChildCount(); i++) {
					View childAt = ((FrameLayout) rootView).getChildAt(i);
					if (childAt instanceof TextView && childAt.getId() == R.id.fr_recommendsub_title) {
						tier_Index = i;
						break;
					}
				}


				mVideoView = null;
				mVideoView = new CSVideoPlusByAction(getActivity());
				// The height starts at 0 and is replaced by needViewSize just below, where [0] is the
				// width and [1] the height.
				FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
				((FrameLayout) rootView).addView(mVideoView, tier_Index, localLayoutParams);
				ViewGroup.LayoutParams lld = mVideoView.getLayoutParams();
				// The overlay takes the row's reported size and, below, the row's X and Y.
				lld.width = needViewSize[0];
				lld.height = needViewSize[1];
				mVideoView.setLayoutParams(lld);
				mVideoWidth = needViewSize[0];
				mVideoHeight = needViewSize[1];
				mVideoView.setX(needView.getX());
				mVideoView.setY(needView.getY());
				mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);

				needFlag = true;
				SubscribeContent need = mTopicVedioView.getSubNeedViewRes();
				// The extra object array carries the content title to the player.
				mVideoView.setUp(need, new Object[] {
						need.getTitle()
				});
				// Set through the class, so mJcBuried receives click callbacks for
				// CSVideoPlusByAction generally, not only for this instance.
				CSVideoPlusByAction.setCSBuriedPointStandard(mJcBuried);
				// Starts playback as if the user had tapped start.
				mVideoView.startButton.callOnClick();
				if (mVideoView.getVisibility() != View.VISIBLE)
					mVideoView.setVisibility(View.VISIBLE);

				// The mute button and its keep-visible flag are turned off for the inline player.
				mVideoView.muteButton.setVisibility(View.GONE);

				mVideoView.keepMuteVisible = false;
			}
		}

		Log.i("videotest", "set view needFlag  = " + needFlag);
	}

	/**
	 * Most callbacks only log. Completion collapses the player, leaving full screen first if
	 * needed; the full-screen events route to goToFullScreen and backToScreen; cancel clears
	 * needFlag.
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
			if (mVideoView.isFullscreen) {
				backToScreen();
			}
			// Runs after backToScreen, so the final needFlag is false even though backToScreen
			// sets it true.
			releaseSurfaceView();
		}

		@Override
		public void onAutoCompleteFullscreen(String url, Object... objects) {
			Log.i("videotest", "onAutoCompleteFullscreen: ");
			if (mVideoView.isFullscreen) {
				backToScreen();
			}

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
			setNeedFlag(false);
		}
	};

	/**
	 * Undoes goToFullScreen: it restores the title, controls, size, position, window flags and
	 * portrait orientation, and sets needFlag so the player again follows its row.
	 */
	private void backToScreen() {
		Log.i("videotest", "退出全屏 recommend");
		// An empty sender with id recommend_title_show; goToFullScreen sends recommend_title_hide.
		NotifyManager.getInstance().notify("", "recommend_title_show");
		if (mListener != null) mListener.onToMinScreen();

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
			// While the bottom controls are showing, the mute button is made visible only to be
			// animated out together with them.
			AnimateUtils.anim_INVISIBLE(mVideoView.muteButton, getActivity());
			AnimateUtils.anim_INVISIBLE(mVideoView.bottomLayout, getActivity());
		}

		mVideoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
		mVideoView.setMyClickable(false);
		isFullScreen(false);

		ViewGroup.LayoutParams lld = mVideoView.getLayoutParams();
		// Restores the size saved by goToFullScreen. X is offset 10dp from the row, while
		// setNeedView places it at the row's X exactly.
		lld.width = normal_video_width;
		lld.height = normal_video_height;
		mVideoView.setLayoutParams(lld);
		mVideoView.setX(needView.getX() + DensityUtils.dip2px(getActivity(), 10.0F));
		mVideoView.setY(needView.getY());

		if (getActivity() != null && getActivity() instanceof CommonActivity) {
			boolean isNightMode = ((MainApplication) getActivity().getApplication()).isNightMode();
			if (isNightMode) {
				((CommonActivity) getActivity()).setQuitFullscreenNightViewParams();
			}
		}
		// setFlags adds FLAG_FULLSCREEN, and the attribute write then removes it, so the window
		// ends up out of full screen with layout limits restored.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
		attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setAttributes(attr);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		int requestedOrientation = getActivity().getRequestedOrientation();
		// The orientation request is skipped when it is already portrait.
		if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Hides the overlay by giving it zero height and GONE, resets it to STATE_NORMAL as setNeedView
	 * does, and releases its surface. Clearing needFlag stops every scroll callback from touching
	 * the player. Calling this with no player does nothing.
	 */
	public void releaseSurfaceView() {
		if (mVideoView != null) {
			Log.i("videotest", "releaseSurfaceView: **********");
			ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
			layoutParams.height = 0;
			mVideoView.setLayoutParams(layoutParams);
			mVideoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
			if (mVideoView.surfaceHolder != null) {

				mVideoView.surfaceHolder.getSurface().release();
			}
			mVideoView.setVisibility(View.GONE);
			needFlag = false;
		}


	}

	private void goToFullScreen() {
		Log.i("videotest", "进入全屏");

		if (mListener != null) {
			mListener.onToFullScreen();
		}

		mVideoView.muteButton.clearAnimation();
		mVideoView.muteButton.setVisibility(View.INVISIBLE);

		NotifyManager.getInstance().notify("", "recommend_title_hide");
		// While touch-locked, the lock is cleared and STREAM_MUSIC is set to
		// mVideoView.pendingState with no UI flag.
		if (CSVideoPlusByAction.isTouchLocked) {
			mVideoView.muteButton.setImageResource(R.drawable.video_vol_normal);
			CSVideoPlusByAction.isTouchLocked = false;
			mVideoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVideoView.pendingState, 0);
		}

		mVideoView.topLayout.clearAnimation();
		mVideoView.topLayout.setVisibility(View.INVISIBLE);
		mVideoView.bottomLayout.clearAnimation();
		mVideoView.bottomLayout.setVisibility(View.INVISIBLE);
		int currentState = mVideoView.currentState;
		// A paused player is resumed through the shared media player, and its state updated to
		// match.
		if (currentState == CSVideoPlayer.STATE_PAUSED) {
			MediaPlayerManager.getInstance().mediaPlayer.start();
			mVideoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
		}

		mVideoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
		mVideoView.setMyClickable(true);

		isFullScreen(true);

		// Off so that scroll callbacks cannot move the full-screen player; backToScreen turns it
		// back on.
		needFlag = false;
		normal_video_X = mVideoView.getX();
		normal_video_Y = mVideoView.getY();
		mVideoView.setX(0);
		mVideoView.setY(0);

		// The inline size must be saved before the layout params below overwrite it.
		normal_video_height = mVideoView.getHeight();
		normal_video_width = mVideoView.getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams lld = mVideoView.getLayoutParams();
		// Width and height are swapped because the orientation is switched to landscape afterward;
		// a 1080x1920 portrait display gives a 1920-wide, 1080-high player.
		lld.height = metrics.widthPixels;
		lld.width = metrics.heightPixels;
		mVideoView.setLayoutParams(lld);

		if (getActivity() != null && getActivity() instanceof CommonActivity) {
			boolean isNightMode = ((MainApplication) getActivity().getApplication()).isNightMode();
			if (isNightMode) {
				((CommonActivity) getActivity()).setEnterFullscreenNightViewParams();
			}
		}

		// FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the player extend
		// past the window's bounds.
		WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
		attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setAttributes(attr);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		int requestedOrientation = getActivity().getRequestedOrientation();
		if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	/**
	 * Logs each read of the flag.
	 */
	public boolean getNeedFlag() {
		Log.i("videotest", "getNeedFlag: = " + needFlag);
		return needFlag;
	}

	public void setNeedFlag(boolean needFlag0) {
		needFlag = needFlag0;
	}

	public int getCurNeedPos() {
		return curNeedPos;
	}

	/*******************************下拉滚动，视频一起滚动***********************************/
	@Override
	public void onScrollByPullTo(int yc) {
		// Follows the pull gesture. For a row at Y 300 and yc 40, the player moves to 260.
		if (needFlag && mVideoView != null && needView != null) {
			mVideoView.setY(needView.getY() - yc);
		}

	}

	/*****************************下拉滚动释放后，视频的变化******************************/
	@Override
	public void onScrollByPullToCancel() {
		if (needFlag && mVideoView != null && needView != null) {
			// On release the player animates back to the row's resting Y.
			AnimateUtils.loadTranslate_Y_Anim(getActivity(), mVideoView, needView.getY());
		}
	}

	/***************************滚动后改变状态的回调*****************************/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image requests are paused while the list moves and resumed when it settles.
		if (scrollState == SCROLL_STATE_IDLE) {
			ImageFetcher.getInstance().resumeRequests(getActivity());
		} else {
			ImageFetcher.getInstance().pauseRequests(getActivity());
		}
	}

	/***************************滚动到一定状态的回调*****************************/
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The player is pinned to the row's current Y on every scroll while tracking is on.
		if (needFlag && mVideoView != null && needView != null) {
			mVideoView.setY(needView.getY());
			// Collapses once the row leaves the allowed window. With curNeedPos 5 this happens
			// when firstVisibleItem is 7 or more, or when firstVisibleItem plus visibleItemCount
			// is below 7 (for example 0 and 6).
			if (((firstVisibleItem - 1) > curNeedPos || (firstVisibleItem + visibleItemCount - 2) < curNeedPos)) {
				int currentState = mVideoView.currentState;
				// STATE_PLAYING is the state goToFullScreen sets after starting the media player.
				if (currentState == CSVideoPlayer.STATE_PLAYING) {
					// A playing video gets one more start-button click, then onStart, before the
					// overlay is collapsed.
					mVideoView.startButton.callOnClick();
				}
				mVideoView.onStart();
				releaseSurfaceView();
			}
		}

		// Stored for loadImage's range.
		firstVisiblePos = firstVisibleItem;
		visibleNum = visibleItemCount;

		if (firstVisibleItem > 0) {
			firstVisibleItem--;
		}
		if (mRecommendSubscribeAdapter.getCount() > 0 && mRecommendSubscribeAdapter.getContentItem(firstVisibleItem) != null) {
			if (firstVisiblePos == 1) {
				View view0 = view.getChildAt(firstVisibleItem);

				View view1 = mListView.getChildAt(0);
			}
		}

	}

	public void setMyOnSrceenChangeListener(MyOnSrceenChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Full screen starts the rotation sensor and leaving full screen stops it; a null manager is
	 * skipped.
	 */
	public void isFullScreen(boolean full) {
		if (full) {
			if (oriSensorUtil != null) {
				oriSensorUtil.start(getActivity());
			}
		} else {
			if (oriSensorUtil != null) {
				oriSensorUtil.stop();
			}
		}
	}

	/**
	 * Flips needFlag according to the two action constants; any other action leaves it unchanged.
	 */
	private class NeedViewBrodRcvr extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (CANCEL_NEED_VIEW.equals(intent.getAction())) {
				Log.i("videotest", "销毁 need View flag ");
				needFlag = false;
			} else if (CREATE_NEED_VIEW.equals(intent.getAction())) {
				Log.i("videotest", "创建 need View flag ");
				needFlag = true;
			}

		}

	}

}
