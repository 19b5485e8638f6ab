/*
 * Hosts a draggable overlay that starts in its own TYPE_TOAST window and holds either a rotating
 * music icon (showLayout) or a small video player (showVideo), each with the inflated controls
 * layer, which fades out 3000 ms after showing. Construction measures the screen, builds
 * floatParams, inflates the layer and adds the still empty overlay to the window, so it needs an
 * Activity context. floatParams is the shared record of position and size that dragging, hide2,
 * expand, attachToLayout and the full-screen switches read or write; drag moves go to the window
 * manager, or to FrameLayout margins once the overlay sits in a layout. enterFullscreen saves the
 * small size and place before growing the player to a landscape screen, and exitFullscreen
 * restores them.
 */
package com.allevo.qiyu.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.mediaplayer.control.CSVideoPlayer;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.util.AutoRotateManager;
import com.common.system.MainApplication;
import com.common.utils.AnimateUtils;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.FloatingViewManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.RunningStateService;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "FloatingView";

    /**
     * Single record of the overlay's position and size: the window manager reads it while the
     * overlay has its own window, and updateWindowPosition and attachToLayout copy its x, y, width
     * and height into FrameLayout margins and size when the overlay sits in a layout.
     */
    public WindowManager.LayoutParams floatParams;
    private WindowManager windowManager;
    private Context context;
    private CommonActivity activity;
    private View rootContainer;
    /**
     * Top of the activity's visible display frame, subtracted from raw touch y so finger positions
     * share the y origin that floatParams uses.
     */
    private int statusBarHeight;
    private int screenHeight; // 屏幕高度

    /**
     * Latest raw touch position; both touch handlers write it before isDragging or
     * updateWindowPosition read it.
     */
    private float rawX;
    private float rawY;
    /**
     * Finger position inside the overlay at ACTION_DOWN; subtracting it while dragging keeps the
     * same point of the overlay under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private HomeReceiver homeReceiver;
    private AutoRotateManager floatingManager;
    private static final int DRAG_THRESHOLD = 10; // 拖动阈值
    /**
     * Raw position at ACTION_DOWN, the origin isDragging measures movement from.
     */
    private float downRawX = 0;
    private float downRawY = 0;
    /**
     * Holds WRAP_CONTENT, copied in initLayoutParams; expand gives floatParams.height this value
     * back after hide2 set it to 0.
     */
    private int expandedHeight = 0; // 浮层展开时的高度
    private View floatingLayout = null;
    private DisplayMetrics displayMetrics;
    public boolean needFlag = false;

    /**
     * 全屏/浮窗 相关
     */
    public boolean isFullscreen;
    private int playPosition;
    private ImageView musicIcon;
    private ImageView playIcon;
    private ObjectAnimator rotateAnimator;
    private boolean isPlaying;
    /**
     * Player size and window position saved by enterFullscreen and written back by exitFullscreen;
     * they stay 0 until the first enterFullscreen.
     */
    private int normalWidth = 0;
    private int normalHeight = 0;
    private int normalX = 0;
    private int normalY = 0;
    private CSVideoPlusByAction videoView;
    public boolean hasPendingShow;
    private Handler handler;
    /**
     * Guards showLayout, showVideo and expand against running while shown, and hide2 against
     * running while hidden.
     */
    private boolean showing = false;
    /**
     * Replaced on each startDismissTimer call, because a cancelled Timer cannot take new tasks.
     */
    private Timer dismissTimer;

    public FloatingView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        init();
    }

    /**
     * Requires a CommonActivity context: the cast throws ClassCastException for any other context.
     */
    public FloatingView(Context c) {
        super(c);
        context = c;
        activity = (CommonActivity) context;
        init();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        setFocusable(true);
    }

    public boolean getIsShowing() {
        return showing;
    }

    // 初始
    private void init() {
        // Order matters: initScreenMetrics sets windowManager, initLayoutParams builds
        // floatParams, inflateLayout needs both to add the overlay to the window, and
        // initRotateAnimator needs the musicIcon that inflateLayout finds.
        initScreenMetrics(); // 初始化屏幕和状态栏高度
        initLayoutParams(); // 初始化浮层参数
        inflateLayout(); // 加载布局
        registerStateReceiver(); // 注册状态监听广播接收器
        initRotateAnimator(); // 初始旋转动画
    }

    public void setCurPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setmActivity(Activity mActivity) {
        this.activity = (CommonActivity) mActivity;
    }

    // 加载布局
    private void inflateLayout() {
        // The controls layer and the music icon stay detached here; showLayout and showVideo add
        // them as children later.
        floatingLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_video, null);
        floatingManager = AutoRotateManager.getInstance(context);
        floatingLayout.setOnClickListener(this);
        rootContainer = floatingLayout.findViewById(R.id.root_container_ft_video);
        musicIcon = (ImageView)floatingLayout.findViewById(R.id.iv_music_floating);
        musicIcon.setOnClickListener(this);
        // From this call on the overlay is a window root, so getParent is not a ViewGroup, which
        // the other methods read as being in its own window.
        windowManager.addView(this, floatParams);
    }

    private void initScreenMetrics() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;

        // Requires the view's context to be an Activity; the top of its visible display frame
        // becomes the touch y offset.
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;
        Log.d(TAG, "initScreenWidthHeihgt mScreenHeight = " + screenHeight);
        Log.d(TAG, "initScreenWidthHeihgt mStatusBarHeight = " + statusBarHeight);
    }


    private void initLayoutParams() {
        String packageName = context.getPackageName();
        int permission = context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName);
        if (permission == PackageManager.PERMISSION_GRANTED) {

        }
        floatParams = new WindowManager.LayoutParams();
        // A TYPE_TOAST window that is neither focusable nor touch-modal, so touches outside the
        // overlay go to the windows behind it.
        floatParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        floatParams.format = PixelFormat.RGBA_8888;
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗显示的停靠位置为左上方
        displayMetrics = AppUIUtils.getDeviceDisplayMetrics(context);
        // Example: on a 1080-pixel-wide screen x starts at 930, 150 px from the right edge; the y
        // expression cancels to a fixed 110 px from the top.
        floatParams.x = displayMetrics.widthPixels - 150;
        floatParams.y = displayMetrics.heightPixels - displayMetrics.heightPixels + 110;
        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        expandedHeight = floatParams.height;
    }

    private void registerStateReceiver() {
        // Starts RunningStateService, then listens on the application context for the three state
        // actions; release2 unregisters this receiver.
        getContext().startService(new Intent(getContext(), RunningStateService.class)); // 開始服務
        // 注册状态广播过滤器
        homeReceiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.floating.ACTION_STATE_HOME");
        intentFilter.addAction("com.example.floating.ACTION_STATE_INNER");
        intentFilter.addAction("com.example.floating.ACTION_STATE_OTHER");
        getContext().getApplicationContext().registerReceiver(homeReceiver, intentFilter);
    }

    public void showLayout() {
        if (!showing) {
            Log.d(TAG, "show(addView)" + expandedHeight);
            setVisibility(View.VISIBLE);
            // Places the icon at the overlay's current offset and hands it the overlay's own
            // layout params object, with width and height set to WRAP_CONTENT.
            musicIcon.setX(FloatingView.this.getX());
            musicIcon.setY(FloatingView.this.getY());
            ViewGroup.LayoutParams layoutParams = FloatingView.this.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            musicIcon.setLayoutParams(layoutParams);
            // addView throws IllegalStateException for a child that already has a parent, so both
            // children are detached from any earlier host first.
            if (musicIcon.getParent() != null) {
                ((ViewGroup)musicIcon.getParent()).removeView(musicIcon);
            }
            if (floatingLayout.getParent() != null) {
                ((ViewGroup)floatingLayout.getParent()).removeView(floatingLayout);
            }

            // Starts the endless 9-second rotation of the music icon.
            rotateAnimator.start();

            addView(musicIcon);
            addView(floatingLayout);
            // Only an overlay in its own window needs the window manager told of the change;
            // inside a layout the normal layout pass covers it.
            if (!(getParent() instanceof ViewGroup)) {
                windowManager.updateViewLayout(this, floatParams);
            }

            /** 3秒后自动隐藏 */
            startDismissTimer();
            musicIcon.setVisibility(View.VISIBLE);
            showing = true;
        }
    }

    /**
     * The view must be a CSVideoPlusByAction or the cast throws; a null view or an already showing
     * overlay makes the call do nothing.
     */
    public void showVideo(View view) {
        if (view!= null && !showing) {
            Log.d(TAG, "show(addView)" + expandedHeight);
            videoView = (CSVideoPlusByAction) view;

            setVisibility(View.VISIBLE);
            videoView.setX(FloatingView.this.getX());
            videoView.setY(FloatingView.this.getY());
            ViewGroup.LayoutParams layoutParams = FloatingView.this.getLayoutParams();
            // Small player size: half the screen width by 110 dp, for example 540 px wide on a
            // 1080-pixel screen.
            layoutParams.width = displayMetrics.widthPixels/2;
            layoutParams.height = DensityUtils.dpToPx(context,110);;
            videoView.setLayoutParams(layoutParams);
            videoView.bottomLayout.setVisibility(View.GONE);

            if (videoView.getParent() != null) {
                ((ViewGroup)videoView.getParent()).removeView(videoView);
            }
            if (floatingLayout.getParent() != null) {
                ((ViewGroup)floatingLayout.getParent()).removeView(floatingLayout);
            }

            // The small player starts with its bottom bar and mute button hidden, and
            // keepMuteVisible cleared alongside.
            videoView.muteButton.setVisibility(View.GONE);
            videoView.keepMuteVisible = false;

            addView(videoView);
            addView(floatingLayout);
            if (!(getParent() instanceof ViewGroup)) {
                windowManager.updateViewLayout(this, floatParams);
            }

            /** 3秒后自动隐藏 */
            startDismissTimer();
            view.setVisibility(View.VISIBLE);
            showing = true;
        }
    }

    /**
     * Gives the window its WRAP_CONTENT height back after hide2; unlike showLayout it adds no
     * children and starts no dismiss timer.
     */
    public void expand() {
        if (!showing) {
            Log.d(TAG, "show()");
            floatParams.height = expandedHeight;
            if (!(getParent() instanceof ViewGroup)) {
                windowManager.updateViewLayout(this, floatParams);
            }
            showing = true;
        }
    }

    /**
     * Hides by both GONE and a zero window height; the children stay attached, so they need not be
     * re-added to show again.
     */
    public void hide2() {
        if (showing) {
            Log.d(TAG, "hide()");
            setVisibility(View.GONE);
            floatParams.height = 0;
            if (!(getParent() instanceof ViewGroup)) {
                windowManager.updateViewLayout(this, floatParams);
            }
            showing = false;
        }
    }

    /**
     * Removes the overlay from whichever host holds it and unregisters the receiver; unregistering
     * the same receiver twice throws IllegalArgumentException, so call this once per instance.
     */
    public void release2() {
        if (windowManager != null) {
            Log.d(TAG, "release()");
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                windowManager.removeView(this);
            }
            showing = false;
            getContext().getApplicationContext().unregisterReceiver(homeReceiver);
        }
    }

    /**
     * Moves the overlay out of its own window into layout, at the place the window had. Does
     * nothing when layout already holds it.
     */
    public void attachToLayout(FrameLayout layout) {
        if (getParent() == layout) {
            return;
        }
        // A parent that is not a ViewGroup means the overlay is a window root; removeViewImmediate
        // detaches it synchronously so layout.addView can take it right away.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        } else if (getParent() != null) {
            windowManager.removeViewImmediate(this);
        }
        // The window's x and y become margins, so the overlay keeps its offset, now measured from
        // layout's top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(floatParams.width, floatParams.height);
        params.leftMargin = floatParams.x;
        params.topMargin = floatParams.y;
        layout.addView(this, params);
    }

    // 拦截事件分发
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In full screen dragging is off and events pass to the default handling untouched.
        if (!isFullscreen) {
            rawX = event.getRawX();
            rawY = event.getRawY() - statusBarHeight;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    downRawX = rawX;
                    downRawY = rawY;
                    if (videoView != null && !videoView.isFullscreen) {
                        // Any tap on a small video toggles the controls, unless the video is in
                        // STATE_NO_RESPONSE.
                        if (videoView.currentState != CSVideoPlayer.STATE_NO_RESPONSE) {
                            toggleControls();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger has moved past DRAG_THRESHOLD, intercepting takes the
                    // gesture away from the children, so it becomes a drag handled by onTouchEvent
                    // instead of a child click.
                    if (isDragging())
                        return true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Intercepting ACTION_UP after a drag keeps child click listeners from firing
                    // at the end of the gesture.
                    if (isDragging()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Example: down at (500, 300), then at (505, 312): dx 5 stays within 10 but dy 12 exceeds it,
     * so the gesture counts as a drag. Both values are status-bar-adjusted, so the subtraction
     * cancels out.
     */
    private boolean isDragging() {
        return Math.abs(rawX - downRawX) > DRAG_THRESHOLD || Math.abs(rawY - downRawY) > DRAG_THRESHOLD;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFullscreen) {
            rawX = event.getRawX();
            rawY = event.getRawY() - statusBarHeight;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateWindowPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    updateWindowPosition();
                    break;
                default:
                    break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view, even in full
        // screen where nothing is done with it.
        return true;
    }

    private void updateWindowPosition() {
        // Example: touch offset (40, 20) and finger at (600, 420) after the status bar subtraction
        // place the overlay at (560, 400).
        floatParams.x = (int) (rawX - touchOffsetX);
        floatParams.y = (int) (rawY - touchOffsetY);
        // In a layout the new position goes in as FrameLayout margins; in its own window
        // floatParams is pushed to the window manager.
        if (getParent() instanceof ViewGroup) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(floatParams.width, floatParams.height);
            params.leftMargin = floatParams.x;
            params.topMargin = floatParams.y;
            setLayoutParams(params);
        } else {
            windowManager.updateViewLayout(this, floatParams);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_music_floating:
                // Opens the music screen with the service's list and play state, then hides the
                // floating view held by FloatingViewManager if it is showing.
                SwitchPageUtils.openMusicActivity(context, MainApplication.mServiceManager.getMusicList(), MainApplication.mServiceManager.getPlayState());
                FloatingViewManager.getInstance(context);
                if (FloatingViewManager.floatingView.getIsShowing()) {
                    FloatingViewManager.getInstance(context);
                    FloatingViewManager.floatingView.hide2();
                }
                break;
            default:
                break;
        }
    }

    private void toggleTouchLock() {
        if (videoView != null) {
            // Flips videoView.isFullscreen and sets CSVideoPlusByAction.shouldReleaseOnBack to the
            // opposite of its new value.
            if (videoView.isFullscreen) {
                CSVideoPlusByAction.shouldReleaseOnBack = true;
                videoView.isFullscreen = false;
            } else {
                videoView.isFullscreen = true;
                CSVideoPlusByAction.shouldReleaseOnBack = false;
            }
        }
    }

    public void setNeedFlag(boolean needFlag) {
        this.needFlag = needFlag;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseSurfaceView() {
        // Collapses the player to zero height, resets it to STATE_NORMAL, releases its surface and
        // drops the reference; afterwards exitFullscreen does nothing until showVideo hands in
        // another player.
        if (videoView != null) {
            Log.i("devtest", "releaseSurfaceView: **********");
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.height = 0;
            videoView.setLayoutParams(layoutParams);
            videoView.setStateAndUi(CSVideoPlayer.STATE_NORMAL);
            videoView.surfaceHolder.getSurface().release();
            videoView = null;
            needFlag = false;
        }
    }

    // 广播接收器
    class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the action; none of the three branches acts on it.
            String action = intent.getAction();
            Log.d(TAG, "HomeReceiver onReceive()  action = " + action);
            if ("com.example.floating.ACTION_STATE_HOME".equals(action)) {
            } else if ("com.example.floating.ACTION_STATE_INNER".equals(action)) {
            } else if ("com.example.floating.ACTION_STATE_OTHER".equals(action)) {
            } else {
            }
        }
    }

    // 点击退出全屏
    public void exitFullscreen() {
        // Does nothing when no video is hosted or the overlay is not in full screen.
        if (videoView != null && isFullscreen) {
            isFullscreen = false;
            // The controls layer comes back and needFlag is set, the reverse of what
            // enterFullscreen does.
            floatingLayout.setVisibility(VISIBLE);
            videoView.setPauseState(false);
            Log.i("devtest", "退出全屏 floatingView");
            needFlag = true;
            videoView.isFullscreen = false;
            // The volume dialog is dismissed only when it exists, and backNotNetButton is hidden
            // only in that case.
            if (videoView != null && videoView.volumeDialog != null) {
                videoView.volumeDialog.dismiss();
                if (videoView.backNotNetButton != null) {
                    videoView.backNotNetButton.setVisibility(View.INVISIBLE);
                }
            }
            if (videoView.topLayout.getVisibility() == VISIBLE) {
                videoView.topLayout.clearAnimation();
                videoView.topLayout.setVisibility(View.INVISIBLE);
            }
            // With the bottom bar showing, the mute button is made visible only to be faded out
            // together with the bar.
            if (videoView.bottomLayout.getVisibility() == VISIBLE) {
                videoView.muteButton.setVisibility(VISIBLE);
                AnimateUtils.anim_INVISIBLE(videoView.muteButton, context);
                AnimateUtils.anim_INVISIBLE(videoView.bottomLayout, context);
            }
            videoView.fullscreenButton.setImageResource(R.drawable.video_enlarge);
            videoView.setMyClickable(false);
            setOrientationListening(false);
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            // normalWidth, normalHeight, normalX and normalY are set in enterFullscreen, which also
            // sets isFullscreen.
            layoutParams.width = normalWidth;
            layoutParams.height = normalHeight;
            videoView.setLayoutParams(layoutParams);

            // The window returns to its saved place and takes the small player's size, so after
            // the first exit floatParams no longer holds WRAP_CONTENT.
            floatParams.x = normalX;
            floatParams.y = normalY;
            floatParams.width = normalWidth;
            floatParams.height = normalHeight;
            windowManager.updateViewLayout(this, floatParams);

            if (activity != null && activity instanceof CommonActivity) {
                if (((MainApplication) (activity.getApplication())).isNightMode()) {
                    activity.setQuitFullscreenNightViewParams();
                }
            }
            // 退出全屏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The net result of these steps is FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS cleared
            // on the activity window, undoing enterFullscreen, before portrait is requested.
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    // 点击准备进入全屏
    private void enterFullscreen() {
        // Hides the controls layer, mute and praise buttons and both player bars.
        videoView.setPauseState(true);
        Log.i("devtest", "进入全屏");
        isFullscreen = true;
        floatingLayout.setVisibility(GONE);
        videoView.muteButton.clearAnimation();
        videoView.muteButton.setVisibility(View.INVISIBLE);
        videoView.praiseButton.setVisibility(GONE);

        // When playPassed and isTouchLocked are both set, the mute icon is reset, isTouchLocked
        // cleared and the STREAM_MUSIC volume set to videoView.pendingState.
        if (videoView.playPassed && CSVideoPlusByAction.isTouchLocked) {
            videoView.muteButton.setImageResource(R.drawable.video_vol_normal);
            CSVideoPlusByAction.isTouchLocked = false;
            videoView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, videoView.pendingState, 0);
        }
        videoView.topLayout.clearAnimation();
        videoView.topLayout.setVisibility(View.INVISIBLE);
        videoView.bottomLayout.clearAnimation();
        videoView.bottomLayout.setVisibility(View.INVISIBLE);
        // 暂停状态下恢复播放
        if (videoView.currentState == CSVideoPlayer.STATE_PAUSED && videoView.playPassed) {
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
        }
        videoView.fullscreenButton.setImageResource(R.drawable.video_shrink);
        videoView.setMyClickable(true);
        setOrientationListening(true);
        needFlag = false;
        videoView.setX(0);
        videoView.setY(0);

        // The small size and window place must be saved before the lines below overwrite them;
        // exitFullscreen restores from these values.
        normalHeight = videoView.getHeight();
        normalWidth = videoView.getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        normalX = floatParams.x;
        normalY = floatParams.y;

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // Width and height are swapped because the metrics are read before the landscape request
        // at the end: a 1080 × 1920 portrait screen gives a 1920 × 1080 player and window.
        layoutParams.height = metrics.widthPixels;
        layoutParams.width = metrics.heightPixels;
        videoView.setLayoutParams(layoutParams);

        floatParams.x = 0;
        floatParams.y = 0;
        floatParams.width = metrics.heightPixels;
        floatParams.height = metrics.widthPixels;
        windowManager.updateViewLayout(this, floatParams);
        if (activity != null && activity instanceof CommonActivity) {
            if (((MainApplication) (activity.getApplication())).isNightMode()) {
                activity.setEnterFullscreenNightViewParams();
            }
        }

        // 设置全屏并切换为横屏
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS on the activity window, then requests
        // landscape only if it is not already requested.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Most callbacks only log; auto-completion in full screen and a quit-fullscreen click both go
     * to exitFullscreen, and a cancel clears needFlag.
     */
    private VideoClickListener playerListener = new VideoClickListener() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            Log.i("devtest ft", "onClickStartThumb: ");
        }

        @Override
        public void onClickBlank(String url, Object... objects) {

            Log.i("devtest ft", "onClickBlank: --- ");
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("devtest ft", "onClickBlankFullscreen: ");
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("devtest ft", "onClickStartIcon: ");
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("devtest ft", "onClickStartError: ");
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("devtest ft", "onClickStop: ");
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("devtest ft", "onClickStopFullscreen: ");
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("devtest ft", "onClickResume: ");
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("devtest ft", "onClickResumeFullscreen: ");
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("devtest ft", "onClickSeekbar: ");
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("devtest ft", "onClickSeekbarFullscreen: ");
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("devtest ft", "onAutoComplete: ");
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("devtest ft", "onAutoCompleteFullscreen: ");
            exitFullscreen();
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {

        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            exitFullscreen();
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("devtest", "onTouchScreenSeekVolume: ");
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("devtest", "onTouchScreenSeekPosition: ");
        }

        @Override
        public void onCancelPlaying(String url, Object... objects) {
            setNeedFlag(false);
        }
    };

    /**
     * Starts the AutoRotateManager for the current activity when true and stops it when false;
     * enterFullscreen and exitFullscreen switch it, and a null manager makes the call do nothing.
     */
    public void setOrientationListening(boolean isopen) {
        if (isopen) {
            if (floatingManager != null) {
                floatingManager.start(activity);
            }
        } else {
            if (floatingManager != null) {
                floatingManager.stop();
            }
        }
    }

    private void startDismissTimer() {
        Log.d("a", "------startDismissControlViewTimer");
        // Cancelling first leaves at most one fade pending, so the layer fades 3000 ms after the
        // latest show.
        cancelDismissTimer();
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own background thread, so the fade is posted to
                // the UI thread; it is skipped when the context is not an Activity.
                if (FloatingView.this.getContext() != null && FloatingView.this.getContext() instanceof Activity) {
                    ((Activity) FloatingView.this.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Fades only if the layer is still visible, since a tap may have
                            // hidden it in the meantime.
                            if (floatingLayout.getVisibility() == VISIBLE) {
                                AnimateUtils.anim_INVISIBLE(floatingLayout, context);
                            }
                        }
                    });
                }
            }
        }, 3000);
    }

    private void cancelDismissTimer() {
        // Does nothing before the first startDismissTimer call.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
    }

    // 显隐
    private void toggleControls() {
        Log.i(TAG, "onClickUiToggleByMinScreen: ");

        // The current visibility picks the direction: a visible layer fades out, a hidden one
        // fades in.
        if (floatingLayout.getVisibility() == VISIBLE) {
            AnimateUtils.anim_INVISIBLE(floatingLayout, context);
        } else {
            AnimateUtils.anim_VISIBLE(floatingLayout, context);
        }
    }

    // 播放/暂停相关
    private void togglePlayPause() {
        Log.d("a", "------setPlayingPause  " + videoView.currentState);
        // Only PLAYING and PAUSED are handled: pausing shows the controls layer, resuming hides
        // it, and any other state leaves everything unchanged.
        if (videoView.currentState == CSVideoPlayer.STATE_PLAYING) {
            isPlaying = false;
            MediaPlayerManager.getInstance().mediaPlayer.pause();
            videoView.setStateAndUi(CSVideoPlayer.STATE_PAUSED);
            playIcon.setImageResource(R.drawable.iv_floating_star);
            floatingLayout.setVisibility(VISIBLE);
        } else if (videoView.currentState == CSVideoPlayer.STATE_PAUSED) {
            isPlaying = true;
            MediaPlayerManager.getInstance().mediaPlayer.start();
            videoView.setStateAndUi(CSVideoPlayer.STATE_PLAYING);
            playIcon.setImageResource(R.drawable.iv_floating_stop);
            floatingLayout.setVisibility(GONE);
        }
    }

    private void initRotateAnimator() {
        // One full turn every 9000 ms at constant speed, from the linear interpolator, repeated
        // without end once showLayout starts it.
        rotateAnimator = ObjectAnimator.ofFloat(musicIcon, "rotation", 0, 360);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimator.setInterpolator(lin);
        rotateAnimator.setDuration(9000);//设置动画时间
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
    }
}
