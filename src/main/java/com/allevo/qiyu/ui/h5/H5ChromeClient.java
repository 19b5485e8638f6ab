/*
 * Chrome callbacks for the page WebView: it forwards progress and title to the activity's Handler
 * and runs full-screen video. When a page asks for full screen, the video view goes into a
 * supplied container; the WebView is hidden, the screen turns landscape and the system bars are
 * hidden, and hiding reverses each step. The two containers must be set through the setters before
 * full screen is used; until then, or when the config flag is off, the WebChromeClient defaults
 * apply.
 */
package com.allevo.qiyu.ui.h5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.common.appconfig.AppConfig;
import com.allevo.qiyu.R;

public class H5ChromeClient extends WebChromeClient {
    private View loadingProgressView;
    /**
     * Tracks whether window full-screen flags are applied, so setFullScreen changes them only on a
     * real switch.
     */
    private boolean fullScreen = false;
    private Handler handler;
    /**
     * Read once when the object is built; any value other than 1 sends video to the default
     * WebChromeClient behavior.
     */
    private boolean fullScreenEnabled = AppConfig.getConfig("html5_full_screen_enale", 1) == 1;
    private Activity activity;

    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * The view hidden while custom video shows; H5Activity passes the WebView here.
     */
    private View videoViewContainer;

    public H5ChromeClient(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        super.onJsAlert(view, url, message, result);
        // Returning false leaves the alert to WebView's default handling.
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress goes out as arg1 of MSG_PROGRESS; H5Activity hides its spinner at 70 and above.
        Message message = handler.obtainMessage(MessageInfo.MSG_PROGRESS);
        message.arg1 = newProgress;
        message.sendToTarget();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Message message = handler.obtainMessage(MessageInfo.RECEIVE_TITLE);
        message.obj = title;
        message.sendToTarget();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The inflated loading view is created once and reused for later videos.
        if (fullScreenEnabled) {
            if (loadingProgressView == null) {
                loadingProgressView = LayoutInflater.from(activity)
                        .inflate(R.layout.video_loading_progress, null);
            }
            return loadingProgressView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }


    @Override
    public void onHideCustomView() {

        // Without both containers, or with the flag off, this behaves like the base class.
        if (customViewContainer == null || videoViewContainer == null || !fullScreenEnabled) {
            super.onHideCustomView();
            return;
        }
        try {
            // Reverses onShowCustomView: portrait, window flags off, view removed. The callback is
            // told the view is gone and the WebView is shown again. Exceptions are swallowed, so a
            // failure can leave some steps undone.
            if (customView != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setFullScreen(false);
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customView = null;
                customViewContainer.setVisibility(View.INVISIBLE);
                customViewCallback.onCustomViewHidden();

                videoViewContainer.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            // Ignore failures while hiding the custom view

        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // Same fallback rule as onHideCustomView, so show and hide always take the same path.
        if (customViewContainer == null || videoViewContainer == null || !fullScreenEnabled) {
            super.onShowCustomView(view, callback);
            return;
        }

        // Orientation, full-screen and WebView hiding happen before the duplicate check. So a
        // second request while one view shows still applies them, and only the new view is
        // refused.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setFullScreen(true);
        videoViewContainer.setVisibility(View.GONE);
        if (customView != null) {
            // A second custom view is refused at once through its callback; the first stays in
            // place.
            callback.onCustomViewHidden();
            return;
        }
        customViewContainer.addView(view);
        customView = view;
        customViewCallback = callback;
        customViewContainer.setVisibility(View.VISIBLE);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Immersive sticky hides the status and navigation bars, and lets an edge swipe show
            // them only briefly.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void setFullScreen(boolean enable) {

        // Acts only on a change; e.g. two calls with true apply the flags once.
        if (fullScreen != enable) {

            if (enable) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                hideSystemUi();
            } else {
                final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                // FLAG_FULLSCREEN is cleared through the window attributes. Then
                // FLAG_LAYOUT_NO_LIMITS is cleared, the system UI listener is removed, and only
                // layout-stable is restored.
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    activity.getWindow().getDecorView()
                            .setOnSystemUiVisibilityChangeListener(null);
                    showSystemUi();
                }

            }
            fullScreen = enable;
        }
    }

    public void setCustomViewContainer(FrameLayout customViewContainer) {
        this.customViewContainer = customViewContainer;
    }

    public void setVideoViewContainer(View videoViewContainer) {

        this.videoViewContainer = videoViewContainer;
    }

    /**
     * True while a custom video view is attached; H5Activity checks it before handling Back.
     */
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void exitFullScreen() {

        // Goes through the same path a page exit takes, including the fallback checks.
        onHideCustomView();
    }
}
