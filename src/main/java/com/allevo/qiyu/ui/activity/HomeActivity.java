/*
 * Runs the app's main screen. Four tab fragments share one container; each is created on first
 * use, cached by tab index, and swapped by hiding the previous one and adding or showing the next.
 * Tab clicks, switchTab and NotifyManager events all lead into showCommonFragment, while a repeat
 * tap on the current tab refreshes its visible list instead. onCreate registers connectivity,
 * login, unread-count, NIM and NotifyManager listeners, and onDestroy removes them again. Models
 * requested in onResume report back through onLoadFinish, which starts background downloads of
 * splash, HTML template and sign-in images; from Android M on, those first pass through the
 * handler so storage permission is requested.
 */
package com.allevo.qiyu.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.EmoticonInputView;
import com.common.imageUtil.ImageUtils;
import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.network.NetworkStatus;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.system.SystemUtils;
import com.common.update.UpdateManger;
import com.common.update.handler.HomeUpdateEventHandler;
import com.common.utils.AndroidDeviceUtils;
import com.common.utils.AppSPUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DateUtil;
import com.common.utils.DialogUtils;
import com.common.utils.FileUtil;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.music.player.MusicPlayerManager;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.fragment.FanMovieFragment;
import com.allevo.qiyu.ui.fragment.FindFragment;
import com.allevo.qiyu.ui.fragment.MineListFragment;
import com.allevo.qiyu.ui.fragment.RecommendChannelFragment;
import com.allevo.qiyu.ui.fragment.RecommendFragment;
import com.allevo.qiyu.ui.fragment.RecommendSelectedFragment;
import com.allevo.qiyu.ui.fragment.RecommendSubscribeFragment;
import com.allevo.qiyu.ui.fragment.TopicFragment;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.SettingConfigModel;
import com.allevo.qiyu.ui.model.ArticleDetailModel;
import com.allevo.qiyu.ui.model.SignDataModel;
import com.allevo.qiyu.ui.model.SignModel;
import com.allevo.qiyu.ui.model.SplashModel;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.allevo.qiyu.ui.model.entity.DeviceIdEntity;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.SignEntity;
import com.allevo.qiyu.ui.model.entity.SplashEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.DeviceIdModel;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.BadgeUtil;
import com.allevo.qiyu.utils.PermissionUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Acts as the model listener for SignDataModel, SplashModel and ArticleDetailModel, and as
 * MineListFragment's callback target for the night-mode rebuild, where clickMode runs first and
 * recyclerViewCreated follows once the new list exists.
 */
@SuppressLint("InflateParams")
public class HomeActivity extends ImageFetcherActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BaseModel.IModelListener, MineListFragment.OnRecyclerViewCreated {

	/**
	 * Duration in milliseconds of the fade that startAnimation runs on the snapshot overlay.
	 */
	private final long ANIMTION_TIME = 500;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
	 * exists; it reacts only to connectivity broadcasts that carry a NetworkInfo extra.
	 */
	public class MyNetworkMonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("weisen15_0317", " NetworkMonitorReceiver onReceive");

