/*
 * Forwards WebView chrome events to the page's Handler and handles HTML5 video full screen.
 * Progress and title reach the Handler as MSG_PROGRESS and RECEIVE_TITLE messages. Full screen
 * works only after setVideoviewFullContainer and setWebview have been called and the config flag
 * is on; otherwise the WebChromeClient defaults run. Showing a video locks landscape, enters
 * full-screen mode, hides the WebView and moves the player view into the container. Hiding the
 * video reverses each of these steps in portrait. isFullScreen and xCustomView track this state,
 * so repeated calls do not stack up.
 */
package com.allevo.qiyu.ui.h5;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.common.appconfig.AppConfig;
import com.allevo.qiyu.R;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Loading view, inflated on the first request and reused after that.
     */
    private View xprogressvideo;
    private Handler mHandler;
    private Activity activity;
    // webview全屏时的布局，用来存放外层布局和非全屏时层布局
    private FrameLayout videoviewFullContainer;
    // 外层布局的WEBVIEW
    private View webview;
    // 全屏播放时的视频视图
    private View xCustomView;
    /**
     * Callback received in onShowCustomView; onHideCustomView tells it once the player view has
     * been removed.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    //是否允许全屏
    private boolean isFullScreenEnable;
    //是否在全屏模式中
    private boolean isFullScreen;

    public MyWebChromeClient(Handler mHandler, Activity activity) {
        // The flag is read once here, so a later config change reaches only clients built after
        // it; full screen is on only when the value is 1.
        this.isFullScreenEnable = (AppConfig.getConfig("html5_full_screen_enale", 1) == 1);
        this.isFullScreen = false;
        this.mHandler = mHandler;
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // Returning false leaves the alert to the WebView's default handling.
        super.onJsAlert(view, url, message, result);
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Message msg = mHandler.obtainMessage(MessageInfo.MSG_PROGRESS);
        // newProgress runs from 0 to 100 and is carried in arg1 for the Handler to read.
        msg.arg1 = newProgress;
        msg.sendToTarget();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Message msg = mHandler.obtainMessage(MessageInfo.RECEIVE_TITLE);
        msg.obj = title;
        msg.sendToTarget();
    }

    /**
     * 网络视屏加载提示
     */
    @Override
    public View getVideoLoadingProgressView() {
        View view;
        // Without full-screen support, the platform's default loading view is used.
        if (isFullScreenEnable) {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            view = xprogressvideo;
        } else {
            view = super.getVideoLoadingProgressView();
        }
        return view;
    }

    @Override
    public void onHideCustomView() {
        // If the container, the WebView reference or the flag is missing, the default behaviour
        // handles hiding.
        if (videoviewFullContainer == null || webview == null || !isFullScreenEnable) {
            super.onHideCustomView();
            return;
        }
        try {
            // Acts only while a player view is shown; a second hide call finds xCustomView null
            // and does nothing.
            if (xCustomView != null) {
                //设置屏幕方向
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setFullScreenMode(false);
                xCustomView.setVisibility(View.GONE);
                // 移除全屏视频布局
                videoviewFullContainer.removeView(xCustomView);
                xCustomView = null;

                videoviewFullContainer.setVisibility(View.INVISIBLE);
                // The WebView is told the view is hidden only after it has left the container and
                // the container is invisible.
                xCustomViewCallback.onCustomViewHidden();
                // 显示正常视图
                webview.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param view
     * @param callback 视频开始播放时调用
     */
    @Override
    public void onShowCustomView(View view,
                                 CustomViewCallback callback) {
        if (videoviewFullContainer == null || webview == null || !isFullScreenEnable) {
            super.onShowCustomView(view, callback);
            return;
        }
        //强制横竖屏
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setFullScreenMode(true);

        // 如果一个视图已经存在，那么立刻终止
        webview.setVisibility(View.GONE);
        // A view is already shown, so the new one is refused at once through its own callback and
        // the current one stays.
        if (xCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        videoviewFullContainer.addView(view);
        xCustomView = view;
        xCustomViewCallback = callback;
        videoviewFullContainer.setVisibility(View.VISIBLE);
    }

    private void hideSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = activity.getWindow();
            // Hides both the status bar and the navigation bar; IMMERSIVE_STICKY lets a swipe show
            // them briefly before they hide again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = activity.getWindow();
            // Keeps only LAYOUT_STABLE, which drops every hiding flag set by hideSystemBars.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    private void setFullScreenMode(boolean isFullScreen2) {
        // Returns early when the window is already in the requested mode, so the flags are not
        // applied twice.
        if (this.isFullScreen == isFullScreen2) {
            return;
        }
        if (isFullScreen2) {
            //全屏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideSystemBars();
        } else {
            //窗口化
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN is cleared through the window attributes so the status bar comes
            // back.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Any visibility listener is removed before the bars are shown again.
                activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                showSystemUI();
            }
        }
        this.isFullScreen = isFullScreen2;
    }

    public void setVideoviewFullContainer(FrameLayout videoviewFullContainer) {
        this.videoviewFullContainer = videoviewFullContainer;
    }

    public void setWebview(View webview) {
        this.webview = webview;
    }

    /**
     * @return 视屏是否全屏
     */
    public boolean inCustomView() {
        // True while a video is shown in the full-screen container.
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Public entry to the same teardown that the WebView triggers.
        onHideCustomView();
    }
}
