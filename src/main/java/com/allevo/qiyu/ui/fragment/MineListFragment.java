/*
 * Drives the account page shown inside HomeActivity: avatar, nickname, level and experience bar,
 * fan and follow counts, message and customer-service badges, and the taps that lead to other
 * screens or to login. onCreateView sets the theme, inflates and wires the views, then either
 * starts a user-detail load through UserDetailModel or draws the logged-out layout. The model's
 * callback renders the result through setData, or falls back to LoginManager's cached owner on
 * error. Login events, NotifyManager broadcasts and the customer-service unread counter all write
 * into the same views, so each relies on initView having run first.
 */
package com.allevo.qiyu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AndroidDeviceUtils;
import com.common.utils.AndroidUtils;
import com.common.utils.FileUtil;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.common.view.CircularImageView;
import com.common.view.SwitchView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.CollectActivity;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.MoviesListActivity;
import com.allevo.qiyu.ui.activity.MsgListActivity;
import com.allevo.qiyu.ui.activity.SettingActivity;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.UserDetailModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MinePageData;
import com.allevo.qiyu.unicorn.utils.AppContextHolder;
import com.allevo.qiyu.utils.PermissionUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.SpringProgressView;
import com.allevo.qiyu.view.LvToast;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;

/**
 * Must be attached to a HomeActivity: onCreateView, initMsg, the night-mode switch and several
 * click cases cast getActivity() to it without checking the type.
 */
public class MineListFragment extends BaseFragment implements View.OnClickListener {
    private View mRootView;
    /**
     * Last detail returned by mMineUserDetailModel; it is null until the first successful load,
     * and setData draws nothing while it stays null.
     */
    public MinePageData minePageData;
    /**
     * Set in onCreateView and used as the target for most of the login prompts in onClick.
     */
    private HomeActivity  activity;
    private String mUserId;
    private Context mContext;
    /**
     * sendNetWork replaces this with a new model on every call, and modelListener reads the detail
     * from this field rather than from the model it is handed.
     */
    private UserDetailModel mMineUserDetailModel;
    private TextView vTitle;
    private TextView vUserName;
    /**
     * bitmap_icon holds the last avatar fetched from the network while it waits to be saved to the
     * cache; bitmap_icon_fix holds the local file decoded after profile editing.
     */
    private Bitmap bitmap_icon,bitmap_icon_fix;
    private String headImgUrl; //我的页面请求接口：头像
    private String nickName; //我的页面请求接口：用户名
    /**
     * Not shown on screen; setData only copies it into preferences and ownerInfo.
     */
    private String signature;
    private String default_NickName; //如果我的页面请求接口没有数据；则初始值为登录接口数据
    private String default_nickName; //如果我的页面请求接口没有数据；则初始值为登录接口数据
    private TextView vFixUserInfoTips;
    private ImageView vMsg;
    private ImageView vMsg_point;
    private TextView vUnicorn_point;
    private CircularImageView head;
    /**
     * filePath holds the cache path most recently computed by initMainIcon.
     */
    private String icon_url,filePath;
    private TextView vMovieListCount;
    /**
     * The host activity, taken in onAttach; the fragment calls it when a view is created after a
     * theme switch, after each switch toggle, and on every key-down.
     */
    private OnRecyclerViewCreated mOnRecyclerViewCreated;
    /**
     * Owner object taken from LoginManager in initView; setData writes the server's avatar,
     * nickname, signature and sex back into it.
     */
    private User ownerInfo;
    private LinearLayout ll_fix_userinfo_lv;
    private TextView tv_fix_userinfo_lv,tv_fix_userinfo_lv_next;
    private TextView tv_lable,tv_lv;
    private TextView tv_mine_fllow,tv_mine_fans,tv_mine_fllows,tv_mine_fanss;
    private LinearLayout ll_mine_f;
    private SpringProgressView springprogresspiew;
    private ImageView iv_lv;
    private RelativeLayout rl_lv;