			final String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo netWorkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != netWorkInfo) {
					// Refreshes the cached NetworkStatus before the state is inspected, so other
					// code that reads NetworkStatus sees the new connection.
					NetworkStatus.updateStatus();
					NetworkStatus.isNetworkConnected();
					NetworkStatus.updateStatus();
					NetworkInfo netinfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					// Only a connected mobile-type network triggers the tip; Wi-Fi and disconnect
					// broadcasts fall through silently.
					if (netinfo != null && netinfo.getState() == NetworkInfo.State.CONNECTED
							&& netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						// A toast is only useful while the app is on screen, so in the background
						// the isNeedShowNetWorkTips flag is set for a later reminder instead.
						if (SystemUtils.isRunningForeground(HomeActivity.this)) {
							CommonToast.showToast(HomeActivity.this, "您正在使用2G/3G网络", 5000);
						}else{
							Log.d("weisen15_0317", " NetworkMonitorReceiver else will show");
							//在后台时先记下，稍后再提示
							isNeedShowNetWorkTips = true;
						}
					}
				}
			}
		}
	}
	private MyNetworkMonitorReceiver mNetReceiver;

	/**
	 * One slot per tab: 0 recommend, 1 topic, 2 fan movie, 3 mine. getFragment fills a slot
	 * lazily, and no shown code clears a slot, so a tab keeps its instance for the activity's
	 * life.
	 */
	private BaseFragment[] mFragmentArray = new BaseFragment[4];
	public FragmentManager mFragmentManager;
	/**
	 * The fragment currently shown; showCommonFragment hides it on the next switch, so it must
	 * always point at the visible tab.
	 */
	private BaseFragment mLastFragment = null;
	/**
	 * Starts at -1 so that the first tab click never counts as a repeat tap; onBackPressed and
	 * onKeyDown also use it to reach the visible fragment.
	 */
	private int mLastTabId = -1;
	private int mDefaultIndex = 0;
	/**
	 * Taken from the launch intent's PARCELABLE extra in onCreate.
	 */
	public Parcelable mParcelable;
	/**
	 * Taken from the TOPICPARCELABLE extra; when it is non-null, onCreate opens tab 1 after the
	 * default tab.
	 */
	public Parcelable mTopicFragmentParcelable;

	private LinearLayout homeContainer;
	private LinearLayout homeTabContainer;
	private ImageView mImageView;
	private RelativeLayout rlBottomContainer;

	public static boolean isMineAnimation = false;
	private RelativeLayout mRadioGroup;
	private ImageView tips_new;
	private ImageView fanmovie_point;
	private ImageView unicorn_point;
	private ImageView lastClickTabIv;
	private View v_line;
	/**
	 * Snapshot of the night-mode preference taken in onCreate; onNightPressed compares it with the
	 * current preference to decide whether to restart.
	 */
	public  static boolean isMode;
	private UpdateManger updateManger;
	private HomeUpdateEventHandler homeUpdateEventListener;
	private MineListFragment mMineListFragment;
	private SignModel mSignsMode;
	private DeviceIdModel mDeviceIdMode;
	/**
	 * True only when the activity was started by onNightPressed with the ISMODE extra, which makes
	 * onCreate restore the previously selected tab.
	 */
	private boolean isNight = false;
	private RelativeLayout mRl_mine_import;
	private int mHeight;
	private RelativeLayout mCommentLayoutInput;
	private EmoticonInputView emoticonInputView;

	private CommentPublishModel mCommentMode;
	private int screenHeight = 0;//屏幕高度
	private int keyHeight = 0;//软件盘弹起后所占高度
	/**
	 * Set when a touch outside the comment box closes the keyboard in dispatchTouchEvent, and
	 * consumed by the next find_comment notification.
	 */
	private boolean isTouchClick = false;
	private SignDataModel mSignMode;
	private SplashModel mSplashMode;
	private ArticleDetailModel mArticleDetailModel;
	private SplashEntity mSplashEntity;
	private Bitmap bitmap;
	private Bitmap bitmap_icon;
	Bitmap signBitmap;
	private File Iconfile;
	/**
	 * Last stored template hash from sp_config, sent with requestArticleHtmlHash on an uptate_html
	 * event and reloaded after each template download.
	 */
	private String mHtmlHash;
	private boolean isOnlyJump;

	// 通知栏
	private NotificationManager mNotificationManager;
	/**
	 * Built together with notification the first time handleMessageArrived runs, then reused for
	 * every later message.
	 */
	private Notification.Builder builder;
	private Notification notification;
	private TextView mCartNum;
	private AlertDialog mBtDialog;
	/**
	 * Index of the tab being handled; set by the tab click listener and by switchTab, and read by
	 * bomtClickTop to choose which list to refresh.
	 */
	private int tabIndex;
	/**
	 * Feed item being replied to; set by a find_comment event and cleared after a successful post.
	 */
	private FindFeedItem mFindFeedData;

	private MusicPlayerManager musicManager;
	/**
	 * On any recent-contact change, reads the total unread count from MsgService and publishes it
	 * as fanmovie_pot, which mOnNotifyListener handles, plus a yunxin_message_in event with empty
	 * data.
	 */
	Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> recentContacts) {
			int unreadNum = NIMClient.getService(MsgService.class)
					.getTotalUnreadCount();
			NotifyManager.getInstance().notify(unreadNum, "fanmovie_pot");
			NotifyManager.getInstance().notify("", "yunxin_message_in");
		}
	};

	/**
	 * Forwards a custom notification whose JSON content passes isHongDianInvite as
	 * ry_receive_point, which mOnNotifyListener routes to handleMessageArrived.
	 */
	Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
		@Override
		public void onEvent(CustomNotification message) {
			JSONObject jsonObject = parseContentJson(message);
			Log.d("kaka","jsonObject="+jsonObject.toString());
			if (isHongDianInvite(jsonObject)){
				NotifyManager.getInstance().notify(jsonObject, "ry_receive_point");
			}
		}
	};

	/**
	 * A null message yields null; otherwise the content text is parsed with fastjson.
	 */
	private JSONObject parseContentJson(CustomNotification message) {
		if (message!=null){
			return JSONObject.parseObject(message.getContent()+"");
		}
		return null;
	}

	/**
	 * True only for a non-null object whose user field equals the fixed literal; a null object
	 * gives false.
	 */
	private boolean isHongDianInvite(JSONObject jsonObject){
		return jsonObject!=null?"系统".equals(jsonObject.getString("user")):false;
	}

	/**
	 * Maps a tab view id to an index from 0 to 3. A tap on the tab that is already selected
	 * refreshes its list through bomtClickTop, except on tab 3, where the tap runs the normal
	 * selection path again. Any other tap moves the selected state to this tab's icon, records the
	 * index and shows the fragment.
	 */
	private View.OnClickListener onTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Reset to -1 so that an unknown id, or any tap while the activity is finishing,
			// reaches the early return below.
			tabIndex = -1;
			if (!isFinishing()) {
				switch (id) {
					case R.id.radio_recommend:
						tabIndex = 0;
						break;
					case R.id.radio_theme:
						tabIndex = 1;
						break;
					case R.id.radio_find:
						tabIndex = 2;
						break;
					case R.id.radio_user:
						tabIndex = 3;
						//每次升级有新字提示
						SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");

						// Stored app version string, empty on the first run, so the first tap on
						// the mine tab always differs from the current code.
						String visionCode = AppSPUtils.getValueFromPrefrences(preferences, "sp_app_version", "");
						// Stays 0 if the package lookup fails, and 0 is then compared and stored.
						int versionCode = 0;
						try {
							versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						// Shows the import hint once per version. For example, a stored "12" and a
						// versionCode of 13 differ, so the dialog shows and "13" is saved; the
						// next tap finds "13" equal and skips it.
						if(!visionCode.equals(versionCode+"")){
							showDialog(3, R.layout.dialog_hint_import);
							AppSPUtils.setValueToPrefrences(preferences,"sp_app_version", versionCode+"");
						}
						break;
					default:
						break;
				}
			}

			if (tabIndex == -1) {
				return;
			}
			// Tab 3 is left out, so a repeat tap on the mine tab takes the else branch and
			// re-shows the fragment instead of refreshing.
			if (mLastTabId == tabIndex && mLastTabId != 3) {
				//双击
				if (mFragmentArray != null) {
					bomtClickTop();
				}
			} else {
				//将最后点击的tab按钮false
				if (lastClickTabIv != null) {
					lastClickTabIv.setSelected(false);

				}
				//对本次点击的tab进行选中和默认selected
				ImageView currentIv = (ImageView) v.findViewById(R.id.radio_iv);
				// The radio_iv child of the tapped tab layout carries the selected state, and the
				// old icon is cleared first so only one tab looks active.
				currentIv.setSelected(true);
				lastClickTabIv = currentIv;
				//记录上一次点击的tabid
				mLastTabId = tabIndex;
				//直接调用显示fragment
				showCommonFragment(tabIndex);
				// Stores the index in AppActivityManager so that a night-mode restart can reopen
				// the same tab.
				AppActivityManager.getAppManager().setmTabIndex(tabIndex);
			}
		}
	};

	/**
	 * Handles a repeat tap by pulling the visible list to refresh. Tab 0 picks its inner page by
	 * currIndex: 0 is subscribe, 1 is selected, any other is a channel. Tab 1 refreshes the topic
	 * list. Tab 2 acts only while FanMovieFragment shows its first inner page, then picks newest,
	 * hot or follow by FindFragment's currIndex. Tab 3 does nothing.
	 */
	private void bomtClickTop() {
		if (tabIndex == 0) {
			RecommendFragment mRecommendFragment = (RecommendFragment) mFragmentArray[tabIndex];
			if (mRecommendFragment != null && mRecommendFragment.mFragmentList.size() > 0) {
				if (mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex) != null) {
					// The casts depend on the page order inside RecommendFragment.mFragmentList,
					// so reordering those pages must be mirrored here.
					if (mRecommendFragment.currIndex == 0) {
						if (((RecommendSubscribeFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).mPullToRefreshSimpleListView != null) {
							((RecommendSubscribeFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).mPullToRefreshSimpleListView.pullToRefresh(0, 0);
						}
					} else if (mRecommendFragment.currIndex == 1) {
						if (((RecommendSelectedFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).recommendListController != null &&
								((RecommendSelectedFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).recommendListController.pullRefreshList != null) {
							((RecommendSelectedFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).recommendListController.pullRefreshList.pullToRefresh(0, 0);
						}
					} else {
						if (((RecommendChannelFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).mRecommendChannelController != null &&
								((RecommendChannelFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).mRecommendChannelController.refreshList != null) {
							((RecommendChannelFragment) mRecommendFragment.mFragmentList.get(mRecommendFragment.currIndex)).mRecommendChannelController.refreshList.pullToRefresh(0, 0);
						}
					}
				}
			}
		} else if (tabIndex == 1) {
			TopicFragment mTopicFragment = (TopicFragment) mFragmentArray[tabIndex];
			if (mTopicFragment != null) {
				mTopicFragment.topicFragmentController.listView.pullToRefresh(0, 0);
			}
		} else if (tabIndex == 2) {
			FanMovieFragment mFanMovieFragment = (FanMovieFragment) mFragmentArray[tabIndex];
			// mCurrentFragment equal to 0 means FanMovieFragment's first inner page, which is cast
			// to FindFragment on the next line.
			if (mFanMovieFragment != null && mFanMovieFragment.mPreTabFragment != null && mFanMovieFragment.mCurrentFragment == 0) {
				FindFragment mCurrentFragment = (FindFragment) mFanMovieFragment.mPreTabFragment;
				if (mCurrentFragment != null && mCurrentFragment.mFragmentList.size() > 0) {
					switch (mCurrentFragment.currIndex) {
						case 0:
							// 选中最新
							if (mCurrentFragment.mFindNewestFragment != null && mCurrentFragment.mFindNewestFragment.mPullToRefreshSimpleListView != null) {
								mCurrentFragment.mFindNewestFragment.mPullToRefreshSimpleListView.pullToRefresh(0, 0);
							}
							break;
						case 1:
							// 选中热门
							if (mCurrentFragment.mFindHotFragment != null && mCurrentFragment.mFindHotFragment.mPullToRefreshSimpleListView != null) {
								mCurrentFragment.mFindHotFragment.mPullToRefreshSimpleListView.pullToRefresh(0, 0);
							}
							break;
						case 2:
							// 选中关注
							if (mCurrentFragment.mFindFollowFragment != null && mCurrentFragment.mFindFollowFragment.mPullToRefreshSimpleListView != null) {
								mCurrentFragment.mFindFollowFragment.mPullToRefreshSimpleListView.pullToRefresh(0, 0);
							}
							break;
					}
				}
			}
		}
	}

	/**
	 * Registered just before doLogin in showDialog and isLogin, so those login flows have a
	 * listener; its callbacks do nothing and onDestroy unregisters it.
	 */
	private ILoginListener iLoginListener = new ILoginListener() {
		@Override
		public void onLoginSuccess() {
		}

		@Override
		public void onLoginOutSuccess() {
		}

		@Override
		public void onLoginFailed() {

		}
	};

	/**
	 * Registered in onCreate for the whole activity life. Login success starts location tracking
	 * and refreshes the Unicorn dot; logout stops tracking, clears the message counters and dots,
	 * and returns to the mine tab.
	 */
	private ILoginListener iLoginOutListener = new ILoginListener() {

		@Override
		public void onLoginSuccess() {
			// From Android M on, location listening starts only after the fine-location permission
			// is granted; older versions register at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				PermissionUtils.requestPermission(HomeActivity.this, PermissionUtils.CODE_ACCESS_FINE_LOCATION, new PermissionUtils.PermissionGrant() {
					@Override
					public void onPermissionGranted(int requestCode) {
						if (requestCode == PermissionUtils.CODE_ACCESS_FINE_LOCATION) {
							// 注册定位监听
							LocationManager.getInstance().registerListener();
						}
					}
				});
			} else {
				// 注册定位监听
				LocationManager.getInstance().registerListener();
			}
			// Brings the Unicorn dot in line with unread messages that arrived before this login.
			if (Unicorn.getUnreadCount() > 0) {
				setUnicornTipsVisible();
			} else {
				setUnicornTipsGone();
			}

			Log.v("kaka", "" + LocationManager.getInstance().getLocation());
		}

		@Override
		public void onLoginOutSuccess() {
			// 退出登录注销定位监听
			LocationManager.getInstance().unRegisterListener();
			// Clears the pending push state that handleMessageArrived keeps for a fragment that
			// does not exist yet or a user who is logged out.
			setTipsGone();
			isGetPushMsg = false;
			pushMsgCount = 0;

			// Only an existing mine fragment can be told to hide its counter; a slot that was
			// never created has nothing to clear.
			if (mFragmentArray[3] != null) {
				MineListFragment mine = (MineListFragment) mFragmentArray[3];
				mine.setMsgTvGone();
			}
			// Performs a click on the user tab, so the tab highlight and the fragment switch go
			// through the normal click path.
			switchTab(3);
			setUnicornTipsGone();
			// Publishing 0 makes the fanmovie_pot branch of mOnNotifyListener handle the cleared
			// count.
			MainApplication.isTokenConnect = false;
			//通知更新未读
			NotifyManager.getInstance().notify(0, "fanmovie_pot");
		}

		@Override
		public void onLoginFailed() {
		}
	};

	/**
	 * Unicorn unread-count listener, added in onCreate and removed in onDestroy.
	 */
	private UnreadCountChangeListener mlistener = new UnreadCountChangeListener() {

		@Override
		public void onUnreadCountChange(int count) {
			// Changes are ignored while logged out; logout itself hides the dot.
			if (LoginManager.getInstance().isLoginIn()) {
				Log.v("zhuzhu", "*******home**********LoginManager.getInstance().isLoginIn()*****************");
				if (count > 0) {
					Log.v("zhuzhu", "******home***********setTipsVisible();*****************");
					setUnicornTipsVisible();
				} else {
					Log.v("zhuzhu", "********home*********setTipsGone();;*****************");
					setUnicornTipsGone();
				}
			}
		}

		private void addUnreadCountChangeListener(boolean register) {
			Unicorn.addUnreadCountChangeListener(mlistener, register);
		}
	};

	/**
	 * The order of steps matters: initViews must run before switchTab because the tab views and
	 * mFragmentManager are assigned there, and mSignsMode must exist before onResume runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grant callback is empty; the permission is only requested here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionUtils.requestPermission(this, PermissionUtils.CODE_READ_PHONE_STATE, new PermissionUtils.PermissionGrant() {
				@Override
				public void onPermissionGranted(int requestCode) {
				}
			});
		}


		// Created here because onResume calls requestSign on it.
		mSignsMode = new SignModel();
		new SettingConfigModel().requestSettingConfig();
		Log.v("fullScreen", "**************onCreate******************");
		// Compared later by onNightPressed to detect a change of night mode.
		isMode = PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false);

		//提前登陆
		LoginManager.getInstance().autoLogin(MainApplication.getContext());
		// 判断是否是夜间模式
		isNight = getIntent().getBooleanExtra("ISMODE", false);
		// Both parcelables are read before initViews so they are already set when a tab fragment
		// is created.
		mParcelable = getIntent().getParcelableExtra("PARCELABLE");
		mTopicFragmentParcelable = getIntent().getParcelableExtra("TOPICPARCELABLE");
		initViews();
		initEvent();
		AppActivityManager.getAppManager().addActivity(this);
		AppActivityManager.getAppManager().isMode = PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false);
		// Resets the tab state so the click that switchTab performs below counts as a new
		// selection rather than a repeat tap.
		mLastTabId = -1;
		mDefaultIndex = 0;

		// After a night-mode restart, the tab saved in AppActivityManager is reopened; otherwise
		// tab 0 is shown.
		if(isNight){
			int index = AppActivityManager.getAppManager().getmTabIndex();
			showCommonFragment(index);
			switchTab(index);
		}else{
			switchTab(mDefaultIndex);
		}
		// A topic parcelable overrides the tab chosen above by switching to tab 1 afterwards.
		if(mTopicFragmentParcelable!=null){
			showCommonFragment(1);
			switchTab(1);
		}

		// Listens for connectivity changes until onDestroy unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetReceiver = new MyNetworkMonitorReceiver();
		registerReceiver(mNetReceiver, intentFilter);
		// 注册退出登录监听
		LoginManager.getInstance().registerListener(iLoginOutListener);

		// 检查更新
		checkUpdate();

		// Posted to the main-thread queue, so navigation from intent extras starts only after
		// onCreate has returned and the home screen is set up.
		mUihandler.post(new Runnable() {

			@Override
			public void run() {
				doAction();
			}

		});
		// Routes app-wide NotifyManager events such as find_comment and ry_receive_point to this
		// activity until onDestroy.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);

		// 注册未读消息数量监听器
		Unicorn.addUnreadCountChangeListener(mlistener, true);
		// Sets the dot once from the current count, since the listener above only reports later
		// changes.
		int unreadCount = Unicorn.getUnreadCount();
		if (unreadCount > 0) {
			setUnicornTipsVisible();
		} else {
			setUnicornTipsGone();
		}

		//签到
		mSignMode = new SignDataModel();
		// The three models register this activity so their results come back through onLoadFinish;
		// their requests are sent in onResume.
		mSignMode.register(this);

		//启动图
		mSplashMode = new SplashModel((MainApplication.mResolutionWidth / 2)+"",(MainApplication.mResolutionHeight / 2)+"");
		// The splash request passes half the screen size as strings; for example 1080 by 1920
		// pixels becomes "540" and "960".
		mSplashMode.register(this);
		mArticleDetailModel = new ArticleDetailModel();
		mArticleDetailModel.register(this);

		SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
		musicManager = new MusicPlayerManager();
		// Loaded once here and refreshed by the template download threads after each write.
		mHtmlHash = AppSPUtils.getValueFromPrefrences(preferences, "article_htmlhash", "");
		// Passing true subscribes both observers; onDestroy passes false with the same instances
		// to remove them.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, true);

		//获取设备Id
		if (AndroidDeviceUtils.getDeviceId() == null || "".equals(AndroidDeviceUtils.getDeviceId())) {
			// A device id missing from AndroidDeviceUtils is taken from the local database, and
			// only when the database has none either is a new one requested from the server.
			DeviceIdEntity deviceIdEntity = DbManager.getInstance(this).getDeviceId();
			if (deviceIdEntity.getDeviceId() == null) {
				mDeviceIdMode = new DeviceIdModel(this);
				mDeviceIdMode.requestDeviceId();
			} else {
				AndroidDeviceUtils.setDeviceId(deviceIdEntity.getDeviceId());
			}
		}

	}

	/**
	 * 检查版本
	 */
	private void checkUpdate() {
		// Replaces the update listener of the shared UpdateManger with a handler bound to this
		// activity before the automatic check starts.
		updateManger = UpdateManger.getInstance();
		homeUpdateEventListener = new HomeUpdateEventHandler(this);
		updateManger.setListener(homeUpdateEventListener);
		updateManger.autoCheck();
	}

	/**
	 * Undoes each registration made in onCreate; iLoginListener is unregistered as well even if no
	 * login flow ever registered it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("fullScreen", "**************onDestroy******************");
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
		AppActivityManager.getAppManager();
		// Removes this instance from the activity stack only if it is there, so a stack that
		// already dropped it is left unchanged.
		if (AppActivityManager.activityStack.contains(this)) {
			AppActivityManager.getAppManager().removeStackAc(this);
		}

		if (mNetReceiver != null) {
			unregisterReceiver(mNetReceiver);
		}
		LoginManager.getInstance().unregisterListener(iLoginListener);
		LoginManager.getInstance().unregisterListener(iLoginOutListener);
		Unicorn.addUnreadCountChangeListener(mlistener, false);
		LocationManager.getInstance().unRegisterListener();

		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, false);
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//签到
		if(LoginManager.getInstance().isLoginIn() && DateUtil.sign(this)){
			// Sign-in is requested only for a logged-in user and only when DateUtil.sign allows
			// it.
			mSignsMode.requestSign();
		}

		//启动图
		mSplashMode.requestSplash();
		// Splash and sign-day data are requested on every resume; results come back in
		// onLoadFinish, which checks whether anything needs downloading.
		mSignMode.requestSignData("","");

		// Sets LinkedME to immediate mode on every resume.
		LinkedME.getInstance().setImmediate(true);
		Log.v("fullScreen", "**************onResume******************");
	}

	/**
	 * True while a message count is waiting for the mine fragment or for a login;
	 * handleMessageArrived sets it and logout clears it.
	 */
	public boolean isGetPushMsg = false;
	/**
	 * Total held while isGetPushMsg is true, reset to 0 once delivered or on logout.
	 */
	public long pushMsgCount = 0;

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("fullScreen", "**************onStart******************" +LinkedME.getInstance().n());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("fullScreen", "**************onStop******************");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//对音乐播放控制的切换  ， 横屏隐藏， 竖屏显示
		if (Configuration.ORIENTATION_PORTRAIT != newConfig.orientation) {
			// In landscape the bottom container is hidden, and in portrait it is shown again.
			rlBottomContainer.setVisibility(View.GONE);
		} else {
			rlBottomContainer.setVisibility(View.VISIBLE);
		}
		// The tab bar follows the same rule as the bottom container, using the resources' current
		// configuration.
		if (mRadioGroup != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mRadioGroup.setVisibility(View.VISIBLE);
			} else {
				mRadioGroup.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before doAction, which reads its extras through getIntent.
		setIntent(intent);
		doAction();
	}

	/**
	 * Looks up the layout views and gives all four tabs the same click listener; this must run
	 * before any switchTab or showCommonFragment call.
	 */
	private void initViews() {
		setContentView(R.layout.activity_home);
		homeContainer = (LinearLayout) findViewById(R.id.ll_home_container);
		homeTabContainer = (LinearLayout) findViewById(R.id.ll_home_btn);

		mImageView = (ImageView) findViewById(R.id.iv_home_imageview);
		rlBottomContainer = (RelativeLayout) findViewById(R.id.ah_ll_bottom_container);
		// Assigned here, so showCommonFragment cannot run before initViews.
		mFragmentManager = getSupportFragmentManager();
		//tab按钮
		mRadioGroup = (RelativeLayout) findViewById(R.id.main_radio);
		RelativeLayout recommendRb = (RelativeLayout) mRadioGroup.findViewById(R.id.radio_recommend);
		RelativeLayout themeRb = (RelativeLayout) mRadioGroup.findViewById(R.id.radio_theme);
		RelativeLayout findRb = (RelativeLayout) mRadioGroup.findViewById(R.id.radio_find);
		RelativeLayout userRb = (RelativeLayout) mRadioGroup.findViewById(R.id.radio_user);

		recommendRb.setOnClickListener(onTabClickListener);
		themeRb.setOnClickListener(onTabClickListener);
		findRb.setOnClickListener(onTabClickListener);
		userRb.setOnClickListener(onTabClickListener);

		tips_new = (ImageView) findViewById(R.id.tips_new);//融云末读消息的提示红点
		unicorn_point = (ImageView) findViewById(R.id.unicorn_point);//七鱼未读消息的提示红点
		fanmovie_point = (ImageView) findViewById(R.id.fanmovie_tips_new);//家庭影院提示红点

		v_line = findViewById(R.id.app_tab_line);
		// The line under the tab bar is hidden in night mode at startup; addFragment sets its
		// color and shows it again after a mode change.
		if (mBaseApp.isNightMode()) {
			v_line.setVisibility(View.GONE);
		} else {
			v_line.setVisibility(View.VISIBLE);
		}

		mCommentLayoutInput = (RelativeLayout)findViewById(R.id.movie_layout_input);
		emoticonInputView = (EmoticonInputView)findViewById(R.id.find_emoticon_input_view);
	}

	/**
	 * 通过tabFlag切换Activity显示内容
	 *
	 */
	private void switchTab(int tabId) {
		// Indexes outside 0 to 3 are ignored, including the -1 that mLastTabId starts with.
		if (tabId < 0 || tabId > 3) {
			return;
		}
		int resId = -1;
		switch (tabId) {
			case 0:
				resId = R.id.radio_recommend;
				break;
			case 1:
				resId = R.id.radio_theme;
				break;
			case 2:
				resId = R.id.radio_find;
				break;
			case 3:
				resId = R.id.radio_user;
				break;
		}
		if (resId != -1) {
			// performClick runs onTabClickListener synchronously, so highlight, fragment switch
			// and the saved index are all handled there.
			mRadioGroup.findViewById(resId).performClick();
		}
		// Assigned after the click so tabIndex holds the requested index even when the listener
		// returned early.
		tabIndex = tabId;
	}


	/**
	 * Connects the send button of the emoticon input to comment posting for the current reply
	 * target.
	 */
	private void initEvent() {
		emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
			@Override
			public boolean onSend(View v, String content) {
				// The wait dialog stays up until the result callback hides it, whether the post
				// succeeded or failed.
				DialogUtils.showWait(HomeActivity.this);
				mCommentMode = new CommentPublishModel();
				// The feed item's id becomes the reply target only when it has writer info;
				// otherwise an empty id is sent.
				String commentId = "";
				if (mFindFeedData != null) {
				if (mFindFeedData.getWriterInfo() != null)
					commentId = mFindFeedData.getId();
				}
				mCommentMode.setType(1);
				mCommentMode.postComment(mFindFeedData.getFilmResourcesId(), content, commentId, new CommentPublishModel.ResultListener() {
					@Override
					public void onResult(int resId, String result, BaseResponseData data) {
						DialogUtils.hideWait();
						// Only on success are the reply target, keyboard and typed text cleared,
						// so a failed send keeps the text for another try.
						if (resId == ErrorCode.SUCCESS) {
							mFindFeedData=null;
							hideKeyBoard();
							emoticonInputView.clearEmoticonEditText();
							CommonToast.showToastShort(R.string.send_suc);
						} else {
							CommonToast.showToastShort(R.string.send_fail);
						}
					}
				});
				return true;
			}
		});
	}

	/**
	 * No state is written and super is not called, so the framework saves no fragment state for
	 * this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void onDoAction(String Bundle) {

	}

	/**
	 * 创建Fragment,如果已创建就显示,不重复new
	 *
	 * @param fragmentId
	 * @return
	 */
	private BaseFragment getFragment(int fragmentId) {
		// Returns null for an index outside 0 to 3. Otherwise it returns the cached fragment or
		// creates the one for that tab and stores it, so each tab has at most one instance in
		// mFragmentArray.
		BaseFragment fragment = null;
		if (fragmentId < 0 || fragmentId >= 4) {
			return fragment;
		}
		fragment = mFragmentArray[fragmentId];
		if (fragment == null) {
			switch (fragmentId) {
				case 0:
					fragment = new RecommendFragment();
					break;
				case 1:
					fragment = new TopicFragment();
					break;
				case 2:
					fragment = new FanMovieFragment();
					break;
				case 3:
					fragment = new MineListFragment();
					break;
			}
		}
		// Storing the result each time fills the slot on first use and leaves an existing instance
		// unchanged.
		mFragmentArray[fragmentId] = fragment;
		return fragment;
	}

	/**
	 * 显示Fragment
	 *
	 * @param fragmentId fragmentId
	 */
	private void showCommonFragment(int fragmentId) {
		// An index that getFragment rejects means there is nothing to show, so the current tab
		// stays visible.
		BaseFragment fragment = getFragment(fragmentId);
		if (fragment == null) {
			return;
		}
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		// The framework does not call these callbacks on hide, so the outgoing fragment gets its
		// visibility hint, onPause and onHide here before it is hidden.
		if (mLastFragment != null) {
			mLastFragment.setUserVisibleHint(false);
			mLastFragment.onPause();
			mLastFragment.onHide();
			transaction.hide(mLastFragment);
		}
		// The tag is the class name plus the index, for example TopicFragment1, and addFragment
		// builds MineListFragment3 the same way for the mine tab.
		String tag = fragment.getClass().getSimpleName() + fragmentId;
		// The first display adds the fragment to main_layout; later displays only show it and call
		// its visibility hooks.
		if (mFragmentManager.findFragmentByTag(tag) == null) {
			transaction.add(R.id.main_layout, fragment, tag);
		} else {
			if (fragment != null) {
				try {
					fragment.setUserVisibleHint(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fragment.onShow();
				transaction.show(fragment);
			}
		}
		// Allowing state loss keeps the commit from throwing when a switch happens after state has
		// been saved.
		transaction.commitAllowingStateLoss();
		// Runs the transaction at once, so a later findFragmentByTag for this tag finds the
		// fragment and it is not added twice.
		mFragmentManager.executePendingTransactions();
		// Must be set after the commit so the next switch hides this fragment.
		mLastFragment = fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
	}

	/**
	 * Restarts the home screen only when the night-mode preference differs from the isMode
	 * snapshot: existing instances are finished and a new one starts with ISMODE true, which makes
	 * its onCreate reopen the saved tab.
	 */
	public void onNightPressed() {
		if (isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
			AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("ISMODE", true);
			// CLEAR_TOP clears any activities above an existing HomeActivity in the task before
			// the new one starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		//调用当前fragment对应的fragment 的onkeyDown方法
		if (!getFragment(mLastTabId).onKeyDown()) {
			// The visible fragment's onKeyDown returning true means it used the back press;
			// otherwise the press counts toward exiting the app.
			exitBy2Click();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are passed to the recommend tab's onVolume and then still handled by super,
		// so the volume still changes.
		if ((KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) || (KeyEvent.KEYCODE_VOLUME_UP == keyCode)) {
			if (getFragment(mLastTabId) instanceof RecommendFragment) {
				getFragment(mLastTabId).onVolume();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			//调用当前fragment对应的fragment 的onkeyDown方法
			if (getFragment(mLastTabId).onKeyDown()) {
				// Returning false without calling super keeps the framework's default back
				// handling from running after the fragment used the key.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time in milliseconds of the last back press that showed the exit tip; 0 makes the first
	 * press always show the tip.
	 */
	private long lastPressExitTime = 0;

	public void exitBy2Click() {
		long currentTime = System.currentTimeMillis();
		// A second press within 4000 ms exits the app. For example, a tip at t=10000 followed by a
		// press at 13500 gives 3500 and exits, while a press at 14500 gives 4500, so the tip is
		// shown again and the timer restarts.
		if ((currentTime - lastPressExitTime) <= 4000) {
			MainApplication.getInstance().exitApp();
		} else {
			CommonToast.showToastShort(R.string.exit_tips);
			lastPressExitTime = currentTime;
		}
	}

	@Override
	public void onLoadFinish(
			BaseModel model,//加载后对应的模型实例
			int resultCode, //结果码
			String result, //结果消息描述
			boolean isEmpty,
			boolean isFirstPage,
			boolean hasNextPage
	) {
		Log.d("a", "------onstop,splashImg");
		// Chooses the work by model type; only the splash and article branches check resultCode.
		if (model instanceof SplashModel) {
			if (resultCode == ErrorCode.SUCCESS) {
				mSplashEntity = mSplashMode.getSplashEntity();
				// Needs a splash entry with an image URL; without one nothing is cached.
				if(mSplashEntity!=null && mSplashEntity.getSplash()!=null && mSplashEntity.getSplash().getImgurl()!=null){
					SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
					String imgName = AppSPUtils.getValueFromPrefrences(preferences, "splash_img", "");
					String endTime = AppSPUtils.getValueFromPrefrences(preferences, "splash_endtime","0");
					long currentTime = System.currentTimeMillis()/1000;
					// An empty stored image name or end time skips the download, and the stored
					// end time defaults to "0".
					if(!TextUtils.isEmpty(imgName) && !TextUtils.isEmpty(endTime)){
						// Downloads only when the URL differs from the stored name and the stored
						// end time, in seconds, is later than now; for example an end time of 5000
						// and a current time of 4000 allow it.
						if(!mSplashEntity.getSplash().getImgurl().equals(imgName) && Long.parseLong(endTime)>currentTime){
							//动态请求SDcard读写权限
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
								// Below Android M no runtime permission is needed, so the image is
								// fetched, decoded and saved on a worker thread.
								new Thread(new Runnable() {
									public void run() {
										try {
											byte[] img_By = ImageUtils.getImage(mSplashEntity.getSplash().getImgurl());
											if(img_By!=null){
												bitmap = BitmapFactory.decodeByteArray(img_By, 0, img_By.length);
												try {
													saveFile(bitmap);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							} else {
							// From Android M on, message 99 asks the handler to request storage
							// permission on the main thread before the same download runs.
							Message msg = handler.obtainMessage();
							msg.what = 99;
							handler.sendMessage(msg);
						}
					}

					}

				}
			}
		}else if(model instanceof ArticleDetailModel){
			// Needs a successful response that includes hash information.
			if (resultCode == ErrorCode.SUCCESS) {
				if(mArticleDetailModel.getArticleHtmlHash()!=null){
					final String hash = mArticleDetailModel.getArticleHtmlHash().getHash();
					boolean isUpdate = mArticleDetailModel.getArticleHtmlHash().isUpdateFile();
					SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
					boolean isDownFinish = AppSPUtils.getValueFromPrefrences(preferences, "article_down_finish", false);
					Log.d("a","-----isFileExist home ,updateFile="+isUpdate+",isDownFinish="+isDownFinish+" ,isFileExist="+FileUtil.isFileExist("Templates.html"));
					// Skips the download when the server reports no update, an earlier download
					// finished, and Templates.html exists; if any of the three fails, the template
					// is fetched again.
					if(!isUpdate && isDownFinish && FileUtil.isFileExist("Templates.html")){
						return;
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						synchronized (this){
							new Thread(new Runnable() {
								@Override
								public void run() {
									Log.d("a","-----isFileExist Runnable ,hash="+hash);
									// While FileUtil.isReadHtml is set, the thread neither
									// downloads nor stores the hash.
									if(!FileUtil.isReadHtml){
										FileUtil.downFile(mArticleDetailModel.getArticleHtmlHash().getFileUrl(), "Templates.html");
										SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
										AppSPUtils.setValueToPrefrences(preferences, "article_htmlhash", hash);
										mHtmlHash = AppSPUtils.getValueFromPrefrences(preferences, "article_htmlhash", "");
									}
								}
							}).start();
						}

					} else {
						Message msg = handler.obtainMessage();
						msg.what = 100;
						handler.sendMessage(msg);
					}

				}
			}
		}else if(model instanceof SignDataModel){
			// For each day mark, a day missing from the database is inserted and its logo
			// downloaded, and a stored day with a different updateDate is updated and its logo
			// downloaded again.
			SignEntity signEntity = mSignMode.getSignEntity();
			if(signEntity!=null && signEntity.getCmsDaymarkList()!=null){
				for(int i=0;i<signEntity.getCmsDaymarkList().size();i++){
					Cmsdaymarklist signInfo = DbManager.getInstance(this).getSignInfo(signEntity.getCmsDaymarkList().get(i).getCreateDay()+"");
					if(null==signInfo){
						// The stored image name is the MD5 of "signImgUrl" plus the day, the same
						// name saveSignFile writes to; day 15 hashes "signImgUrl15".
						signEntity.getCmsDaymarkList().get(i).setImgPathName(MD5.getMD5("signImgUrl"+signEntity.getCmsDaymarkList().get(i).getCreateDay()));
						signEntity.getCmsDaymarkList().get(i).setIsShow("false");
						DbManager.getInstance(this).insertSignInfo(signEntity.getCmsDaymarkList().get(i));
						if(!TextUtils.isEmpty(signEntity.getCmsDaymarkList().get(i).getLogo())){
							saveSignImg(signEntity.getCmsDaymarkList().get(i).getLogo(),signEntity.getCmsDaymarkList().get(i).getCreateDay());
						}
					}else{
						// Only a change of updateDate triggers a rewrite, so repeated responses
						// for the same day cause no extra database or file work.
						if(signInfo.getUpdateDate() != signEntity.getCmsDaymarkList().get(i).getUpdateDate()){
							DbManager.getInstance(this).updateSignInfo(signEntity.getCmsDaymarkList().get(i));
							if(!TextUtils.isEmpty(signEntity.getCmsDaymarkList().get(i).getLogo())){
								saveSignImg(signEntity.getCmsDaymarkList().get(i).getLogo(),signEntity.getCmsDaymarkList().get(i).getCreateDay());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Below Android M the sign image is fetched and saved on a worker thread; otherwise message
	 * 101 carries the day in arg1 and the URL in obj, so the handler can request storage
	 * permission first.
	 */
	private void saveSignImg(final String signImgUrl, final int day) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			new Thread(new Runnable() {
				public void run() {
					try {
						byte[] img_By = ImageUtils.getImage(signImgUrl);
						if(img_By!=null){
							try {
								saveSignFile(BitmapFactory.decodeByteArray(img_By, 0, img_By.length),day);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Message msg = handler.obtainMessage();
			msg.what = 101;
			msg.arg1 = day;
			msg.obj = signImgUrl;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 隐藏消息提示红点
	 */
	public void setTipsGone() {
		tips_new.setVisibility(View.GONE);
	}

	public void setUnicornTipsGone(){
		unicorn_point.setVisibility(View.GONE);
	}

	public void setTipsVisible() {
		if (LoginManager.getInstance().isLoginIn()) {
			tips_new.setVisibility(View.GONE);
		}
	}

	public void setUnicornTipsVisible() {
		unicorn_point.setVisibility(View.GONE);
	}

	@Override
	public void recyclerViewCreated() {
		startAnimation(mImageView);
	}

	/**
	 * Takes the snapshot before addFragment replaces the mine fragment, so the overlay shows the
	 * old look while the new one is built.
	 */
	@Override
	public void clickMode() {
		Log.d("a","----clickMode");
		setDrawableCahe();
		addFragment();
		AppActivityManager.getAppManager().isMode = PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false);
	}

	@Override
	public void keyDown(){
	}

	private void setDrawableCahe(){
		Log.d("a","----setDrawableCahe");
		// Turning the cache off and on again drops any old bitmap, so getDrawingCache renders the
		// container as it looks now.
		homeContainer.setDrawingCacheEnabled(false);
		homeContainer.setDrawingCacheEnabled(true);
		mImageView.setImageBitmap(homeContainer.getDrawingCache());
		mImageView.setAlpha(1.0f);
		mImageView.setVisibility(View.VISIBLE);
	}

	private void addFragment(){
		Log.d("a","----addFragment");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//重新添加 Mine 界面
		if (getFragment(3) != null) {
			// getFragment(3) above fills the slot when it is empty, so this branch always runs and
			// a fresh MineListFragment takes the container.
			mMineListFragment = new MineListFragment();
			// Uses the same tag form as showCommonFragment, so later lookups by tag find the new
			// mine fragment.
			String tag = mMineListFragment.getClass().getSimpleName() + 3;
			ft.replace(R.id.main_layout, mMineListFragment, tag);
		}
		ft.commit();

		//分别设置背景色
		homeTabContainer.setBackgroundColor(getResources().getColor(mBaseApp.isNightMode() ? R.color.home_btn_bg_night : R.color.white));
		// Tab bar and divider colors are reapplied from the new mode, and the divider is shown
		// whatever its earlier visibility.
		v_line.setBackgroundColor(getResources().getColor((mBaseApp.isNightMode() ? R.color.topic_line_bg_night : R.color.topic_line_bg_white)));
		v_line.setVisibility(View.VISIBLE);

	}

	/**
	 * 执行ImageView的渐变动画
	 *
	 * @param view
	 */
	private void startAnimation(final View view) {
		Log.d("a","----startAnimation");
		// A single float value sets the end point, so the animated value rises toward 1.0 over
		// ANIMTION_TIME.
		ValueAnimator animator = ValueAnimator.ofFloat(1.0f).setDuration(ANIMTION_TIME);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (float) animation
						.getAnimatedValue();
				// Alpha is one minus the animated value, so at 0.25 the overlay is 0.75 opaque and
				// at 1.0 it is fully transparent.
				view.setAlpha(1.0f - alpha);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Once the fade ends the overlay is made invisible so it no longer covers the
				// tabs.
				mImageView.setVisibility(View.INVISIBLE);
			}
		});
		animator.start();
	}

	/**
	 * Used only to post doAction after onCreate.
	 */
	private Handler mUihandler = new Handler();


	@Override
	protected void overrideEnterAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void overrideExitAnimation() {
		overridePendingTransition(0, 0);
	}

	/**
	 * Receives work that has to start on the main thread: message 70 updates the message dot from
	 * a count in obj, while 99, 100 and 101 ask for storage permission and, once it is granted,
	 * start the splash, template or sign-image download on a worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the boxed Long total that handleMessageArrived sends.
			if (msg.what == 70) {
				Log.v("rongyn", "************************home*******private Handler handler = new Handler() {****70*******");
				if ((Long) msg.obj != 0) {
					setTipsVisible();
				} else {
					setTipsGone();
				}
			} else if (msg.what == 99) {
				// The download repeats the pre-M splash path and starts only when the grant
				// callback reports the storage request code.
				PermissionUtils.requestPermission(HomeActivity.this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
							@Override
							public void onPermissionGranted(int requestCode) {
								if (requestCode == PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE) {
									new Thread(new Runnable() {
										public void run() {
											try {
												byte[] img_By = ImageUtils.getImage(mSplashEntity.getSplash().getImgurl());
												if(img_By!=null){
													bitmap = BitmapFactory.decodeByteArray(img_By, 0, img_By.length);
													try {
														saveFile(bitmap);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();

								}
								Log.d("PermissionUtils", "CODE_WRITE_EXTERNAL_STORAGE .requestCode=" + requestCode);
							}
						}
				);
			}else if(msg.what == 100) {
				// The hash is read from the model inside the thread, so it is the value present
				// when the download finishes.
				PermissionUtils.requestPermission(HomeActivity.this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
							@Override
							public void onPermissionGranted(int requestCode) {
								if (requestCode == PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE) {
									synchronized (this){
										new Thread(new Runnable() {
											public void run() {
												if(!FileUtil.isReadHtml){
													FileUtil.downFile(mArticleDetailModel.getArticleHtmlHash().getFileUrl(), "Templates.html");
													SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
													String hash = mArticleDetailModel.getArticleHtmlHash().getHash();
													AppSPUtils.setValueToPrefrences(preferences, "article_htmlhash", hash);
													mHtmlHash = AppSPUtils.getValueFromPrefrences(preferences, "article_htmlhash", "");
												}
											}
										}).start();
									}

								}
								Log.d("PermissionUtils", "CODE_WRITE_EXTERNAL_STORAGE .requestCode=" + requestCode);
							}
						}
				);
			}else if(msg.what == 101) {
				// URL and day are copied into final locals so the callbacks below can use them
				// after the message is recycled.
				final String url = (String) msg.obj;
				final int day = msg.arg1;
				PermissionUtils.requestPermission(HomeActivity.this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
							@Override
							public void onPermissionGranted(int requestCode) {
								if (requestCode == PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE) {
									new Thread(new Runnable() {
										public void run() {
											try {
												byte[] img_By = ImageUtils.getImage(url);
												if (img_By != null) {
													try {
														saveSignFile(BitmapFactory.decodeByteArray(img_By, 0, img_By.length), day);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
						}
				);
			}
		}
	};

	/**
	 * Returns true only when the focused view is the emoticon edit text and the touch lies outside
	 * an area that extends 200 px to its right and 700 px below its bottom, from its window
	 * position; any other focus gives false.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EmoticonEditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			// The left edge is never checked, so any x smaller than right counts as inside.
			int right = left + v.getWidth()+200;
			// For example, a box with top 1500 and height 100 has bottom 1600, so a touch is
			// inside only for y strictly between 1500 and 2300.
			boolean isInEt = event.getX() <right && event.getY()>top&&event.getY()<(bottom+700);
			Log.d("a","-------"+(event.getX() < right)+"--"+(event.getY()>top)+"--"+(event.getY()<(bottom+700))+"--getX="+event.getX()+",getY="+event.getY()+",top="+top+",bottom="+bottom);
			if (!isInEt) {
				return true;
			}else{
				Log.d("a","-------a"+(event.getX() <right)+"--"+(event.getY()>top)+"--"+(event.getY()<(bottom+800))+"--getX="+event.getX()+",getY="+event.getY()+",top="+top+",bottom="+bottom);
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked, so drags and lifts pass through unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Both values are reset on every touch down, so the find_comment checks in onNotify
			// start from zero.
			mBottom = 0;
			mOldBottom = 0;
			View v = getCurrentFocus();
			// A tap outside the comment box closes the keyboard and remembers that it did, so the
			// next find_comment event knows the keyboard was just closed by touch.
			if (isShouldHideInput(v, ev)) {
				hideKeyBoard();
				isTouchClick = true;
				// Returning false without calling super keeps the down event from reaching any
				// view, so the tap that closes the keyboard does not also trigger what lies
				// beneath.
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private int mBottom;
	private int mOldBottom;

	/**
	 * Dispatches NotifyManager events by name; names that match no branch are ignored.
	 */
	NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

		@Override
		public void onNotify(Object data, String name) {
			if (name.equals("find_comment")) {
				// isLogin starts the login flow for a logged-out user, so the reply box opens only
				// for a logged-in user.
				if(!isLogin()){
					return;
				}
				// After a touch-closed keyboard the flag is consumed, and the box reopens only if
				// the input view is in soft-input mode.
				if(isTouchClick){
					isTouchClick = false;
					if(emoticonInputView.isSoftInputMode()){
						isTouchClick = false;
						mFindFeedData = (FindFeedItem) data;
						showKeyBoard(mFindFeedData);
					}
					return;
				}else{
					// These two checks together reopen the box whenever mOldBottom equals mBottom,
					// whatever the input mode.
					if(mOldBottom-mBottom==0 && emoticonInputView.isSoftInputMode()){
						isTouchClick = false;
						mFindFeedData = (FindFeedItem) data;
						showKeyBoard(mFindFeedData);
					}
					if(mOldBottom-mBottom==0 && !emoticonInputView.isSoftInputMode()){
						isTouchClick = false;
						mFindFeedData = (FindFeedItem) data;
						showKeyBoard(mFindFeedData);
					}
				}
			} else if (name.equals("ry_receive_point")) {
				// Carries the JSON object that commandObserver forwarded.
				handleMessageArrived((JSONObject) data);
			}
			else if (name.equals("msg_notice_tip_gone")) {
				Log.v("rongyn", "_____homeactivity_____notice____gone_____isNotice = false;_____");
				// Cleared here when the notice tip is hidden; handleMessageArrived sets it again
				// when a new notice count arrives.
				isNotice = false;
			} else if (name.equals("uptate_html")) {
				// Sends the stored hash so the server can say whether the template must be
				// downloaded again.
				mArticleDetailModel.requestArticleHtmlHash(mHtmlHash);
			} else if (name.equals("fanmovie_pot")) {
				if(data!=null && !data.toString().equals("0")){
					fanmovie_point.setVisibility(View.GONE);
				}else{
					fanmovie_point.setVisibility(View.GONE);
				}
			} else if (name.equals("recommend_go_topic")) {
				// showCommonFragment runs first, then the click from switchTab moves the tab
				// highlight to the topic tab.
				showCommonFragment(1);
				switchTab(1);
			}
		}
	};

	/**
	 * Set when a type 2 message with a non-zero count arrives, cleared by msg_notice_tip_gone.
	 */
	public boolean isNotice;

	/**
	 * Sums the counts of msgList entries of type 1 and 2, hands the total to the mine fragment or
	 * keeps it as pending, and raises the message dot, notification and launcher badge when the
	 * total is positive. For example, entries of type 1 with count 3, type 2 with count 2 and type
	 * 3 with count 5 give a total of 5 and set isNotice.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void handleMessageArrived(JSONObject jsonObject) {
        if(jsonObject!=null){
			// Each msgList entry is read for its msgType and count fields.
			JSONArray jsonArrays = jsonObject.getJSONArray("msgList");
			long total = 0;
			for(int i = 0; i < jsonArrays.size(); i++) {
				JSONObject jsonObject1 = jsonArrays.getJSONObject(i);
				String msgType = jsonObject1.getString("msgType");
				// Entries of any type other than 1 or 2 add nothing to the total.
				if (msgType.equals("1")){
					total+=jsonObject1.getLong("count");
				}else if(msgType.equals("2")){
					total+=jsonObject1.getLong("count");
					if (jsonObject1.getLong("count") != 0){
						isNotice = true;
						NotifyManager.getInstance().notify(null, "msg_notice_tip_visible");
					}
				}
			}
			// The count goes straight to the mine fragment only when it exists and the user is
			// logged in; otherwise it is kept in pushMsgCount.
			if(mFragmentArray[3] != null && LoginManager.getInstance().isLoginIn()){
				((MineListFragment) mFragmentArray[3]).setMsgCount(total);
				isGetPushMsg = false;
				pushMsgCount = 0;
			}else{
				isGetPushMsg = true;
				pushMsgCount = total;
			}

			// Message 70 makes the handler update the message dot from this total on the main
			// thread.
			if(total > 0){
				Message msg = new Message();
				msg.obj = total;
				msg.what = 70;
				handler.sendMessage(msg);
			}

			// The manager, builder and notification are created once and reused for later
			// messages.
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				builder = new Notification.Builder(this)
						.setContentTitle("提示:")
						.setContentText("你有一条新消息")
						.setSmallIcon(R.drawable.ic_launcher)
						.setAutoCancel(true);
				notification = builder.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				Intent intent = new Intent(this, HomeActivity.class);
				// Tapping the notification opens HomeActivity; FLAG_UPDATE_CURRENT replaces the
				// extras of an existing matching PendingIntent.
				PendingIntent piOld = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(piOld);
			}
			if (total>0){
				// Only for the two manufacturers checked here is a notification with id 1 posted,
				// each time replacing the previous one.
				if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.toLowerCase().contains("samsung")) {
					//用来升起未读消息的角标
					mNotificationManager.notify(1, builder.build()); // 通过通知管理器发送通知
				}
				// Sets the launcher badge to 1 whatever the total is.
				BadgeUtil.setBadgeCount(notification, this, 1);
			}
		}
	}

	/**
	 * Parses text like "a'1^b'2" into a map: '^' separates entries and an apostrophe separates key
	 * from value. An entry without a value maps to null, tokens after the second are ignored, and
	 * a repeated key keeps its last value. For example "a'1^b" gives a to "1" and b to null.
	 */
	public static Map<String, Object> transStringToMap(String mapString) {
		Map<String, Object> map = new HashMap<String, Object>();
		java.util.StringTokenizer items;
		// The loop body assigns items for each entry, and the update clause then stores the first
		// token as key and the second, if any, as value.
		for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys
				.hasMoreTokens(); map.put(items.nextToken(), items.hasMoreTokens() ? (Object) (items.nextToken())
				: null))
			items = new StringTokenizer(entrys.nextToken(), "'");
		return map;
	}

	private void doAction() {
		Intent intent = getIntent();
		// Links opened from elsewhere set from_open_activity and choose the page with type: 1
		// article, 5 topic, 6 movie, 7 video detail; any other type opens nothing.
		if(getIntent().getBooleanExtra("from_open_activity", false)){
			int type = getIntent().getIntExtra("type",0);
			String contentId = getIntent().getStringExtra("id");
			if (type == 1) {
				SwitchPageUtils.jumpArticleDetailActivity(this, contentId);
			}else if(type ==5){
				SwitchPageUtils.jumpTopicDetailActivity(this, contentId);
			}else if(type ==6){
				SwitchPageUtils.openMovieDetailsActivity(this, contentId);
			}else if(type ==7){
				SwitchPageUtils.openCsVideoDetailsActivity(this, contentId);
			}
		}else{
			// Without from_open_activity, contentType "1" starts the activity class named by
			// go_page, and any other contentType opens video details when an id is present.
			String contentType = intent.getStringExtra("contentType");
			String mGoPage = intent.getStringExtra("go_page");
			if ("1".equals(contentType)) {
				if (!TextUtils.isEmpty(mGoPage)) {
					Intent intent2 = new Intent();
					// All extras of the incoming intent are copied so the target page receives the
					// same parameters.
					intent2.putExtras(intent);
					intent2.setClassName(HomeActivity.this, mGoPage);
					startActivity(intent2);
				}
			} else {
				String mContentId = intent.getStringExtra("id");
				if (!TextUtils.isEmpty(mContentId)) {
					SwitchPageUtils.openCsVideoDetailsActivity(this, mContentId);
				}
			}
		}


	}

	/**
	 * Shows the full-screen import hint. The dialog is created once and reused; the layout is set
	 * after show, and the views below are looked up only after that. The root and the close button
	 * dismiss it, and the import button opens the import page or starts login while the dialog
	 * stays open.
	 */
	private void showDialog(final int style, int layoutRes) {
		if (mBtDialog == null) {
			initBottomDialog(style);
		}
		// Screen height in pixels, used below to size the hint box.
		mHeight	 = this.getWindowManager().getDefaultDisplay().getHeight();
		Window window = mBtDialog.getWindow();
		window.setGravity(Gravity.FILL);
		window.setWindowAnimations(R.style.film_add);

		mBtDialog.setCancelable(true);
		mBtDialog.setCanceledOnTouchOutside(true);
		mBtDialog.show();

		window.setContentView(layoutRes);

		mRl_mine_import = (RelativeLayout) window.findViewById(R.id.rl_mine_import);
		ViewGroup.LayoutParams params = mRl_mine_import.getLayoutParams();
		// Box height in dp is the distance from 1812 divided by 3, plus 336. For example 2112
		// gives 300/3+336 = 436 dp, and 1280 gives 532/3 = 177 (integer division) plus 336 = 513
		// dp.
		if(mHeight > 1812){
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = AppUIUtils.convertDipToPx(this, (mHeight - 1812)/3+336);
			mRl_mine_import.setLayoutParams(params);
		}else{
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = AppUIUtils.convertDipToPx(this, (1812 - mHeight)/3+336);
			mRl_mine_import.setLayoutParams(params);
		}

		window.findViewById(R.id.fl_mine_import_hint_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtDialog.dismiss();
			}
		});
		window.findViewById(R.id.iv_mine_import_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (LoginManager.getInstance().isLoginIn()) {
					SwitchPageUtils.jumpSpecialMovieListImportActivity(HomeActivity.this, 0);
					mBtDialog.dismiss();
				} else {
					// The listener is registered before login starts so the flow has a callback;
					// the user taps import again after logging in.
					LoginManager.getInstance().registerListener(iLoginListener);
					LoginManager.getInstance().doLogin(HomeActivity.this);
				}
			}
		});
		window.findViewById(R.id.iv_mine_import_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtDialog.dismiss();
			}
		});
	}

	private void initBottomDialog(final int style) {
		// The subclass sets its window to match the parent in onCreate, which runs on the first
		// show, so the dialog fills the screen.
		mBtDialog = new AlertDialog(this, style) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams layoutParams = getWindow()
						.getAttributes();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				getWindow().setAttributes(layoutParams);
			}
		};

	}

	/**
	 * Shows the input view and opens the keyboard; the hint names the writer being replied to, or
	 * is cleared when the item has no writer info.
	 */
	private void showKeyBoard(FindFeedItem indexFeedItem) {
		emoticonInputView.setVisibility(View.VISIBLE);
		emoticonInputView.showInputMethod();
		// The hint is the reply string followed by the nickname and a colon.
		if (indexFeedItem!=null && indexFeedItem.getWriterInfo()!=null) {
			emoticonInputView.setHint(getResources().getString(R.string.reply) + indexFeedItem.getWriterInfo().getNickname() + ":");
		} else {
			emoticonInputView.setHint("");
		}
	}

	private void hideKeyBoard(){
		emoticonInputView.hideInputMethod();
		emoticonInputView.hidePicker();
		// INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
		emoticonInputView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Also starts the login flow as a side effect when the user is logged out, and returns false
	 * in that case.
	 */
	private boolean isLogin(){
		if(LoginManager.getInstance().isLoginIn()){
			return true;
		}else{
			LoginManager.getInstance().registerListener(iLoginListener);
			LoginManager.getInstance().doLogin(this);
			return false;
		}
	}

	public static void consultService(Context context, String sourceUrl, String sourceTitle, ProductDetail productDetail) {
		// When Unicorn is unavailable a dialog is shown instead; its message and OK button are set
		// only when the network is down.
		if (!Unicorn.isServiceAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			boolean networkAvailable = NetworkHelper.isNetworkAvailable(context);
			if (!networkAvailable) {
				builder.setMessage("网络状况不佳，请重试。");
				builder.setPositiveButton("确定", null);
			}
			builder.show();
		} else {
			// The consult source carries the given URL, title and product detail, and the staff
			// name from staffName is passed to the service page.
			ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
			source.productDetail = productDetail;
			Unicorn.openServiceActivity(context, staffName(), source);
		}
	}

	private static String staffName() {
		return "小秘书";
	}

	private void parseIntent() {
		if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
			consultService(this, null, null, null);
			Intent intent = new Intent();
			setIntent(intent);
		}
	}


	/**
	 * Called on a worker thread: writes bm as a JPEG of quality 80 into the file
	 * FileUtil.bitmapToFile returns for the MD5 of the splash URL, then stores the splash display
	 * settings in sp_config.
	 */
	public void saveFile(Bitmap bm) throws IOException {
		Iconfile = FileUtil.bitmapToFile(bitmap_icon, MD5.getMD5(mSplashEntity.getSplash().getImgurl()));

		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(Iconfile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
		// splash_img holds the MD5 of the URL, which names the written file.
		AppSPUtils.setValueToPrefrences(preferences, "splash_img", MD5.getMD5(mSplashEntity.getSplash().getImgurl()));
		AppSPUtils.setValueToPrefrences(preferences, "splash_time", mSplashEntity.getSplash().getDisplayTime());
		AppSPUtils.setValueToPrefrences(preferences, "splash_endtime", mSplashEntity.getSplash().getEndTime());
		AppSPUtils.setValueToPrefrences(preferences, "splash_contenttype", mSplashEntity.getSplash().getContentType());
		AppSPUtils.setValueToPrefrences(preferences, "splash_ifShading", mSplashEntity.getSplash().getIfShading());
		AppSPUtils.setValueToPrefrences(preferences, "splash_transparency", mSplashEntity.getSplash().getTransparency());
		AppSPUtils.setValueToPrefrences(preferences, "splash_isDownload", mSplashEntity.getSplash().getIsDownload());
		AppSPUtils.setValueToPrefrences(preferences, "splash_type", mSplashEntity.getSplash().getType());
		AppSPUtils.setValueToPrefrences(preferences, "splash_type_url", mSplashEntity.getSplash().getJopUrl());
		Log.d("a","------time="+mSplashEntity.getSplash().getDisplayTime()+",="+AppSPUtils.getValueFromPrefrences(preferences, "splash_time","0"));
	}

	/**
	 * Writes a sign image as a JPEG of quality 80 under the MD5 of "signImgUrl" plus the day, the
	 * name onLoadFinish stored for that day in the database.
	 */
	private void saveSignFile(Bitmap bm,int day) throws IOException {
		File signFile = FileUtil.bitmapToFile(signBitmap, MD5.getMD5("signImgUrl"+day));

		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(signFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
}
