/*
 * Runs the launch screen: it sends first-time users to the guide, forwards external launches
 * straight to HomeActivity, and otherwise shows either a cached splash image or a bundled default.
 * Display time, expiry, fade, save button and tap-through URL come from the "sp_config"
 * preferences, which are written by saveFile after a successful server request. So a newly fetched
 * image only appears on a later launch. A delayed Handler post, a one-second countdown Timer and
 * several click paths all go through startHome. Its isMainActivityStart flag lets only the first
 * of them open HomeActivity and finish this screen.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.AppSPUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.common.utils.SLog;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.SplashModel;
import com.allevo.qiyu.ui.model.entity.SplashEntity;
import com.allevo.qiyu.utils.PermissionUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends CommonActivity implements BaseModel.IModelListener {

    private static final String TAG = "SplashActivity";
    private View splashLayout;
    private ImageView splashIv;
    private TextView mTv_splash_time;
    private FrameLayout mFl_splash_time;
    private ImageView mIv_splash_lg;
    private ImageView mIv_isdownload;

    /**
     * 默认启动页数据是关闭状态
     */
    private boolean splashTouchAble = false;

    // 防止重复启动主页
    private boolean isMainActivityStart = false;

    /**
     * Requests splash data from the server; this activity is registered as its listener and
     * unregistered in onDestroy.
     */
    private SplashModel mSplashMode;
    // 标志是否是从外部跳转拉起的页面
    private boolean isFromExternJump = false;
    public static final String FROM_OPEN_ACTIVITY = "from_open_activity";
    public static final String ID = "id";
    public static final String TYPE = "type";
    private SplashEntity mSplashEntity;
    private Bitmap bitmap;
    private File Iconfile;
    private Bitmap bitmap_icon;
    private String filePath;

    private final Handler mHandler = new Handler();
    /**
     * Seconds of display read from preferences in InitView; the countdown task lowers it once each
     * second after that.
     */
    private int mShowTime;
    Timer timer = new Timer();
    /**
     * Counts down on the UI thread. With mShowTime 3 the label first reads "4", and then ticks at
     * 1, 2, 3 and 4 seconds show 3, 2, 1 and 0. The next check sees -1 and cancels the timer.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTv_splash_time.setText(mShowTime + "");
                    mShowTime--;
                    if (mShowTime < 0) {
                        timer.cancel();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.requestMultiPermissions(this, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                Log.d("PermissionUtils", "requestCode=" + requestCode);
            }
        });
        // Must come before setContentView, because a window feature can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Asks for an image at half the screen resolution, with width and height passed as
        // strings.
        mSplashMode = new SplashModel(MainApplication.mResolutionWidth / 2 + "", MainApplication.mResolutionHeight / 2 + "");
        mSplashMode.register(this);
        if (getIntent() != null) {
            isFromExternJump = getIntent().getBooleanExtra(FROM_OPEN_ACTIVITY, false);
        }

        // An external launch skips the splash entirely: the incoming type and id are forwarded to
        // HomeActivity, and this screen closes without setting a layout.
        if (isFromExternJump) {
            int type = getIntent().getIntExtra("type",0);
            String id = getIntent().getStringExtra("id");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(FROM_OPEN_ACTIVITY, isFromExternJump);
            intent.putExtra(TYPE, type);
            intent.putExtra(ID, id);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        } else {
            //判断是否第一次启动
            if (isFirstStarted()) {
                startGuide();
            } else {
                setContentView(R.layout.splash_layout);
                // InitView must run before initTimer, because it sets mShowTime, which fixes the
                // auto-start delay.
                InitView();
                InitListener();
                initTimer();
            }
        }
    }

    private boolean isFirstStarted() {
        return PrefrencesUtils.getFirstStart();
    }

    /**
     * 初始化倒计时监听器
     */
    private void initTimer() {
        // 倒计时结束后自动启动HomeActivity
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startHome();
            }
        }, mShowTime > 0 ? mShowTime * 1000 : 1500);
    }

    /**
     * 初始化启动页面视图
     */
    private void InitView() {
        splashLayout = findViewById(R.id.splash_layout);
        splashIv = (ImageView) findViewById(R.id.splash_iv);
        mTv_splash_time = (TextView) findViewById(R.id.tv_splash_time);
        mFl_splash_time = (FrameLayout) findViewById(R.id.fl_splash_time);
        mIv_splash_lg = (ImageView) findViewById(R.id.iv_splash_lg);
        mIv_isdownload = (ImageView) findViewById(R.id.iv_splash_download);
        SharedPreferences sp = AppSPUtils.getSharedPreferences("sp_config");
        String splashImgUrl = AppSPUtils.getValueFromPrefrences(sp, "splash_img", "");
        // splash_time is parsed as a double and later cut to an int, so "2.5" shows for 2 seconds.
        double splash_time = Double.parseDouble(AppSPUtils.getValueFromPrefrences(sp, "splash_time", "0"));
        String splash_endtime = AppSPUtils.getValueFromPrefrences(sp, "splash_endtime", "0");
        long nowSeconds = System.currentTimeMillis() / 1000;

        String splash_ifShading = AppSPUtils.getValueFromPrefrences(sp, "splash_ifShading", "0");
        String splash_isDownload = AppSPUtils.getValueFromPrefrences(sp, "splash_isDownload", "0");
        String splash_type = AppSPUtils.getValueFromPrefrences(sp, "splash_type", "0");
        final String splash_type_url = AppSPUtils.getValueFromPrefrences(sp, "splash_type_url", "0");
        Log.d("a", "------type=" + splash_type + ",url=" + splash_type_url);
        // The image opens a web page when tapped only when the stored type is "1" and a URL is
        // stored.
        if ("1".equals(splash_type) && !TextUtils.isEmpty(splash_type_url)) {
            splashIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HomeActivity is started first and the H5 page after it, so the H5 page is
                    // launched last, and the splash screen then closes.
                    startHome();
                    SwitchPageUtils.openH5Activity(SplashActivity.this, splash_type_url);
                    finish();
                }
            });
        }
        mIv_isdownload.setOnClickListener(new View.OnClickListener() {//保存到本地
            @Override
            public void onClick(View v) {
                // Saves whatever image is shown, the cached one or the default, under a file name
                // made from the current time in milliseconds, then records the event with both
                // analytics services.
                Bitmap bitmap = ((BitmapDrawable) splashIv.getDrawable()).getBitmap();
                long time = System.currentTimeMillis();
                Log.v("path", FileUtil.getAPKPicRootDir() + "/" + time + ".jpeg");
                if (FileUtil.saveBitmap(bitmap, time + "", SplashActivity.this)) {
                    CommonToast.showToastShort("壁纸保存成功");
                } else {
                    CommonToast.showToastShort("壁纸保存失败");
                }
                Properties pro = new Properties();
                StatService.trackCustomKVEvent(SplashActivity.this, "闪屏_保存", pro);
                MobclickAgent.onEvent(SplashActivity.this, "splash_saveImg");
            }
        });
        if ("1".equals(splash_isDownload)) {
            mIv_isdownload.setVisibility(View.VISIBLE);
        } else {
            mIv_isdownload.setVisibility(View.GONE);
        }

        Log.d("a", "------time, l=" + nowSeconds + ",endtime=" + splash_endtime);
        mShowTime = (int) splash_time;
        //过期时间
        if (!TextUtils.isEmpty(splashImgUrl) && Long.parseLong(splash_endtime) > nowSeconds) {
            // The file name is the MD5 of the image URL, which saveFile records under
            // "splash_img".
            filePath = FileUtil.getPicDir() + "/" + splashImgUrl + ".jpeg";
            Bitmap bitmap = Utils.decodeSampledBitmap(filePath, MainApplication.mResolutionWidth, MainApplication.mResolutionHeight);
            // If the cached file can't be decoded, the screen behaves as if there were no cache
            // and requests a new image.
            if (bitmap != null) {
                //将默认广告隐藏
                findViewById(R.id.iv_splash_logo).setVisibility(View.GONE);
                mIv_splash_lg.setVisibility(View.GONE);
                splashIv.setImageBitmap(bitmap);
                if ("1".equals(splash_ifShading)) {
                    AlphaAnimation alphaAnima = new AlphaAnimation(0.1f, 1.0f);
                    alphaAnima.setDuration(1500);
                    splashIv.startAnimation(alphaAnima);
                }
                // The label starts one above mShowTime, because the first timer tick, one second
                // later, shows mShowTime itself.
                mTv_splash_time.setText((mShowTime + 1) + "");
                //开启计时
                timer.schedule(task, 1000, 1000);
            } else {
                requestSplashImg();
            }
        } else {
            requestSplashImg();
        }

        mFl_splash_time.setOnClickListener(new View.OnClickListener() {//点击立即进入主页
            @Override
            public void onClick(View v) {
                startHome();
            }
        });
    }

    /**
     * Used when no valid cached image exists: the countdown is hidden, a fresh image is fetched
     * for a later launch, and a bundled image is shown now.
     */
    private void requestSplashImg() {
        mFl_splash_time.setVisibility(View.GONE);
        //去请求服务器更新闪屏图片
        mSplashMode.requestSplash();
        //根据屏幕尺寸动态切换启动页图片
        if (AppUIUtils.getScreenHeight(this) / (float) AppUIUtils.getScreenWidth(this) > 1.6f) {
            splashIv.setImageResource(R.drawable.launch_image3_4_new);
        } else {
            splashIv.setImageResource(R.drawable.launch_image2_3_new);
        }
    }

    /**
     * 启动页监听器
     */
    private void InitListener() {
        // 启动页点击事件,默认开关是关闭状态,因此无法触发点击事件
        splashLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // splashTouchAble starts false, so a touch starts HomeActivity only when the flag
                // is true; it is then cleared so that only one touch acts. Returning false lets
                // the touch still reach other handlers.
                if (splashTouchAble) {
                    splashTouchAble = false;
                    // 开启主页,并销毁启动页
                    startHome();
                }
                return false;
            }
        });
    }

    /**
     * 开启主页
     */
    private void startHome() {
        if (!isMainActivityStart) {
            // 开启标志手动打开以防止重复打开主页
            isMainActivityStart = true;
            SLog.d(TAG, "handleMessage HomeActivity");
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        }
    }

    /**
     * Shown instead of the splash when PrefrencesUtils reports a first start; the splash screen
     * closes right away.
     */
    private void startGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    @Override
    protected void onDestroy() {
        mSplashMode.unregister(this);
        // Cancelling the timer stops the countdown task from touching views after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinish(BaseModel modelBase, int errorCode, String message, boolean isUsedCache, boolean isNeedShowTipsView, boolean isNoNet) {
        if (errorCode == ErrorCode.SUCCESS) {//解析成功后需要保存网络下来的图片url
            mSplashEntity = mSplashMode.getSplashEntity();
            if (mSplashEntity != null && mSplashEntity.getSplash() != null && mSplashEntity.getSplash().getImgurl() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] date = ImageUtils.getImage(mSplashEntity.getSplash().getImgurl());

                            if (date != null) {
                                bitmap = BitmapFactory.decodeByteArray(date, 0, date.length);//图片二进制流转换
                                try {
                                    // Below Android M the file is written directly. From M on it
                                    // is written only in the grant callback for
                                    // CODE_READ_EXTERNAL_STORAGE.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        saveFile(bitmap);
                                    } else {
                                        PermissionUtils.requestPermission(SplashActivity.this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                                            @Override
                                            public void onPermissionGranted(int requestCode) {
                                                switch (requestCode) {
                                                    case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                                                        try {
                                                            saveFile(bitmap);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                    }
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

    /**
     * Writes the bitmap as JPEG at quality 80 and then records the new image's settings in
     * "sp_config". The preferences are written only after the stream is closed without an
     * exception, so a failed write leaves the old settings in place. The stored URL hash and end
     * time are what InitView checks on the next launch.
     */
    public void saveFile(Bitmap bm) throws IOException {
        Iconfile = FileUtil.bitmapToFile(bitmap_icon, MD5.getMD5(mSplashEntity.getSplash().getImgurl()));
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(Iconfile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();//先设置输出流bos,输出目录与名称为Iconfile，输出类型JPEG 百分比80 .
        }
        SharedPreferences sp = AppSPUtils.getSharedPreferences("sp_config");//将最新的图片url存储
        AppSPUtils.setValueToPrefrences(sp, "splash_img", MD5.getMD5(mSplashEntity.getSplash().getImgurl()));
        AppSPUtils.setValueToPrefrences(sp, "splash_time", mSplashEntity.getSplash().getDisplayTime());
        AppSPUtils.setValueToPrefrences(sp, "splash_endtime", mSplashEntity.getSplash().getEndTime());
        AppSPUtils.setValueToPrefrences(sp, "splash_contenttype", mSplashEntity.getSplash().getContentType());
        AppSPUtils.setValueToPrefrences(sp, "splash_ifShading", mSplashEntity.getSplash().getIfShading());
        AppSPUtils.setValueToPrefrences(sp, "splash_transparency", mSplashEntity.getSplash().getTransparency());
        AppSPUtils.setValueToPrefrences(sp, "splash_isDownload", mSplashEntity.getSplash().getIsDownload());
        AppSPUtils.setValueToPrefrences(sp, "splash_type", mSplashEntity.getSplash().getType());
        AppSPUtils.setValueToPrefrences(sp, "splash_type_url", mSplashEntity.getSplash().getJopUrl());
        Log.d("a", "------time=" + mSplashEntity.getSplash().getDisplayTime() + ",=" + AppSPUtils.getValueFromPrefrences(sp, "splash_time", "0"));

    }

    @Override
    public void onBackPressed() {
        // startHome opens HomeActivity unless it has already been opened, so pressing back goes on
        // to the home page rather than just leaving the app.
        startHome();
        super.onBackPressed();
    }
}
