/*
 * Themes each activity for day or night from the application's night-mode flag, lays a separately
 * added mask window over it in night mode, and reports lifecycle events to analytics and push
 * services. onResume and onStop share the static isOnFront flag to detect the whole app moving to
 * the foreground or background; they notify ForeBackgroundManager and start or stop location
 * listening for a logged-in user. Each instance registers itself with MainApplication under a
 * fresh id in onCreate. The initTitleBar overloads wire a shared title bar: the return button
 * calls onBackPressed, and optional right text or image buttons are shown or hidden.
 */
package com.allevo.qiyu.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.common.system.ForeBackgroundManager;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.service.location.LocationUtils;
import com.allevo.qiyu.service.login.LoginManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class CommonActivity extends FragmentActivity
{
    /**
     * Key under which onCreate registers this instance with MainApplication.putActivity; it stays
     * 0 until onCreate runs.
     */
    private int commonActivityId = 0;

    /**
     * Read only through getParm; while it is null every lookup returns null.
     */
    protected Map<String, Object> mJumpParamMap;

    /**
     * Checked only when the app comes back to the front in onResume, and reset there, so one
     * setting produces one toast.
     */
    protected boolean isNeedShowNetWorkTips = false;

    private static final String TAG = "CommonActivity";

    public static CommonActivity mCommonActivity;

    /**
     * Static, so all instances share it: moving between two activities of the app leaves it true,
     * and only an onStop that finds the app off the foreground clears it.
     */
    private static boolean isOnFront = false;

    /**
     * Reassigned by every onCreate with the same Application object.
     */
    public static MainApplication mBaseApp = null;

    private ForeBackgroundManager foreBackgroundManager;
    private WindowManager mWindowManager = null;
    private View mNightView = null;
    /**
     * True while mNightView is attached to mWindowManager; it guards the removal in onDestroy and
     * keeps initNightView from adding a second overlay.
     */
    private boolean mIsAddedView;
    private WindowManager.LayoutParams mNightViewParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mBaseApp = (MainApplication) getApplication();
        // The first instance created sets this static field, each resumed instance takes it over
        // in onResume(), and onDestroy() of the instance holding it clears it.
        if (mCommonActivity == null)
            mCommonActivity = this;

        // The theme has to be set before super.onCreate so that views created afterwards pick it
        // up.
        if (mBaseApp.isNightMode())
            this.setTheme(R.style.AppTheme_night);
        else
            this.setTheme(R.style.AppTheme_day);

        super.onCreate(savedInstanceState);
        mIsAddedView = false;

        // The mask is a separate application window above the content, not a child of the layout,
        // so it covers whatever layout a subclass sets.
        if (mBaseApp.isNightMode())
        {
            initNightView();
            if (mNightView != null)
                mNightView.setBackgroundResource(R.color.night_mask);
        }

        StatService.trackCustomEvent(this, "onCreat", "");
        commonActivityId = MainApplication.createActivityId();
        foreBackgroundManager = ForeBackgroundManager.getInstance();
        MainApplication.putActivity(commonActivityId, this);
        overrideEnterAnimation();
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }


    /**
     * Returns null both when the key is absent and when it maps to null; callers cannot tell the
     * two apart.
     */
    protected Object getParm(String name)
    {
        Object object = null;
        if (mJumpParamMap != null)
        {
            if (mJumpParamMap.containsKey(name))
            {
                object = mJumpParamMap.get(name);
            }
        }
        return object;
    }


    @Override
    protected void onDestroy()
    {
        // Cleared only if this instance holds the reference, so destroying a background activity
        // does not drop the one currently in front.
        if (mCommonActivity == this)
            mCommonActivity = null;
        // The overlay window is removed before the activity goes away; otherwise the window
        // manager would still hold a view of a destroyed activity.
        if (mIsAddedView)
        {
            mWindowManager.removeViewImmediate(mNightView);
            mWindowManager = null;
            mNightView = null;
        }
        super.onDestroy();
        // Glide.get returns the process-wide instance, so each destroyed activity empties the
        // shared memory cache.
        Glide.get(this).clearMemory();
    }


    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
        StatService.trackCustomEvent(this, "onPause", "");
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        // The analytics calls run on a new thread for each resume, so the UI thread does not wait
        // on them; their order against the onPause calls is not fixed.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                MobclickAgent.onPageStart(getLocalClassName());
                MobclickAgent.onResume(CommonActivity.this);
                StatService.trackCustomEvent(CommonActivity.this, "onResume", "");
            }
        }).start();

        super.onResume();
        mCommonActivity = this;
        // Example: pressing Home makes onStop clear isOnFront; the next resume of any activity
        // sees false and runs this block once, while a plain switch between two activities skips
        // it.
        if (!isOnFront)
        {
            isOnFront = true;
            foreBackgroundManager.onSwitchFront();
            if (isNeedShowNetWorkTips)
            {
                isNeedShowNetWorkTips = false;
                CommonToast.showToast(this, "您正在使用2G/3G网络", 5000);
            }

            Log.d("kaka", "***************************切换到前台***********************");
            // 登录状态下开启定位监听
            if (LoginManager.getInstance().isLoginIn())
                LocationManager.getInstance().registerListener();
            Log.d("kaka", "*********是否打开GPS**********" + LocationUtils.isOPen(this));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        if (isOnFront)
        {
            // The flag is cleared only when ForeBackgroundManager reports the app off the
            // foreground, which separates leaving the app from opening another of its activities.
            if (ForeBackgroundManager.isAppOnForeground(this) == false)
            {
                StatService.trackCustomEvent(this, "onResume", "");
                isOnFront = false;
                foreBackgroundManager.onSwitchBackground();
                Log.d("kaka", "***************************切换到后台***********************");
                // 登录状态下关闭定位监听
                if (LoginManager.getInstance().isLoginIn())
                    LocationManager.getInstance().unRegisterListener();
            }
        }
    }


    @Override
    public void finish()
    {
        // overridePendingTransition has to come right after finish for the exit animation to apply
        // to this closing transition.
        super.finish();
        overrideExitAnimation();
    }

    /**
     * Called from onCreate; subclasses can override it, and overrideExitAnimation, to use other
     * transitions.
     */
    protected void overrideEnterAnimation()
    {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    protected void overrideExitAnimation()
    {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * errorCode is ignored; the view always shows the same network error text.
     */
    protected void checkErrorCode(int errorCode, CommonTipsView view)
    {
        view.showErrorCode(R.string.network_error_tips);
    }


    /**
     * Empty hooks; nothing in this class calls them.
     */
    protected void onLogin()
    {

    }

    protected void onLogout()
    {

    }


    /**
     * The layout must contain titlebar_return, otherwise findViewById yields null and
     * setOnClickListener throws.
     */
    protected void initTitleBar()
    {
        Button returnBtn = (Button) findViewById(R.id.titlebar_return);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }


    /**
     * The only overload that also makes the return button visible.
     */
    protected void initTitleBar(String str)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(str);
        Button rtBtn = (Button) findViewById(R.id.titlebar_return);
        rtBtn.setVisibility(View.VISIBLE);
        rtBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }


    /**
     * Overloads Activity.setTitle for String arguments and writes only into the custom title bar
     * view, not the window title.
     */
    protected void setTitle(String str)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(str);
    }


    /**
     * Resolves the string and delegates, so the return button is made visible too.
     */
    protected void initTitleBar(int strID)
    {
        Resources re = getResources();
        initTitleBar(re.getString(strID));
    }


    /**
     * The right text button gets text but no click listener, and the image button is hidden; both
     * are null-checked because a layout may lack them.
     */
    protected void initTitleBar(int strID, int rightID)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(strID);
        Button btn = (Button) findViewById(R.id.titlebar_return);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        TextView rightBtn = (TextView) findViewById(R.id.right_txt_btn);
        if (rightBtn != null)
        {
            rightBtn.setText(rightID);
            rightBtn.setVisibility(View.VISIBLE);

        }

        ImageView rightImgBtn = (ImageView) findViewById(R.id.right_img_btn);
        if (rightImgBtn != null)
        {
            rightImgBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Same as the two-int overload, with cListener attached to the right text button.
     */
    protected void initTitleBar(int strID, int rightID, View.OnClickListener cListener)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(strID);
        Button btn = (Button) findViewById(R.id.titlebar_return);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        TextView rightBtn = (TextView) findViewById(R.id.right_txt_btn);
        if (rightBtn != null)
        {
            rightBtn.setText(rightID);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(cListener);
        }

        ImageView rightImgBtn = (ImageView) findViewById(R.id.right_img_btn);
        if (rightImgBtn != null)
        {
            rightImgBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other overloads, right_txt_btn is not null-checked here, so the layout must
     * contain it.
     */
    protected void initTitleBar(int strID, Drawable right, View.OnClickListener cListener)
    {
        TextView tv = (TextView) findViewById(R.id.titlebar_name);
        tv.setText(strID);
        Button btn = (Button) findViewById(R.id.titlebar_return);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        TextView rightBtn = (TextView) findViewById(R.id.right_txt_btn);
        rightBtn.setVisibility(View.GONE);

        ImageView rightImgBtn = (ImageView) findViewById(R.id.right_img_btn);
        if (rightImgBtn != null)
        {
            rightImgBtn.setImageDrawable(right);
            rightImgBtn.setVisibility(View.VISIBLE);
            rightImgBtn.setOnClickListener(cListener);
        }
    }

    /**
     * The mask is made transparent but stays attached; mNightView must already exist, from
     * starting in night mode or an earlier ChangeToNight.
     */
    public void ChangeToDay()
    {
        mBaseApp.setIsNightMode(false);
        mNightView.setBackgroundResource(android.R.color.transparent);
    }


    /**
     * initNightView adds a window only if none is attached, so toggling back and forth reuses one
     * overlay.
     */
    public void ChangeToNight()
    {
        mBaseApp.setIsNightMode(true);
        initNightView();
        mNightView.setBackgroundResource(R.color.night_mask);
    }

    public void recreateOnResume()
    {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // with a Looper, normally the main thread; recreate runs 100 ms later.
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                recreate();
            }
        }, 100);
    }


    private void initNightView()
    {
        if (mIsAddedView == false)
        {
            // The type, flags and format constructor gives a match-parent window; not focusable
            // and not touchable, so input reaches the activity beneath.
            mNightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mNightView = new View(this);
            mWindowManager.addView(mNightView, mNightViewParam);
            mIsAddedView = true;
        }
    }

    public void setEnterFullscreenNightViewParams()
    {
        // Unlike initNightView(), this always replaces the overlay with a new window, here with
        // FLAG_FULLSCREEN, and makes it the one tracked in mNightView.
        if (mIsAddedView)
            mWindowManager.removeViewImmediate(mNightView);
        mNightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A fresh View has no background, so the night mask color is not carried over and has to
        // be set again by the caller.
        mNightView = new View(this);
        mWindowManager.addView(mNightView, mNightViewParam);
        mIsAddedView = true;
    }

    public void setQuitFullscreenNightViewParams()
    {
        // This always replaces the overlay with a new window without FLAG_FULLSCREEN and makes
        // it the one tracked in mNightView.
        if (mIsAddedView)
            mWindowManager.removeViewImmediate(mNightView);
        mNightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mNightView = new View(this);
        mWindowManager.addView(mNightView, mNightViewParam);
        mIsAddedView = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI, so share and login flows started from any subclass
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
