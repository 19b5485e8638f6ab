/*
 * Settings screen shown inside a SettingActivity whose host must also implement
 * OnRecyclerViewCreated. It inflates the settings layout, fills the rows from saved preferences
 * and the login state, and sends both row clicks and popup button clicks through the one onClick
 * switch. The cache-clear, log-out and share actions each build a bottom PopupWindow with
 * initPopuptWindow, dim the host window with backgroundAlpha, and keep the popup in the
 * popupWindow field until dismissPopWindow or a button clears it. Share content arrives later from
 * SettingShareModel into mShareUrl, and the scroll offset lives in the static
 * SettingActivity.mScrollY, so a new instance of this fragment scrolls back to it.
 */
package com.allevo.qiyu.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DataCleanManager;
import com.common.utils.DialogUtils;
import com.common.utils.PrefrencesUtils;
import com.common.view.SwitchView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.QiYuAbout;
import com.allevo.qiyu.ui.activity.SettingActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.SettingShareModel;
import com.allevo.qiyu.ui.model.entity.SettingShareData;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.SettingScrollView;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class SettingFragment extends BaseFragment implements View.OnClickListener, SettingScrollView.ScrollViewListener {

    /**
     * Root of the inflated settings layout. onClick also uses it to find the anchor views for
     * popups.
     */
    private View             view;
    private TextView         vTitle;
    private TextView         vCatchSize;
    private RelativeLayout   loginOut;
    private CommonActivity   mAc;
    /**
     * Set in onAttach. The log-out database cleanup and the market-rating toast use it.
     */
    private Context          mContext;
    private RelativeLayout   rl_setting_update_pwd;
    /*弹框*/
    private PopupWindow                       popupWindow;
    private SettingShareModel                 mSettingPagerMode;
    private SettingShareData                  mSettingShareData;
    /**
     * Null until the share-settings request succeeds. While it is null, dialogShare ignores every
     * share button.
     */
    private ShareUrl                          mShareUrl;
    private ShareOptionsDialog                mShareDialogByCommon;
    /**
     * The host activity cast in onAttach. onKeyDown calls keyDown on it.
     */
    private OnRecyclerViewCreated             mOnRecyclerViewCreated;
    private SettingScrollView                 mScv_setting;
    /**
     * Host cast in onCreateView. ShareManager2.share3 takes it as the activity to share from.
     */
    private SettingActivity activity;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // SettingActivity.
        activity = (SettingActivity)getActivity();
        view = inflater.inflate(R.layout.setting, null);
        // Must run before the layout listener below, because initView is where mScv_setting is
        // assigned.
        initView(view);
        mAc = new CommonActivity();
        // The listener stays registered, so every global layout pass scrolls to the saved offset,
        // not just the first one. Example: the user scrolls to y=240, onScrollChanged stores 240,
        // and the next instance's first layout calls scrollTo(0, 240).
        mScv_setting.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("a", "-----" + SettingActivity.mScrollY);
                mScv_setting.scrollTo(0, SettingActivity.mScrollY);
            }
        });
        return view;
    }

    /**
     * Called once per onCreateView. Besides binding views, it registers mLoginListener, which
     * onDestroy removes, and starts the share-settings request.
     */
    private void initView(View view) {
        rl_setting_update_pwd = (RelativeLayout) view.findViewById(R.id.rl_setting_update_pwd);
        // The password row shows only when the stored loginType is exactly "0". A missing key
        // reads as "" and hides the row.
        if ("0".equals(PrefrencesUtils.getValueFromPrefrences("loginType", ""))) {
            rl_setting_update_pwd.setVisibility(view.VISIBLE);
        } else {
            rl_setting_update_pwd.setVisibility(view.GONE);
        }

        /*设置推送控件*/
        final SwitchView switchView = (SwitchView) view.findViewById(R.id.switchview);
        // The push switch starts off when the settings_push preference has never been written.
        if (PrefrencesUtils.getValueFromPrefrences("settings_push", false)) {
            switchView.setState(true);
        } else {
            switchView.setState(false);
        }
        // Each toggle updates the switch, saves the preference, and then asks the Umeng PushAgent
        // to enable or disable push. The preference is written before the asynchronous result
        // comes back, and onFailure only logs.
        switchView.setOnStateChangedListener(new SwitchView.SwitchStateListener() {
            @Override
            public void toggleToOn() {
                switchView.toggleSwitch(true);
                PrefrencesUtils.setValueToPrefrences("settings_push", true);

                //友盟推送
                PushAgent mPushAgent = PushAgent.getInstance(getActivity());
                mPushAgent.enable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        Log.d("device_token enable", "onSuccess");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Log.d("device_token enable onFailure", "s=" + code + "  ,s1=s" + message);

                    }
                });

            }

            @Override
            public void toggleToOff() {
                switchView.toggleSwitch(false);
                PrefrencesUtils.setValueToPrefrences("settings_push", false);

                //友盟推送
                PushAgent mPushAgent = PushAgent.getInstance(getActivity());
                mPushAgent.disable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        Log.d("device_token disable", "onSuccess");
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Log.d("device_token disable onFailure", "s=" + code + "  ,s1=s" + message);
                    }
                });
            }
        });

        vTitle = (TextView) view.findViewById(R.id.titlebar_name);
        vTitle.setText(R.string.title_setting);
        vCatchSize = (TextView) view.findViewById(R.id.tv_setting_catch);
        loginOut = (RelativeLayout) view.findViewById(R.id.rl_setting_loginout);
        // The log-out row is only made visible here. When no one is logged in it keeps whatever
        // visibility the layout gives it.
        if (LoginManager.getInstance().isLoginIn()) {
            loginOut.setVisibility(View.VISIBLE);
        }
        mScv_setting = (SettingScrollView) view.findViewById(R.id.scv_setting);
        // Sends scroll offsets to onScrollChanged, which stores them for the layout listener in
        // onCreateView.
        mScv_setting.setScrollViewListener(this);

        view.findViewById(R.id.tv_setting_update_pwd).setOnClickListener(SettingFragment.this);
        view.findViewById(R.id.tv_setting_about).setOnClickListener(SettingFragment.this);
        view.findViewById(R.id.tv_setting_loginout).setOnClickListener(SettingFragment.this);
        view.findViewById(R.id.tv_setting_clean).setOnClickListener(SettingFragment.this);
        view.findViewById(R.id.tv_share_app).setOnClickListener(SettingFragment.this);
        view.findViewById(R.id.tv_pf_app).setOnClickListener(SettingFragment.this);
        view.findViewById(R.id.titlebar_return).setOnClickListener(SettingFragment.this);
        LoginManager.getInstance().registerListener(mLoginListener);
        String applicationCacheSize = null;
        // If computing the size throws, applicationCacheSize stays null and the TextView shows
        // empty text.
        try {
            applicationCacheSize = DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        vCatchSize.setText(applicationCacheSize);

        sendNetWork();
    }

    private void sendNetWork() {
        // A new model is made on each call. The listener is registered before the request starts,
        // so the result cannot arrive before someone is listening.
        mSettingPagerMode = new SettingShareModel();
        mSettingPagerMode.register(modelListener);
        mSettingPagerMode.requestShareSetting();
    }

    /**
     * 返回按钮
     */
    @Override
    public boolean onKeyDown() {
        // While a popup is showing, this returns false without notifying the host. Otherwise it
        // calls the host's keyDown and then defers to the base class.
        if (((popupWindow != null) && popupWindow.isShowing())) {
            return false;
        } else {
            mOnRecyclerViewCreated.keyDown();
        }
        return super.onKeyDown();
    }

    @Override
    public void onClick(View v) {
        // Buttons inside each popup register this fragment too, so this one switch handles both
        // the main rows and the popup controls.
        switch (v.getId()) {
            /*返回键*/
            case R.id.titlebar_return:
                // The title-bar back button goes through the same path as the hardware back key.
                onKeyDown();
                break;
            /*取消退出登录 取消分享 */
            case R.id.ps_rl_cancel:
            case R.id.iv_cancel_loginout:
            case R.id.rl_cancel_loginout:
                dismissPopWindow();
                break;
            /*确定清理*/
            case R.id.tv_sure_clean:
                // The cache is cleared synchronously on the calling thread between showWait and
                // hideWait. The size is then recomputed so the label shows the result.
                DialogUtils.showWait(getActivity(), true, "请稍后...");
                DataCleanManager.clearAllCache(getActivity());
                // The popup is dismissed, full alpha is restored, and the field is set to null, so
                // later null checks see that no popup is open.
                popupWindow.dismiss();
                backgroundAlpha(1.0f);
                popupWindow = null;
                DialogUtils.hideWait();
                CommonToast.showToastShort("缓存清理成功");
                String applicationCacheSize = null;
                try {
                    applicationCacheSize = DataCleanManager.getTotalCacheSize(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                vCatchSize.setText(applicationCacheSize);
                break;
            /*取消清理*/
            case R.id.tv_cancel_clean:
                popupWindow.dismiss();
                backgroundAlpha(1.0f);
                popupWindow = null;
                break;
            /*分享朋友圈*/
            case R.id.ps_tv_wx_quan:
                // Each share button passes its own platform type to dialogShare. SINA (the
                // weibo button) gets special title handling there.
                dialogShare(ShareManager2.ShareChannel.WEIXIN_CIRCLE);
                break;
            /*分享朋友*/
            case R.id.ps_tv_wchat:
                dialogShare(ShareManager2.ShareChannel.WEIXIN);
                break;
            /*分享微博*/
            case R.id.ps_tv_weibo:
                dialogShare(ShareManager2.ShareChannel.SINA);
                break;
            /*qq*/
            case R.id.ps_tv_qq:
                dialogShare(ShareManager2.ShareChannel.QQ);
                break;
            /*qq空间*/
            case R.id.ps_tv_qq_kongjian:
                dialogShare(ShareManager2.ShareChannel.QZONE);
                break;
            /*微信收藏*/
            case R.id.ps_tv_wx_collect:
                dialogShare(ShareManager2.ShareChannel.WEIXIN_FAVORITE);
                break;
            /*确定退出登录*/
            case R.id.tv_sure_loginout:
                // Without a network the log-out is not attempted and the popup just closes. The
                // success path continues in mLoginListener.onLoginOutSuccess.
                if (NetworkHelper.isNetworkAvailable()) {
                    LoginManager.getInstance().loginOut(getActivity());
                } else {
                    dismissPopWindow();
                }
                break;
            /*修改密码*/
            case R.id.tv_setting_update_pwd:
                SwitchPageUtils.jumpUpdatePasswordActivity(getActivity());
                break;
            /*关于*/
            case R.id.tv_setting_about:
                startActivity(new Intent(getActivity(), QiYuAbout.class));
                break;
            /*分享应用给好友*/
            case R.id.tv_share_app:
                // Share popup, 380 dp tall. Its platform buttons and cancel row call back into
                // this onClick.
                View share = getActivity().getLayoutInflater().inflate(R.layout.pop_share, null, false);
                getPopupWindow(share, 380);
                /*分享平台*/
                share.findViewById(R.id.ps_tv_wchat).setOnClickListener(this);
                share.findViewById(R.id.ps_tv_wx_quan).setOnClickListener(this);
                share.findViewById(R.id.ps_tv_weibo).setOnClickListener(this);
                share.findViewById(R.id.ps_tv_qq).setOnClickListener(this);
                share.findViewById(R.id.ps_tv_qq_kongjian).setOnClickListener(this);
                share.findViewById(R.id.ps_tv_wx_collect).setOnClickListener(this);
                share.findViewById(R.id.ps_rl_cancel).setOnClickListener(this);
                backgroundAlpha(0.5f);
                // Shown at the bottom of the window. The anchor view only supplies the window
                // token.
                popupWindow.showAtLocation((View) view.findViewById(R.id.tv_share_app), Gravity.BOTTOM, 0, 0);
                break;
            /*应用市场评分*/
            case R.id.tv_pf_app:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonToast.showToast(mContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
                break;
            /*清除缓存*/
            case R.id.tv_setting_clean:
                View clean = getActivity().getLayoutInflater().inflate(R.layout.pop_clean, null, false);
                // Clean popup, 108 dp tall. The log-out popup below uses the same height.
                getPopupWindow(clean, 108);
                clean.findViewById(R.id.tv_sure_clean).setOnClickListener(this);
                clean.findViewById(R.id.tv_cancel_clean).setOnClickListener(this);
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation((View) view.findViewById(R.id.tv_setting_clean), Gravity.BOTTOM, 0, 0);
                break;
            /*退出登录*/
            case R.id.tv_setting_loginout:
                View loginout = getActivity().getLayoutInflater().inflate(R.layout.pop_unlogin, null, false);
                getPopupWindow(loginout, 108);
                loginout.findViewById(R.id.tv_sure_loginout).setOnClickListener(this);
                loginout.findViewById(R.id.rl_cancel_loginout).setOnClickListener(this);
                loginout.findViewById(R.id.iv_cancel_loginout).setOnClickListener(this);
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation((View) view.findViewById(R.id.tv_setting_loginout), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * 登录接口实现
     */
    private ILoginListener mLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginOutSuccess() {
            // Errors while clearing cached comments or posting the notification are swallowed, so
            // the toast and navigation still run.
            try {
                DbManager.getInstance(mContext).clearMovieComments();
                NotifyManager.getInstance().notify("", "film_recommend_send_failure_nodata");
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonToast.showToastShort("退出登录成功");
            dismissPopWindow();
            // If AppActivityManager.isMode differs from the stored night-mode preference, it just
            // backs out. If they match, it reopens HomeActivity with CLEAR_TOP, plays a fade
            // transition and finishes this activity.
            if (AppActivityManager.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
                getActivity().onBackPressed();
            } else {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                getActivity().finish();
            }
        }
    };

    /**
     * Null-safe, so the cancel buttons and the offline log-out branch can call it whether or not a
     * popup exists.
     */
    private void dismissPopWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            backgroundAlpha(1.0f);
            popupWindow = null;
        }
    }

    @Override
    public void onScrollChanged(SettingScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Stored in a static field on SettingActivity so the offset outlives this fragment
        // instance.
        SettingActivity.mScrollY = y;
    }

    /**
     * 初始化弹窗
     *
     * @param view        弹窗内容
     * @param pixelHeight 弹窗高度(dp)
     */
    protected void initPopuptWindow(View view, int pixelHeight) {
        // The width fills the parent and the height is converted from dp to pixels. For example,
        // 108 dp at density 2.0 gives about 216 px. The focusable flag and non-null background let
        // the popup receive back presses and outside touches.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, AppUIUtils.dip2px(getActivity(), pixelHeight), true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores full alpha however the popup is closed, including outside touches that skip
        // dismissPopWindow.
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((popupWindow != null) && popupWindow.isShowing()) {
                }
                return false;
            }
        });
    }

    /**
     * 获得 PopupWindow 样式
     */
    private void getPopupWindow(View subView, int pixelHeight) {
        // Only delegates. Callers rely on it to replace the popupWindow field before they call
        // showAtLocation.
        initPopuptWindow(subView, pixelHeight);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host window. Popups are opened at 0.5 and every close
        // path returns it to 1.0.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 弹窗关闭时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        LoginManager.getInstance().unregisterListener(mLoginListener);
    }


    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int errorCode, String msg, boolean isNeedShowLoginOnLoadFail, boolean isDataNull, boolean isRefreshSuccess) {
            // Only a SUCCESS result fills the share fields. Any other code leaves mShareUrl as it
            // was, which is null on the first load, so share buttons stay inactive.
            if (errorCode == ErrorCode.SUCCESS) {
                mSettingShareData = mSettingPagerMode.getShareData();
                mShareUrl = mSettingShareData.getShareInfo();
            }
        }
    };

    /**
     * 分享 to 操作
     *
     * @param umengType 分享平台类型
     */
    private void dialogShare(int umengType) {
        // Builds ShareData from mShareUrl, using the title as content when the content is null or
        // empty. Example: title "A" with content "" gives content "A", and for SINA the title
        // becomes "A:".
        if (mShareUrl != null) {
            ShareData mShareData = new ShareData();
            // SINA puts title and content together as "title:content".
            if (umengType == ShareManager2.ShareChannel.SINA) {
                mShareData.setTitle(mShareUrl.getTitle() + ":" + mShareUrl.getContent());
            } else {
                mShareData.setTitle(mShareUrl.getTitle());
            }
            if (mShareUrl.getContent()!=null&&mShareUrl.getContent().length()!=0) {
                mShareData.setContent(mShareUrl.getContent());
            }else{
                mShareData.setContent(mShareUrl.getTitle());
            }
            mShareData.setUrl(mShareUrl.getUrl());
            mShareData.setImage(mShareUrl.getImage());
            mShareData.setImageUrlSrc(mShareUrl.getImageUrlSrc());
            ShareManager2.getInstance().share3(activity, mShareData, umengType);
            // The share is recorded right after share3 is called, whatever the share's outcome.
            ShareManager2.getInstance().setRecordShare(true);
        }
    }

    /**
     * Callbacks the host activity must provide. In this class only keyDown is called.
     */
    public interface OnRecyclerViewCreated {
        void recyclerViewCreated();

        void keyDown();

        void clickMode();
    }

    @Override
    public void onAttach(Context context) {
        // The context and callback are stored before super.onAttach. The cast throws
        // ClassCastException if the host does not implement OnRecyclerViewCreated.
        mContext = context;
        mOnRecyclerViewCreated = (OnRecyclerViewCreated) context;
        super.onAttach(context);
    }

}
