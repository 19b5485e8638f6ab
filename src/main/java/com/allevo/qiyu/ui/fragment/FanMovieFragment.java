/*
 * Hosts two child fragments under one title bar and switches between them. onCreateView inflates
 * the layout; initView then finds the header icons, registers global notify and login listeners
 * and wires clicks. bindView then puts a FindFragment into the child container as tab 0. Tapping
 * the title toggles between tab 0 and a FanMoviePersonFragment as tab 1; mCurrentFragment and
 * mPreTabFragment track the choice and switchIcon sets which header icons show. The left icon
 * opens a filter popup whose choices go out through NotifyManager as "fanmovie_near_sex", and
 * logout returns to tab 0.
 */
package com.allevo.qiyu.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class FanMovieFragment extends BaseFragment implements View.OnClickListener {
    private FragmentManager mFragmentManager;
    public BaseFragment tabFanMovie;
    public BaseFragment tabFanMoviePerson;
    private HomeActivity mActivity;
    private PopupWindow popupWindow;
    /**
     * The child now shown; switchFrm compares its target against this and hides this one.
     */
    public BaseFragment mPreTabFragment;
    public int mCurrentFragment = 0;
    private ImageView mRightWriteIcon;
    private ImageView mRightPersonIcon;
    private ImageView mLeftIcon;
    private ImageView mMsgTip;
    private TextView mFanMovieTitle;
    /**
     * False only while a login started from the write icon is pending; every login outcome sets it
     * back to true.
     */
    private boolean isRecommendLogin = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View viewLayout = layoutInflater.inflate(R.layout.layout_fanmovie, container, false);
        //调用initView刷新顶部的显示
        initView(viewLayout);
        //加载子fragment
        bindView(viewLayout);
        return viewLayout;
    }

    /**
     * getActivity() is cast to HomeActivity, so the fragment must live in one.
     */
    private void initView(View v) {
        //获取父Activity并注册监听
        mActivity = (HomeActivity) getActivity();
        NotifyManager.getInstance().registerListener(onNotifyListener);
        LoginManager.getInstance().registerListener(iLoginListener);

        mRightWriteIcon = (ImageView) v.findViewById(R.id.lfm_iv_right_icon_write);
        mRightPersonIcon = (ImageView) v.findViewById(R.id.lfm_iv_right_icon_person);
        mLeftIcon = (ImageView) v.findViewById(R.id.lfm_iv_left_icon);
        mMsgTip = (ImageView) v.findViewById(R.id.upli_iv_tip);
        mFanMovieTitle = (TextView) v.findViewById(R.id.tv_fans);

        //设置顶部默认UI
        mRightWriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.write_icon));
        mRightPersonIcon.setImageDrawable(getResources().getDrawable(R.drawable.person_icon));
        mLeftIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_sex_icon));

        // The count stays 0 if the messaging service call throws; the exception is swallowed so
        // header setup continues.
        int count = 0;
        try {
            count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        } catch (Exception e) {

        }
        if (count > 0) {
            mMsgTip.setVisibility(View.GONE);
        } else {
            mMsgTip.setVisibility(View.GONE);
        }


        //绑定事件监听
        mLeftIcon.setOnClickListener(this);
        mRightPersonIcon.setOnClickListener(this);
        mRightWriteIcon.setOnClickListener(this);
        mFanMovieTitle.setOnClickListener(this);
    }

    protected void bindView(View view) {
        //获取fragment管理器
        mFragmentManager = getChildFragmentManager();
        //获取各个子fragment
        tabFanMovie = new FindFragment();
        // Only created here; the first switchFrm to it finds it not yet added and adds it to the
        // container.
        tabFanMoviePerson = new FanMoviePersonFragment();
        //获取fragment管理器事务
        FragmentTransaction transation = mFragmentManager.beginTransaction();
        // replace clears whatever the container held; the commit that follows allows state loss,
        // so it goes through even after state was saved but may be lost when state is restored.
        transation.replace(R.id.fl_child_container, tabFanMovie);
        //提交当前的置换事务
        transation.commitAllowingStateLoss();
        //当前的控件
        mPreTabFragment = tabFanMovie;
        //当前的item，会在登出的时候使用
        mCurrentFragment = 0;
        switchIcon(mCurrentFragment);

    }

    //父控件的item点击事件监听
    protected void bindListener(View view) {
        view.findViewById(R.id.tv_fans).setOnClickListener(this);
    }


    //切换图标，传入每个item对应的index
    private void switchIcon(int index) {
        // Both cases set the same title color; indexes other than 0 and 1 change nothing.
        switch (index) {
            case 0:
                mRightWriteIcon.setVisibility(View.VISIBLE);
                mRightPersonIcon.setVisibility(View.GONE);
                mLeftIcon.setVisibility(View.GONE);
                mFanMovieTitle.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                break;
            case 1:
                mRightWriteIcon.setVisibility(View.GONE);
                mRightPersonIcon.setVisibility(View.VISIBLE);
                mLeftIcon.setVisibility(View.VISIBLE);
                mFanMovieTitle.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                break;

        }
    }

    //切换fragment
    public void switchFrm(BaseFragment lastFrm) {
        // mPreTabFragment is passed as frmFrom and evaluated before the three-argument overload
        // reassigns it, so the previous child is the one hidden.
        switchFrm(R.id.fl_child_container, mPreTabFragment, lastFrm);
    }

    //切换fragment
    public void switchFrm(int resvId, BaseFragment frmFrom, BaseFragment frmTo) {
        // Example: on tab 0 a title tap targets the person fragment, which is not added yet, so
        // FindFragment is hidden and the person fragment added; tapping again hides it and shows
        // the already-added FindFragment. Targeting the current child does nothing.
        if (mPreTabFragment != frmTo) {
            mPreTabFragment = frmTo;
            FragmentTransaction transation = mFragmentManager.beginTransaction();
            if (!frmTo.isAdded()) { // 先判断是否被add过
                transation.hide(frmFrom).add(resvId, frmTo).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transation.hide(frmFrom).show(frmTo).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //弹出性别筛选窗口
            case R.id.lfm_iv_left_icon:
                // A new popup is built on each tap; 217 is the height in dip, converted to pixels
                // in initPopuptWindow.
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sex_list_select, null, false);
                getPopupWindow(view, 217);
                view.findViewById(R.id.dsls_tv_show_all).setOnClickListener(this);
                view.findViewById(R.id.dsls_tv_show_girl).setOnClickListener(this);
                view.findViewById(R.id.dsls_tv_show_boy).setOnClickListener(this);
                view.findViewById(R.id.dsls_tv_cancel).setOnClickListener(this);
                // 设置背景颜色变暗
                backgroundAlpha(0.5f);
                // v is the left icon itself, so findViewById returns v and its window anchors the
                // popup at the bottom.
                popupWindow.showAtLocation((View) v.findViewById(R.id.lfm_iv_left_icon),
                        Gravity.BOTTOM, 0, 0);
                break;
            //切换回主fragment
            case R.id.tv_fans:
                // On the feed the title opens the people page; on the people page it leads back.
                if (mCurrentFragment == 0) {
                    switchFrm(tabFanMoviePerson);
                    mCurrentFragment = 1;
                    switchIcon(mCurrentFragment);
                    break;
                }
                // Keeps switchFrm from being handed null if the feed fragment is gone.
                if(null == tabFanMovie){
                    tabFanMovie = new FindFragment();
                }
                switchFrm(tabFanMovie);
                mCurrentFragment = 0;
                switchIcon(mCurrentFragment);
                break;
            case R.id.lfm_iv_right_icon_write:
                // A logged-out tap only starts login; iLoginListener opens the recommend page once
                // that login succeeds.
                if(LoginManager.getInstance().isLoginIn()){
                    isRecommendLogin = true;
                    SwitchPageUtils.openFilmRecommmendImgActivity(getActivity());
                }else{
                    isRecommendLogin = false;
                    LoginManager.getInstance().doLogin(getActivity());
                }
                break;
            //跳转到私信与好友列表
            case R.id.lfm_iv_right_icon_person:
                SwitchPageUtils.openFanMoviePersonLetterGoodFriendActivity(getActivity(), 0);
                break;
            case R.id.dsls_tv_show_all:
                // The sender carries the filter: an empty string to show all, "1" from the girl
                // option, "0" from the boy option.
                NotifyManager.getInstance().notify("", "fanmovie_near_sex");
                dismissPopWindow();
                break;
            case R.id.dsls_tv_show_girl:
                NotifyManager.getInstance().notify("1", "fanmovie_near_sex");
                dismissPopWindow();
                break;
            case R.id.dsls_tv_show_boy:
                NotifyManager.getInstance().notify("0", "fanmovie_near_sex");
                dismissPopWindow();
                break;
            case R.id.dsls_tv_cancel:
                dismissPopWindow();
                break;
        }
    }

    /**
     * The null check makes repeat calls harmless, and clearing the field lets the next tap build a
     * fresh popup.
     */
    private void dismissPopWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();// 使popupWindow消失
            // 设置背景颜色变亮
            backgroundAlpha(1f);
            popupWindow = null;
        }
    }


    protected void initPopuptWindow(View v, int height) {
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT, AppUIUtils.dip2px(getActivity(), height), true);
        // 设置点击窗口外边窗口消失
        popupWindow.setFocusable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Restores full brightness however the popup closes, including outside touches and the
        // back key, which skip dismissPopWindow.
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Returning false leaves touches to the popup's own child views.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                }
                return false;
            }
        });

    }

    private void getPopupWindow(View v, int height) {
        initPopuptWindow(v, height);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha applies to the whole activity window: 0.5 dims it while the popup shows, 1
        // restores it.
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 设置背景颜色变亮
            backgroundAlpha(1f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().unregisterListener(iLoginListener);
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }

    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object sender, String event) {
            // event must be non-null; a sender other than "true" or "false" leaves the left icon
            // as it was.
            if (event.equals("fanmovie_near_sex_isvisiable")) {
                if (sender != null && sender.toString().equals("true")) {
                    mLeftIcon.setVisibility(View.VISIBLE);
                } else if (sender != null && sender.toString().equals("false")) {
                    mLeftIcon.setVisibility(View.GONE);
                }
            } else if (event.equals("fanmovie_pot")) {
                if (sender == null || sender.toString().equals("0")) {
                    mMsgTip.setVisibility(View.GONE);
                } else {
                    mMsgTip.setVisibility(View.GONE);
                }
            }
        }
    };

    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            // Opens the recommend page only for a login started from the write icon, then resets
            // the flag so a login begun elsewhere does not open it.
            if(!isRecommendLogin) {
                SwitchPageUtils.openFilmRecommmendImgActivity(getActivity());
            }
            isRecommendLogin = true;
        }

        @Override
        public void onLoginFailed() {
            isRecommendLogin = true;
        }

        @Override
        public void onLoginOutSuccess() {
            //登出后返回主界面
            Log.d("logindebug", "*****onLoginOutSuccess*****1****");
            // Returns to the feed tab and its icons after logout, if that fragment exists.
            if (tabFanMovie != null) {
                Log.d("logindebug", "*****onLoginOutSuccess*****2****");
                switchFrm(tabFanMovie);
                mCurrentFragment = 0;
                switchIcon(mCurrentFragment);
            }
            isRecommendLogin = true;
        }
    };
}