    /**
     * On success it stores the detail and renders it with setData; on any other code it shows the
     * cached owner's avatar and level fields instead. The cache flags are not read, so a cached
     * result is handled like a fresh one.
     */
    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel baseModel, int errorCode, String errorMsg, boolean isPlugIn, boolean isFromCache, boolean isOpenCache) {
            if (errorCode == ErrorCode.SUCCESS) {
                minePageData = mMineUserDetailModel.getUserDetail();
                setData();
            } else {
                initMainIcon(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl());
                initMineData();
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; setMsgCount posts here so badge changes run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 80 is the only one handled and is the code setMsgCount sends, with the count in
            // obj.
            if (msg.what == 80) {
                if (null != vMsg_point) {
                    // The cast needs obj to be a Long; setMsgCount autoboxes its long argument, so
                    // its messages meet that.
                    long count = (Long) msg.obj;
                    // A nonzero count shows both this page's dot and the activity's tab tip, and
                    // zero hides both.
                    if (count != 0) {
                        vMsg_point.setVisibility(View.VISIBLE);
                        vMsg_point.setVisibility(View.VISIBLE);
                        if(getActivity()!=null) {
                            ((HomeActivity) getActivity()).setTipsVisible();
                        }
                    } else {
                        vMsg_point.setVisibility(View.GONE);
                        vMsg_point.setVisibility(View.GONE);
                        if(getActivity()!=null) {
                            ((HomeActivity) getActivity()).setTipsGone();
                        }
                    }
                }
            }
        }
    };

    /**
     * Order matters: the theme is set before inflating so the layout resolves day or night
     * attributes, and initView must run before sendNetWork or initLoginOutData because both write
     * to the views it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saveInstanceState) {
        activity = (HomeActivity) getActivity();

        if (HomeActivity.mBaseApp.isNightMode()) {
            activity.setTheme(R.style.AppTheme_night);
        } else {
            activity.setTheme(R.style.AppTheme_day);
        }
        // The switch handlers set this flag, so after a theme toggle the next onCreateView tells
        // the host through recyclerViewCreated.
        if(HomeActivity.isMineAnimation) {
            mOnRecyclerViewCreated.recyclerViewCreated();
        }
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied by any parent.
        mRootView = inflater.inflate(R.layout.mine_list, null);

        // Registered before the first load, so a login that completes later reaches sendNetWork
        // through iLoginListener; onDestroyView removes it.
        LoginManager.getInstance().registerListener(iLoginListener);
        initView();
        if (LoginManager.getInstance().isLoginIn()) {
            sendNetWork();
        } else {
            initLoginOutData();
        }
        initMsg();
        // The true flag adds listener to the customer-service SDK and onDestroy removes it; the
        // current count is then read once so the badge is right before any change event arrives.
        Unicorn.addUnreadCountChangeListener(listener, true);
        updateUnreadCount(Unicorn.getUnreadCount());
        return mRootView;
    }

    /**
     * Redraws the level block from LoginManager's owner each time the page is shown, but only for
     * a logged-in owner with a grade above zero. Each view is null-checked, so a call before the
     * views exist skips that view. Experience is shown as earned toward the next level: with a
     * next-level minimum of 500 and 120 still needed, the text reads 经验值：380/500.
     */
    @Override
    public void onShow() {
        super.onShow();
        Log.d("a","getInstance().getOwnerInfo().getGradeToNextXP()="+LoginManager.getInstance().getOwnerInfo().getGradeToNextXP());
        if (LoginManager.getInstance().isLoginIn()&&LoginManager.getInstance().getOwnerInfo().getGrade()>0) {
            if(tv_fix_userinfo_lv_next!=null) {
                tv_fix_userinfo_lv_next.setText("LV" + (LoginManager.getInstance().getOwnerInfo().getGrade() + 1));
            }
            if(tv_fix_userinfo_lv!=null) {
                tv_fix_userinfo_lv.setText("经验值：" + (LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP() -
                                LoginManager.getInstance().getOwnerInfo().getGradeToNextXP()) + "/"
                        + LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP());
            }
            if(tv_lable!=null) {
                tv_lable.setText(LoginManager.getInstance().getOwnerInfo().getLabel());
            }
            if(tv_lv!=null) {
                tv_lv.setText("" + LoginManager.getInstance().getOwnerInfo().getGrade());
            }
            // The bar spans the width of the current level: with a current minimum of 300, a next
            // minimum of 500 and 120 to go, max is 200 and current is 500 - 300 - 120 = 80.
            if(springprogresspiew!=null) {
                springprogresspiew.setMaxCount(LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP() -
                        LoginManager.getInstance().getOwnerInfo().getGradeNowMinXP());
                springprogresspiew.setCurrentCount(
                        LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP() -
                                LoginManager.getInstance().getOwnerInfo().getGradeNowMinXP() -
                                LoginManager.getInstance().getOwnerInfo().getGradeToNextXP());
            }
        }
        // A pending level-up message is kept in preferences under upgradeMsg; it is shown once as
        // a toast on the activity held in HomeActivity.mCommonActivity, then set to an empty
        // string so later calls skip it.
        if(!TextUtils.isEmpty(PrefrencesUtils.getValueFromPrefrences("upgradeMsg",""))){
            LvToast.makeText(HomeActivity.mCommonActivity, PrefrencesUtils.getValueFromPrefrences("upgradeMsg", ""), Toast.LENGTH_LONG).show();
            PrefrencesUtils.setValueToPrefrences("upgradeMsg","");
        }
    }

    /**
     * Handles app-wide NotifyManager broadcasts by their action string, and ignores actions it
     * does not know. initView registers it and onDestroyView removes it. action is compared
     * without a null check, so a null action throws.
     */
    private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {
        //修改资料后传入的本地头像文件路径
        private String bitmap_url;
        @Override
        public void onNotify(Object data, String action) {
            // After profile editing, data carries a local image path, and the avatar is drawn from
            // that file at once without waiting for a reload.
            if(action.equals("fixUserInfo")){
                initMineData();
                if(data!=null) {
                    bitmap_url = (String) data;
                    bitmap_icon_fix = BitmapFactory.decodeFile(bitmap_url);

                   head.setImageBitmap(bitmap_icon_fix);
                    initMineData();
                }
            }else if(action.equals("loginsuccess")){
                initMineData();
                initMainIcon(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl());
            }else if(action.equals("MsgTipsGone")){
                setMsgTvGone();
            }else if(action.equals("MsgTipsVisable")){
                setMsgTvVisable();
            }else if(action.equals("mine_list_refresh")){
                sendNetWork();
            }else if(action.equals("fix_userinfo_success")){
                sendNetWork();
            }
        }
    };

    /**
     * 发送网络请求，更新ui数据
     */
    private void sendNetWork() {
        // Does nothing when logged out or when the owner has no id, so no request is made and the
        // views keep what they show.
        if(LoginManager.getInstance().isLoginIn()) {
            mUserId = LoginManager.getInstance().getOwnerInfo().getId();
            if (mUserId != null) {
                // The listener is registered before loading so it is in place when the result
                // comes back.
                mMineUserDetailModel = new UserDetailModel();
                mMineUserDetailModel.register(modelListener);
                mMineUserDetailModel.loadUserDetail(mUserId);
            }
        }
    }

    /**
     * Looks up every view the fragment writes to and sends all their taps to onClick; it also
     * registers mOnNotifyListener and captures ownerInfo, so it must run for each new view before
     * any data method.
     */
    private void initView() {
        ll_mine_f=(LinearLayout)mRootView.findViewById(R.id.ll_mine_f);
        tv_mine_fllow=(TextView)mRootView.findViewById(R.id.tv_mine_fllow);
        tv_mine_fans=(TextView)mRootView.findViewById(R.id.tv_mine_fans);
        tv_mine_fllows=(TextView)mRootView.findViewById(R.id.tv_mine_fllows);
        tv_mine_fanss=(TextView)mRootView.findViewById(R.id.tv_mine_fanss);
        tv_mine_fanss.setOnClickListener(this);
        tv_mine_fllows.setOnClickListener(this);
        tv_mine_fans.setOnClickListener(this);
        tv_mine_fllow.setOnClickListener(this);
        iv_lv=(ImageView)mRootView.findViewById(R.id.iv_lv);
        iv_lv.setOnClickListener(this);
        tv_lable=(TextView)mRootView.findViewById(R.id.tv_lable);
        tv_fix_userinfo_lv=(TextView)mRootView.findViewById(R.id.tv_fix_userinfo_lv);
        tv_fix_userinfo_lv_next=(TextView)mRootView.findViewById(R.id.tv_fix_userinfo_lv_next);
        tv_lv=(TextView)mRootView.findViewById(R.id.tv_lv);
        tv_lv.setOnClickListener(this);
        rl_lv=(RelativeLayout)mRootView.findViewById(R.id.rl_lv);
        rl_lv.setOnClickListener(this);
        ll_fix_userinfo_lv = (LinearLayout) mRootView.findViewById(R.id.ll_fix_userinfo_lv);
        ll_fix_userinfo_lv.setOnClickListener(this);
        springprogresspiew = (SpringProgressView) mRootView.findViewById(R.id.springprogresspiew);
        springprogresspiew.setOnClickListener(this);
        vTitle = (TextView) mRootView.findViewById(R.id.mine_list_title);
        NotifyManager.getInstance().registerListener(mOnNotifyListener);
        ownerInfo = LoginManager.getInstance().getOwnerInfo();
        vMsg = (ImageView)mRootView.findViewById(R.id.tab_msg);
        vMsg_point = (ImageView) mRootView.findViewById(R.id.iv_msg_point_tab);
        vUnicorn_point = (TextView)mRootView.findViewById(R.id.tv_talk_point);
        mRootView.findViewById(R.id.rl_tab_msg).setOnClickListener(this);
        vMsg.setOnClickListener(this);
        vMsg_point.setOnClickListener(this);
        mRootView.findViewById(R.id.rl_mine_list_userinfo).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_mine_list_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_mine_talk).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_mine_history).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_mine_list_jifen).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_mine_list_movielist).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_tab_msg).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_mine_collect).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_mine_list_mine_collect).setOnClickListener(this);
        vTitle.setText(R.string.title_mine);
        head = (CircularImageView) mRootView.findViewById(R.id.iv_mine_list_userinfo_icon);
        vUserName = (TextView) mRootView.findViewById(R.id.tv_mine_list_name);
        vFixUserInfoTips = (TextView)mRootView.findViewById(R.id.tv_fix_userinfo_tip);
        vMovieListCount = (TextView)mRootView.findViewById(R.id.tv_mine_list_count);
        head.setOnClickListener(this);
        initSwitch();
    }

    /**
     * The switch starts from the settings_night_mode preference, or off when that key is absent;
     * this method only reads that preference and writes nothing.
     */
    private void initSwitch() {
        final SwitchView switchView_night = (SwitchView) mRootView.findViewById(R.id.switchview_night);
        if (PrefrencesUtils.getValueFromPrefrences("settings_night_mode",false)) {
            switchView_night.setState(true);
        } else {
            switchView_night.setState(false);
        }
        // Both directions do the same three things: ask the host to change theme, call the host's
        // clickMode after 240 ms through a handler on the current thread, and set
        // HomeActivity.isMineAnimation so the next onCreateView calls recyclerViewCreated.
        switchView_night.setOnStateChangedListener(new SwitchView.SwitchStateListener(){
            @Override
            public void toggleToOn() {
                switchView_night.setChecked(true);
                ((HomeActivity) getActivity()).ChangeToNight();
                Log.v("MineListFragment", "*****************************activity.ChangeToNight();************************");
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnRecyclerViewCreated.clickMode();
                    }
                }, 240);
                HomeActivity.isMineAnimation=true;
            }

            @Override
            public void toggleToOff() {
                switchView_night.setChecked(false);
                ((HomeActivity) getActivity()).ChangeToDay();
                Log.v("MineListFragment", "*****************************activity.ChangeToNight();************************");
                new  Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnRecyclerViewCreated.clickMode();
                    }
                }, 240);
                HomeActivity.isMineAnimation=true;
            }

        });
    }

    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type, so
     * attaching to any other context throws ClassCastException.
     */
    public interface  OnRecyclerViewCreated {
        void recyclerViewCreated();
        void clickMode();
        void keyDown();
    }

    /**
     * Passes every key-down to the host, then returns the base class's result unchanged.
     */
    @Override
    public boolean onKeyDown() {
        mOnRecyclerViewCreated.keyDown();
        return super.onKeyDown();
    }

    /**
     * Keeps the context before calling super; mContext is used later for image loading and for
     * opening the history screen.
     */
    @Override
    public void onAttach(Context context) {
        mContext = context;
        mOnRecyclerViewCreated = (OnRecyclerViewCreated)context;
        super.onAttach(context);
    }

    /**
     * Routes taps by view id. Screens tied to the account (messages, own profile, points, movie
     * list, collections, customer service) open only when logged in and otherwise start login; the
     * level page, the rules page, follow and fan lists, history and settings open either way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_lv:
            case R.id.tv_lv:
            case R.id.ll_fix_userinfo_lv:
                SwitchPageUtils.jumpMyLvActivity(mActivity);
                break;
            case R.id.rl_tab_msg://消息
            case R.id.iv_msg_point_tab://消息
            case R.id.tab_msg://消息
                if(LoginManager.getInstance().isLoginIn()) {
                    Intent intent_msg = new Intent(mActivity, MsgListActivity.class);
                    // The activity's isNotice flag is passed to the message list, and the tab tip
                    // is hidden once the list is opened.
                    intent_msg.putExtra("isNotice", ((HomeActivity) getActivity()).isNotice);
                    Log.v("msgtrace", "******MineListFragment*********intent_msg.putExtra(\"isNotice\", isNotice);*************isNotice***************" + ((HomeActivity) getActivity()).isNotice);
                    startActivity(intent_msg);
                    ((HomeActivity) getActivity()).setTipsGone();
                }else{
                    LoginManager.getInstance().doLogin(activity);
                }
                break;
            case R.id.rl_mine_list_userinfo://个人信息
            case R.id.iv_mine_list_userinfo_icon://个人信息
                if(LoginManager.getInstance().isLoginIn()) {
                    SwitchPageUtils.jumpUserHomeActivity(mActivity,LoginManager.getInstance().getUserId());
                }else{
                    LoginManager.getInstance().doLogin(activity);
                }
                break;
            case R.id.iv_lv:
                // The rules page address is the CgiPrefix base followed by a fixed path.
                SwitchPageUtils.openH5Activity(getActivity(), CgiPrefix.getUrl()+"/uread/ratingrules/");
                break;
            case R.id.tv_mine_fllow://关注
            case R.id.tv_mine_fllows://关注
                // 0 opens the follow list and 1 opens the fan list in the same screen.
                SwitchPageUtils.openFanMoviePersonLetterGoodFriendActivity(getActivity(),0);
                break;
            case R.id.tv_mine_fans://粉丝
            case R.id.tv_mine_fanss://粉丝
                SwitchPageUtils.openFanMoviePersonLetterGoodFriendActivity(getActivity(), 1);
                break;
            case R.id.tv_mine_list_jifen://积分来源
                if(LoginManager.getInstance().isLoginIn()) {
                    SwitchPageUtils.jumpLvSourceActivity(mActivity);
                }else{
                    LoginManager.getInstance().doLogin(mActivity);
                }
                break;
            case R.id.tv_mine_list_movielist://电影清单
                if(LoginManager.getInstance().isLoginIn()) {
                    Intent intent = new Intent(mActivity, MoviesListActivity.class);
                    intent.putExtra("userId", LoginManager.getInstance().getUserId());
                    // showadd is passed as the string "false", not as a boolean extra.
                    intent.putExtra("showadd", "false");
                    startActivity(intent);
                }else{
                    LoginManager.getInstance().doLogin(activity);
                }
                break;
            case R.id.rl_mine_collect://收藏
            case R.id.tv_mine_list_mine_collect://收藏
                if(LoginManager.getInstance().isLoginIn()) {
                    Intent intent = new Intent(mActivity, CollectActivity.class);
                    intent.putExtra("userId", LoginManager.getInstance().getUserId());
                    startActivity(intent);
                }else{
                    LoginManager.getInstance().doLogin(activity);
                }
                break;
            case R.id.tv_mine_talk://客服中心
                if(LoginManager.getInstance().isLoginIn()) {
                    // The customization is rebuilt just before opening so it carries the current
                    // avatar, and the local unread badge is hidden when the service screen opens.
                    AppContextHolder.instance.uiCustomization = uiCustomization();
                    HomeActivity.consultService(getActivity(), "https://8.163.com/", "星河影院个人中心", null);
                    vUnicorn_point.setVisibility(View.GONE);
                }else{
                    LoginManager.getInstance().doLogin(activity);
                }
                break;
            case R.id.tv_mine_history://历史记录
                // Uses mContext from onAttach rather than the activity field.
                SwitchPageUtils.openMineHistoryActivity(mContext);
                break;
            case R.id.tv_mine_list_setting: //设置
                Intent intent_msg = new Intent(mActivity, SettingActivity.class);
                startActivity(intent_msg);
                break;
            default:
                break;
        }
    }

    /**
     * Called by the SDK on count changes while registered, and passes the new count straight to
     * updateUnreadCount.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {

        @Override
        public void onUnreadCountChange(int count) {
            updateUnreadCount(count);
        }
    };

    /**
     * Updates only while logged in, so a count event after logout leaves the badge as
     * onLoginOutSuccess left it. Counts above 99 show 99+, 1 to 99 show the number, and zero or
     * below hide the badge: 150 gives 99+ and 7 gives 7.
     */
    private void updateUnreadCount(int count) {
        if(LoginManager.getInstance().isLoginIn()) {
            if (count > 99) {
                vUnicorn_point.setText("99+");
                vUnicorn_point.setVisibility(View.VISIBLE);
            } else if (count > 0) {
                vUnicorn_point.setText("" + count);
                vUnicorn_point.setVisibility(View.VISIBLE);
            } else {
                vUnicorn_point.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true adds listener and false removes it; only onDestroy calls this, with false.
     */
    private void addUnreadCountChangeListener(boolean register) {
        Unicorn.addUnreadCountChangeListener(listener, register);
    }

    /**
     * On login it reloads the page, sends the profile to the customer-service SDK and refreshes
     * the unread badge. On logout it restores the logged-out layout, clears the SDK user with null
     * and hides the badge. A failed login changes nothing.
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            sendNetWork();
            setUserInfo();
            updateUnreadCount(Unicorn.getUnreadCount());
        }

        @Override
        public void onLoginOutSuccess() {
            initLoginOutData();
            Unicorn.setUserInfo(null);
            vUnicorn_point.setVisibility(View.GONE);
        }

        @Override
        public void onLoginFailed() {

        }
    };

    /**
     * Builds the customer-service user record: the user id plus the profile array from
     * userInfoData as a JSON string. Phone and email are sent as empty strings, and the version
     * text is the app's version name after a fixed prefix.
     */
    private void setUserInfo(){
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = LoginManager.getInstance().getUserId();
        userInfo.data = userInfoData(LoginManager.getInstance().getNickName(),
                "",
                "",
                LoginManager.getInstance().getUserId(),
                LoginManager.getInstance().getNickName(),
                LoginManager.getInstance().getOwnerInfo().getSex(),
                "APP客户端V" + AndroidUtils.getVersionName(),
                AndroidDeviceUtils.getDeviceId()).toJSONString();
        Unicorn.setUserInfo(userInfo);
    }

    /**
     * 获取用户信息
     */
    private JSONArray userInfoData(String name, String phone, String email, String userId, String nickName, String sex, String version, String id) {
        // The first three items pass index -1 and no label, so they carry only key and value; the
        // rest are numbered 0 to 4 with a label.
        JSONArray array = new JSONArray();
        array.add(userInfoDataItem("real_name", name, false, -1, null, null));
        array.add(userInfoDataItem("mobile_phone", phone, false, -1, null, null));
        array.add(userInfoDataItem("email", email, false, -1, null, null));
        array.add(userInfoDataItem("real_id", userId, false, 0, "用户ID", null));
        array.add(userInfoDataItem("nickname", nickName, false, 1, "用户昵称", null));
        // A sex value of "0" maps to the male label and any other value to the female label; a
        // null sex throws NullPointerException.
        array.add(userInfoDataItem("sex", sex.equals("0")?"男":"女", false, 2, "性别", null));
        array.add(userInfoDataItem("version_code", version, false, 3, "来源渠道", null));
        array.add(userInfoDataItem("device_id", id, false, 4, "设备ID", null));

        return array;
    }

    /**
     * 客服界面定制：使用当前用户头像
     */
    private UICustomization uiCustomization() {
        // Only rightAvatar is set; every other field keeps UICustomization's defaults.
        UICustomization customization = new UICustomization();
        customization.rightAvatar = LoginManager.getInstance().getOwnerInfo().getHeadImgUrl();
        return customization;
    }

    /**
     * Always writes key and value; hidden is added only when true, index only when 0 or more, and
     * label and href only when non-empty. For example ("sex", "男", false, 2, "性别", null) yields
     * key, value, index 2 and label, with no hidden or href.
     */
    private JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        if (hidden) {
            item.put("hidden", true);
        }
        if (index >= 0) {
            item.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }
        return item;
    }

    // 客户端内部交互数据
    private void initMineData() {
        // Fills the name and level block from LoginManager's cached owner without a server call;
        // an empty nickname leaves the current name text as it is. Unlike onShow it neither
        // null-checks the views nor checks the grade, so initView must already have run.
        default_NickName = LoginManager.getInstance().getNickName();
        if (!TextUtils.isEmpty(default_NickName)) {
            vUserName.setText(default_NickName);
        }
        // The next-level label is the current grade plus one, so grade 3 shows LV4.
        tv_fix_userinfo_lv_next.setText("LV" + (LoginManager.getInstance().getOwnerInfo().getGrade() + 1));
        tv_fix_userinfo_lv.setText("经验值：" + (LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP() -
                        LoginManager.getInstance().getOwnerInfo().getGradeToNextXP()) + "/"
                + LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP());
        tv_lable.setText(LoginManager.getInstance().getOwnerInfo().getLabel());
        tv_lv.setText("" + LoginManager.getInstance().getOwnerInfo().getGrade());
        springprogresspiew.setMaxCount(LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP() -
                LoginManager.getInstance().getOwnerInfo().getGradeNowMinXP());
        springprogresspiew.setCurrentCount(
                LoginManager.getInstance().getOwnerInfo().getGradeNextMinXP() -
                        LoginManager.getInstance().getOwnerInfo().getGradeNowMinXP() -
                        LoginManager.getInstance().getOwnerInfo().getGradeToNextXP());
    }

    /**
     * Renders a server detail: movie counts, shortened fan and follow counts, and, when user info
     * is present, the profile block. Server values take the place of the cached owner's and are
     * also saved to preferences and ownerInfo. An exception anywhere inside silently stops the
     * rest of the rendering.
     */
    private void setData() {
        try {
            if (minePageData != null) {
                if(vMovieListCount!=null) {
                    // Shown as want-to-watch over watched, so 12 and 30 read 12/30.
                    vMovieListCount.setText(minePageData.getWantToWatchCount() + "/" + minePageData.getWatchedsCount());
                }
                String fansCount = minePageData.getFansCount()+"";
                // A count of five digits keeps its first two digits with a dot after the first
                // and gets a "w" suffix, so 12345 is shown as "1.2w". Longer counts show the
                // whole ten-thousands with "w", so 123456 is "12w". Shorter counts are shown as
                // the plain number.
                if(fansCount.length()==5){
                    String substring = fansCount.substring(0, 2);
                    StringBuffer debugStr = new StringBuffer(substring);
                    debugStr.insert(1, ".");
                    fansCount = debugStr.toString()+"w";
                }else if(fansCount.length()>5){
                    String substring = fansCount.substring(0, fansCount.length()-4);
                    StringBuffer debugStr = new StringBuffer(substring);
                    fansCount = debugStr.toString()+"w";
                }
                String followCount = minePageData.getFollowCount()+"";
                // Follow counts use the same rule as fans: 23456 is shown as "2.3w".
                if(followCount.length()==5){
                    String substring = followCount.substring(0, 2);
                    StringBuffer debugStr = new StringBuffer(substring);
                    debugStr.insert(1, ".");
                    followCount = debugStr.toString()+"w";
                }else if(followCount.length()>5){
                    String substring = followCount.substring(0, followCount.length()-4);
                    StringBuffer debugStr = new StringBuffer(substring);
                    followCount = debugStr.toString()+"w";
                }

                tv_mine_fans.setText(fansCount);
                tv_mine_fllow.setText(followCount);
                // Only with user info is the logged-in layout made visible again; without it the
                // counts change while level views hidden by initLoginOutData stay hidden.
                if (minePageData.getUserInfo() != null) {
                    vFixUserInfoTips.setVisibility(View.GONE);
                    tv_lv.setVisibility(View.VISIBLE);
                    tv_lable.setVisibility(View.VISIBLE);
                    iv_lv.setVisibility(View.VISIBLE);
                    ll_fix_userinfo_lv.setVisibility(View.VISIBLE);
                    ll_mine_f.setVisibility(View.VISIBLE);
                    rl_lv.setVisibility(View.VISIBLE);
                    // A null server nickname falls back to the login nickname, and an empty login
                    // nickname leaves the text unchanged.
                    if (minePageData.getUserInfo().getNickname() != null) {
                        nickName = minePageData.getUserInfo().getNickname();
                        vUserName.setText(nickName);
                    } else {
                        default_nickName = LoginManager.getInstance().getNickName();
                        if (!TextUtils.isEmpty(default_nickName)) {
                            vUserName.setText(default_nickName);
                        }
                    }
                    // The avatar comes from the server URL when present, otherwise from the cached
                    // owner.
                    if (minePageData.getUserInfo().getHeadImgUrl() != null) {
                        headImgUrl = minePageData.getUserInfo().getHeadImgUrl();

                        initMainIcon(headImgUrl);

                    }else{
                        initMainIcon(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl());
                    }
                    if (minePageData.getUserInfo().getSignature() != null) {
                        signature = minePageData.getUserInfo().getSignature();
                    }

                    // Only non-null server fields are stored, so a missing field keeps whatever
                    // value was saved before.
                    if (minePageData.getUserInfo().getHeadImgUrl() != null) {
                        PrefrencesUtils.setValueToPrefrences("headImageUrl", headImgUrl);
                        ownerInfo.setHeadImgUrl(headImgUrl);
                    }
                    if (minePageData.getUserInfo().getNickname() != null) {
                        PrefrencesUtils.setValueToPrefrences("nickName", nickName);
                        ownerInfo.setNickname(nickName);
                    }

                    if (minePageData.getUserInfo().getSignature() != null) {
                        PrefrencesUtils.setValueToPrefrences("signature", signature);
                        ownerInfo.setSignature(signature);
                    }
                    if (minePageData.getUserInfo().getSex() != null) {
                        PrefrencesUtils.setValueToPrefrences("sex", minePageData.getUserInfo().getSex());
                        ownerInfo.setSex(minePageData.getUserInfo().getSex());
                    }
                    // When score info is present it replaces the level values drawn earlier from
                    // the owner, using the same formulas as initMineData.
                    if (minePageData.getUserInfo().getScoreInfo() != null) {
                        tv_fix_userinfo_lv_next.setText("LV" + (minePageData.getUserInfo().getScoreInfo().getGrade() + 1));
                        tv_fix_userinfo_lv.setText("经验值：" + (minePageData.getUserInfo().getScoreInfo().getGradeNextMinXP() -
                                        minePageData.getUserInfo().getScoreInfo().getGradeToNextXP()) + "/"
                                + minePageData.getUserInfo().getScoreInfo().getGradeNextMinXP());
                        tv_lable.setText(minePageData.getUserInfo().getScoreInfo().getLabel());
                        tv_lv.setText("" + minePageData.getUserInfo().getScoreInfo().getGrade());
                        springprogresspiew.setMaxCount(minePageData.getUserInfo().getScoreInfo().getGradeNextMinXP() -
                                minePageData.getUserInfo().getScoreInfo().getGradeNowMinXP());
                        springprogresspiew.setCurrentCount(
                                minePageData.getUserInfo().getScoreInfo().getGradeNextMinXP() -
                                        minePageData.getUserInfo().getScoreInfo().getGradeNowMinXP() -
                                        minePageData.getUserInfo().getScoreInfo().getGradeToNextXP());
                        Log.d("xp=","login getGradeNowMinXP="+minePageData.getUserInfo().getScoreInfo().getGradeNowMinXP()+" ,getGradeToNextXP="+minePageData.getUserInfo().getScoreInfo().getGradeToNextXP()+" ,"+minePageData.getUserInfo().getScoreInfo().getGradeNextMinXP());
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * An empty URL shows the bundled placeholder with rounded corners, but only while attached,
     * since getResources throws otherwise. A non-empty URL uses the cached file if it decodes, and
     * failing that fetches the image with the placeholder as the default and then saves it under
     * the URL's MD5.
     */
    private void initMainIcon(String url){
        if(TextUtils.isEmpty(url)){
            if(isAdded()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_bg);
                head.setImageBitmap(ImageUtils.toRoundCorner(bitmap));
            }
        }else{
            // Looks first for a cached file named by the MD5 of the given avatar URL plus
            // ".jpeg" in the picture directory.
            filePath = FileUtil.getPicDir() + "/" + MD5.getMD5(url) + ".jpeg";
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if(bitmap!=null){
                head.setImageBitmap(bitmap);
            }else{
                ImageFetcher.getInstance().loadImage(mContext, url, head, R.drawable.test_bg, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean isSuccess, Drawable drawable) {

                        // A null drawable skips saving, so the next call with the same URL fetches
                        // again.
                        if(drawable!=null) {
                            bitmap_icon = ImageUtils.drawableToBitmap(drawable);
                            // Below API 23 the file is written directly. From API 23 on, storage
                            // access is requested at runtime with CODE_READ_EXTERNAL_STORAGE and the file
                            // is written once that code is granted.
                            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                                FileUtil.bitmapToFile(bitmap_icon, MD5.getMD5(url));
                            }else{
                                PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_READ_EXTERNAL_STORAGE,
                                    new PermissionUtils.PermissionGrant() {
                                        @Override
                                        public void onPermissionGranted(int requestCode) {
                                            switch (requestCode) {
                                                case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                                                    // Exceptions from writing are printed and dropped,
                                                    // so a failed save only means a later call fetches
                                                    // the image again.
                                                    try {
                                                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                                                            FileUtil.bitmapToFile(bitmap_icon, MD5.getMD5(url));
                                                        }else{
                                                            PermissionUtils.requestPermission(getActivity(), PermissionUtils.CODE_READ_EXTERNAL_STORAGE,
                                                                new PermissionUtils.PermissionGrant() {
                                                                    @Override
                                                                    public void onPermissionGranted(int requestCode) {
                                                                        switch (requestCode) {
                                                                            case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                                                                                try {
                                                                                    FileUtil.bitmapToFile(bitmap_icon, MD5.getMD5(url));
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                break;
                                                                        }
                                                                    }});
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                            }
                                        }});
                            }
                        }

                    }

                });

            }
        }
    }

    // 客户端内部交互数据
    private void initLoginOutData() {
        // Resets the page to its logged-out look: placeholder avatar, a login prompt in place of
        // the name, a prompt tip, empty movie counts, and every level and follow view hidden. Only
        // setData's user-info branch makes those views visible again.
        if(isAdded()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_bg);
            head.setImageBitmap(ImageUtils.toRoundCorner(bitmap));
        }
        vUserName.setText("登录/注册");
        vFixUserInfoTips.setVisibility(View.VISIBLE);
        vFixUserInfoTips.setText("登录使用全部功能");
        vMovieListCount.setText("");
        ll_fix_userinfo_lv.setVisibility(View.GONE);
        ll_mine_f.setVisibility(View.GONE);
        rl_lv.setVisibility(View.GONE);
        tv_lv.setVisibility(View.GONE);
        tv_lable.setVisibility(View.GONE);
        iv_lv.setVisibility(View.GONE);
    }

    /**
     * Sets the message dot from HomeActivity's push state: it is shown only when push messages
     * were fetched and their count is nonzero, otherwise the dot and the activity's tab tip are
     * both hidden.
     */
    private void initMsg(){
        if (((HomeActivity) getActivity()).isGetPushMsg){
            if (((HomeActivity) getActivity()).pushMsgCount != 0) {
                vMsg_point.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).setTipsVisible();
            }else{
                vMsg_point.setVisibility(View.GONE);
                ((HomeActivity) getActivity()).setTipsGone();
            }
        }else{
            vMsg_point.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).setTipsGone();
        }
    }

    /**
     * Also reached through the MsgTipsGone broadcast; the tab tip is hidden only while an activity
     * is attached.
     */
    public void setMsgTvGone(){
        vMsg_point.setVisibility(View.GONE);
        if(getActivity()!=null) {
            ((HomeActivity) getActivity()).setTipsGone();
        }
    }

    /**
     * Also reached through the MsgTipsVisable broadcast; the tab tip is shown only while an
     * activity is attached.
     */
    public void setMsgTvVisable(){
        vMsg_point.setVisibility(View.VISIBLE);
        if(getActivity()!=null) {
            ((HomeActivity) getActivity()).setTipsVisible();
        }
    }

    /**
     * Only positive counts are posted, so zero or a negative count sends nothing and leaves the
     * dot as it is. Going through handler lets callers on any thread use this.
     */
    public void setMsgCount(long pushMsgCount){
        if(pushMsgCount>0){
            Message msg = new Message();
            msg.obj=pushMsgCount;
            msg.what=80;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroyView() {
        // The login and notify listeners are removed with the view because both write to views
        // that are about to be released.
        super.onDestroyView();
        LoginManager.getInstance().unregisterListener(iLoginListener);
        NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the customer-service unread listener that onCreateView added.
        addUnreadCountChangeListener(false);
    }
}
