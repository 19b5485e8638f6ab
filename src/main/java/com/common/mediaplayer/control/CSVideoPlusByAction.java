/*
 * A video player view that adds user actions and network rules on top of the parent player UI:
 * retry, praise, share, and a prompt that pauses playback on mobile data until the user chooses to
 * continue or cancel. The surface lifecycle drives most of the work. surfaceCreated registers
 * broadcast receivers and a notify listener, checks the network and the stored continue choice,
 * and resumes a position saved by surfaceDestroyed, which unregisters them and pauses into state
 * 6. The fields savedPosition, isWifi and playPassed carry state between these callbacks,
 * onPrepared2, onError2 and the inner receiver. All playback goes through the single
 * MediaPlayerManager instance's mediaPlayer.
 */
package com.common.mediaplayer.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.common.mediaplayer.receiver.BroadCastByNetWork;
import com.common.mediaplayer.social.PraiseToggler;
import com.common.mediaplayer.social.ShareDialog;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.mediaplayer.util.PreferenceHelper;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;

/**
 * The annotation sets the API level that lint assumes for this class, which covers calls such as
 * View.callOnClick, added in API 15.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class CSVideoPlusByAction extends CSVideoPlusByUI implements ShareDialog.ShareListener {

    /**
     * Built anew by registerReceivers on each surfaceCreated, and set back to null by
     * surfaceDestroyed after unregistering. surfaceDestroyed unregisters only when both receiver
     * fields are non-null.
     */
    private MyBrocRcvrByAction actionReceiver;

    /**
     * Takes the system wifi and connectivity actions and is registered and unregistered together
     * with actionReceiver.
     */
    private BroadCastByNetWork networkReceiver;

    /** 当前是否为wifi */
    protected boolean isWifi = false;
    private boolean pendingResume = false;
    /** 有网没网 */
    private boolean hasNetwork = false;

    /** 移动网络下点击继续播放 */
    public boolean playPassed = false;
    /** surface消失了 */
    public boolean surfaceGone = false;

    /** 锁屏前的状态 */
    private int screenOffState = -1;
    /** surface销毁前保存的播放状态 */
    private int backgroundState = -1;

    /** 对话框弹窗 */
    private Dialog notWifiDialog;

    /** 分享对话框 */
    public ShareDialog shareDialog;

    /**
     * A new toggler is made on each praise click for the current video; the field holds only the
     * latest one.
     */
    private PraiseToggler praise;

    /**
     * The last string received with a praise or unpraise notification. Only "1" on praise and "0"
     * on unpraise change the icon.
     */
    private String praiseState;

    /**
     * Keeps the praise icon in step with praise changes announced through NotifyManager. It is
     * registered in surfaceCreated and removed in surfaceDestroyed, so updates arrive only while a
     * surface exists.
     */
    private NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String action) {
            // action must be non-null, since equals is called on it. Any other action string is
            // ignored.
            if (action.equals("reccommend_vedio_item_praise")) {
                if (null != data) {
                    // data must be a String or this cast throws ClassCastException.
                    praiseState = (String) data;
                    Log.v("praise", "*****shou play******点赞***********");
                    if (!TextUtils.isEmpty(praiseState)) {
                        if ("1".equals(praiseState)) {
                            praiseButton.setImageResource(R.drawable.fanmovie_zan_press_new);
                        }
                    }
                }
            } else if (action.equals("reccommend_vedio_item_unpraise")) {
                if (null != data) {
                    praiseState = (String) data;
                    if (!TextUtils.isEmpty(praiseState)) {
                        if ("0".equals(praiseState)) {
                            praiseButton.setImageResource(R.drawable.zan_new_night);
                        }
                    }
                }

            }
        }
    };

    /**
     * True while the not-wifi dialog is shown. The dialog's key listener returns it, so key
     * events, including back, are consumed while it is true.
     */
    public boolean dialogShowing = false;
    /**
     * Preference key for the user's continue-on-mobile choice. Continue writes true; cancel, wifi
     * in surfaceCreated and a wifi arrival write false. onPrepared2 and surfaceCreated read it.
     */
    public static final String playIsPassKey = "PLAY_IS_PASS";

    public CSVideoPlusByAction(Context context) {
        super(context);
    }

    public CSVideoPlusByAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        Log.i("seantest", " inti");
    }


    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (currentState) {
            default:
                break;
        }
    }

    /**
     * Handles clicks after the parent's handler. The two dialog buttons also arrive here, because
     * showNotWifiDialog sets this view as their listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cls_tv_retry:
                Log.i("seantest", "onClick: 尝试重新播放");
                netHintContainer.setVisibility(View.INVISIBLE);

                // With no network at all, the retry ends in STATE_NO_RESPONSE and playback does
                // not start.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    setStateAndUi(STATE_NO_RESPONSE);
                    return;
                }
                // With a saved position, playback restarts without first moving to STATE_NORMAL.
                if (currentState == STATE_NO_RESPONSE && savedPosition > 0) {
                    startPlayback();
                    return;
                } else {
                    setStateAndUi(STATE_NORMAL);
                    startPlayback();
                }
                break;

            case R.id.cls_iv_praise:
                // The context must be an Activity or this cast throws.
                this.praise = new PraiseToggler((Activity) context, currentVideo);
                this.praise.togglePraise();
                Log.i("seantest", "onClick: 点赞");
                break;

            case R.id.cls_iv_share:
                // A new dialog is built on each click and the field keeps the latest. The listener
                // is set after show, and onPlatformClick and the share result methods are called
                // back on this view.
                shareDialog = new ShareDialog((Activity) context, R.layout.dialog_share_fo_video, com.allevo.qiyu.R.style.video_share_dialog, currentVideo);
                shareDialog.configure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                shareDialog.show();
                shareDialog.setListener(this);
                Log.i("seantest", "onClick: 分享");
                break;
            case R.id.dnw_tv_continue_play:
                Log.i("seantest", "继续播放 onClick: CUREENT_STATE = " + currentState);
                netHintContainer.setVisibility(View.INVISIBLE);
                // State 3 with a saved position is what the receiver's wifi-loss check leaves
                // behind. The player is still loaded and paused, so start resumes in place without
                // a seek, and savedPosition is then cleared.
                if (currentState == 3 && savedPosition > 0) {
                    MediaPlayerManager.getInstance().mediaPlayer.start();
                    setStateAndUi(STATE_PLAYING);

                    savedPosition = 0;
                } else if ((currentState == 3 || currentState == STATE_PAUSED) && (!isWifi) && (!playPassed)) {
                    // Otherwise, a paused or state 3 player on mobile data without an earlier
                    // continue is started, and savedPosition is left as it is.
                    MediaPlayerManager.getInstance().mediaPlayer.start();
                    setStateAndUi(STATE_PLAYING);
                }
                // The choice is stored before the dialog closes, so later onPrepared2 and
                // surfaceCreated calls on mobile data skip the prompt.
                PreferenceHelper.putBoolean(context, playIsPassKey, true);
                playPassed = true;
                if (notWifiDialog != null) {
                    notWifiDialog.dismiss();
                    dialogShowing = false;
                }
                break;
            case R.id.dnw_tv_cancel_play:
                // Both tracking events fire only when this view is the manager's current callback.
                // The fullscreen-quit event comes before the cancel event.
                if (isFullscreen && buriedPointListener != null && MediaPlayerManager.getInstance().callback == this) {
                    buriedPointListener.onQuitFullscreen(currentVideo.getVideoUrl(), extraArgs);
                }
                if (buriedPointListener != null && MediaPlayerManager.getInstance().callback == this) {
                    buriedPointListener.onCancelPlaying(currentVideo.getVideoUrl(), extraArgs);
                }
                // Pauses, releases the surface and hides the view. The stored choice is then set
                // to false so the next mobile-data start prompts again.
                toggleControlsMinScreen();
                PreferenceHelper.putBoolean(context, playIsPassKey, false);
                playPassed = false;
                if (notWifiDialog != null) {
                    notWifiDialog.dismiss();
                    dialogShowing = false;
                }
                break;
        }
    }

    /**
     * Leaves the player in STATE_PAUSED if it was STATE_PLAYING, releases the surface and hides the view. The
     * broadcast pairs with "create_need_view" sent in surfaceCreated.
     */
    private void toggleControlsMinScreen() {
        if (this.currentState == STATE_PLAYING) {
            // The click runs the parent's start/pause handling. setStateAndUi then fixes the state
            // at STATE_PAUSED whatever that handler set.
            this.startButton.callOnClick();
            setStateAndUi(STATE_PAUSED);
        }

        onStart();
        surfaceHolder.getSurface().release();
        setVisibility(View.GONE);
        context.sendBroadcast(new Intent().setAction("cancel_need_view"));
    }

    /**
     * isWifi is refreshed on each prepare. The stored choice is read only on mobile data, so on
     * wifi playPassed keeps its earlier value.
     */
    @Override
    public void onPrepared2() {
        super.onPrepared2();
        isWifi = NetworkUtils.isWifiConnected(context);
        if (!isWifi) {
            playPassed = PreferenceHelper.getBoolean(context, playIsPassKey);
        }
        Log.i("seantest", "mCur = "  + savedPosition +  " CUREENT_STATE = " + currentState +  " PLAY_IS_PASS = " + playPassed + " isWifi " + " = " + isWifi + ",isPauseVideo=" + MediaPlayerManager.getInstance().isPrepared);
        // There are three cases. With a saved position and isPrepared false, playback starts and
        // jumps to it; for example, 42000 resumes playing at 42 s. With isPrepared true, the
        // player is paused at that position. With no saved position, on mobile data and without a
        // continue, the prompt is shown.
        if ((savedPosition > 0) && (!MediaPlayerManager.getInstance().isPrepared)) {

            MediaPlayerManager.getInstance().mediaPlayer.start();
            MediaPlayerManager.getInstance().mediaPlayer.seekTo(savedPosition);
            setStateAndUi(STATE_PLAYING);

            savedPosition = 0;
        } else if (savedPosition > 0 && MediaPlayerManager.getInstance().isPrepared) {
            MediaPlayerManager.getInstance().mediaPlayer.pause();
            MediaPlayerManager.getInstance().mediaPlayer.seekTo(savedPosition);
            setStateAndUi(STATE_PAUSED);

            savedPosition = 0;
        } else if ((playPassed == false) && (!isWifi)) {

            // The player is paused and left in STATE_PAUSED until the user answers the prompt.
            loadingBar.setVisibility(View.INVISIBLE);
            MediaPlayerManager.getInstance().mediaPlayer.start();

            loadingBar.setVisibility(View.INVISIBLE);

            MediaPlayerManager.getInstance().mediaPlayer.pause();
                setStateAndUi(STATE_PAUSED);
                showNotWifiDialog(context);
        }
        // Set after every prepare. surfaceCreated pauses and prompts on mobile data only when this
        // is true, so a view that was never prepared is not prompted there.
        pendingReset = true;
    }

    public void toggleMute(){


        }

    @Override
    public void onBufferingUpdate2(int percent) {
        super.onBufferingUpdate2(percent);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);

    }

    @Override
    public void onSeekComplete2() {
        super.onSeekComplete2();
    }

    /**
     * Runs each time a surface appears, including on return from the background, so receivers and
     * the listener are active only between this call and surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Log.i("seantest", "action surfaceCreated");
        surfaceGone = false;
        registerReceivers(context);
        NotifyManager.getInstance().registerListener(notifyListener);

        // create_need_view is sent only outside fullscreen.
        if(!isFullscreen){
            context.sendBroadcast(new Intent().setAction("create_need_view"));
        }

        // Wifi and the stored choice are only checked when some network is available. With no
        // network at all the view goes to STATE_NO_RESPONSE instead.
        hasNetwork = NetworkUtils.isNetworkAvailable(context);
        if (hasNetwork) {
            isWifi = NetworkUtils.isWifiConnected(context);
            playPassed = PreferenceHelper.getBoolean(context, playIsPassKey);
            // On wifi, playPassed is true in memory while the stored value is reset to false. For
            // example, a later start on mobile data reads false and prompts again.
            if (isWifi) {
                playPassed = true;
                PreferenceHelper.putBoolean(context, playIsPassKey, false);
            } else if ((playPassed == false) && (pendingReset)) {
                // The pause is wrapped because MediaPlayer.pause throws IllegalStateException when
                // the player is not in a pausable state. The prompt is shown whether or not the
                // pause succeeded.
                loadingBar.setVisibility(View.INVISIBLE);
                try {
                    MediaPlayerManager.getInstance().mediaPlayer.pause();
                    setStateAndUi(STATE_PAUSED);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                showNotWifiDialog(context);
            }

            // Restores what surfaceDestroyed saved. The new holder must be given to the player
            // before seeking, and only the saved STATE_PLAYING and STATE_PAUSED are resumed. For a
            // saved STATE_PREPARING the position is cleared and the state stays 6.
            if (savedPosition > 0
                    && 6 == currentState) {
                MediaPlayerManager.getInstance().mediaPlayer.setDisplay(surfaceHolder);
                if (backgroundState == STATE_PLAYING) {
                    MediaPlayerManager.getInstance().mediaPlayer.seekTo(savedPosition);
                    MediaPlayerManager.getInstance().mediaPlayer.start();
                    setStateAndUi(STATE_PLAYING);
                } else if (backgroundState == STATE_PAUSED) {
                    MediaPlayerManager.getInstance().mediaPlayer.seekTo(savedPosition);
                    MediaPlayerManager.getInstance().mediaPlayer.pause();
                    setStateAndUi(STATE_PAUSED);
                }
                savedPosition = 0;
            } else {
                Log.d("a", "------MY_BACKGROUND_IN_STATEss=" + currentState + ",MY_BACKGROUND_IN_STATE=" + backgroundState + "---CURRENT_STATE_IN_BACKGROUND=6");
                try {

                    // When nothing was saved and the view is in state 6, an app-wide notification
                    // with empty data is sent instead of a resume.
                    if (savedPosition == 0 && 6 == currentState) {
                        NotifyManager.getInstance().notify("", "video_details_comment_relevant");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else { // 如果没有网络的处理
            // In STATE_NORMAL, the bars and state are left as they are.
            if (currentState != STATE_NORMAL) {
                // The top and bottom bars are hidden before the no-response state is shown.
                topLayout.setVisibility(INVISIBLE);
                bottomLayout.setVisibility(INVISIBLE);
                Log.d("a", "------如果没有网络的处理");
                // 如果没有网络
                setStateAndUi(STATE_NO_RESPONSE);
            }
        }
    }

    /**
     * The position and prior state are saved only for STATE_PLAYING, STATE_PAUSED and
     * STATE_PREPARING, and playback is paused in state 6 so surfaceCreated can resume it.
     * STATE_NO_RESPONSE is left alone. Any other state closes the player view.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // cancel_need_view is sent on every destruction, in fullscreen too.
        context.sendBroadcast(new Intent().setAction("cancel_need_view"));
        Log.i("seantest", "surfaceDestroyed");
        this.surfaceGone = true;
        NotifyManager.getInstance().unRegisterListener(notifyListener);

        // Unregister errors, such as IllegalArgumentException for a receiver that never
        // registered, are swallowed. Both fields are then nulled, so a second destruction does not
        // try again.
        if (actionReceiver != null && networkReceiver != null) {
            try {
                this.context.unregisterReceiver(actionReceiver);
                this.context.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
            actionReceiver = null;
            networkReceiver = null;
        }
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSED
                || currentState == STATE_PREPARING) {
            backgroundState = currentState;
            // The position is read before pause and before the state changes. For example, 42000
            // ms here lets surfaceCreated seek back to 42 s.
            savedPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();

            MediaPlayerManager.getInstance().mediaPlayer.pause();
            setStateAndUi(6);
        } else if (currentState != STATE_NO_RESPONSE) {
            // Closes the view through toggleControlsMinScreen, which sends cancel_need_view a
            // second time.
            toggleControlsMinScreen();
        }
    }

    /**
     * The screen-on, screen-off and user-present actions are registered in code, because Android
     * does not deliver them to receivers declared in the manifest. Failed registrations are
     * swallowed, but the fields are still set, so surfaceDestroyed will still try to unregister
     * them.
     */
    private void registerReceivers(Context context) {
        actionReceiver = new MyBrocRcvrByAction();
        IntentFilter actionFilter = new IntentFilter();
        // These two action strings are sent within the app and are handled by MyBrocRcvrByAction.
        actionFilter.addAction("wifi_is_available");
        actionFilter.addAction("wifi_not_available");
        actionFilter.addAction("android.intent.action.SCREEN_ON");
        actionFilter.addAction("android.intent.action.SCREEN_OFF");
        actionFilter.addAction("android.intent.action.USER_PRESENT");
        try {
            context.registerReceiver(actionReceiver, actionFilter);
        } catch (Exception e) {
        }
        networkReceiver = new BroadCastByNetWork();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.wifi.STATE_CHANGE");
        networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            context.registerReceiver(networkReceiver, networkFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Only the listed what and extra pairs change the state here. Any other error leaves whatever
     * state the parent's onError2 set.
     */
    @Override
    public void onError2(int what, int extra) {
        super.onError2(what, extra);
        Log.d("a", "------onError-what=" + what + ", extra=" + extra);
        if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                || what == 261)
                && (extra == MediaPlayer.MEDIA_ERROR_IO
                || extra == Integer.MIN_VALUE
                || extra == -1003)) {
            // On API 23 and later, an extra of MEDIA_ERROR_IO keeps the current position and goes
            // to STATE_ERROR_RETRY. The other matching codes go to STATE_NO_RESPONSE.
            if (extra == MediaPlayer.MEDIA_ERROR_IO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The position is kept for the restart paths that check savedPosition > 0. For
                // example, an IO error at 30 s on API 23 or later saves 30000.
                savedPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                setStateAndUi(STATE_ERROR_RETRY);
            } else {
                setStateAndUi(STATE_NO_RESPONSE);
            }
        }
    }

    /**
     * The dialog is built once and reused; later calls only show it again. In fullscreen, the hint
     * container is narrowed to 260 dp, and the window fills the width and height in both cases.
     */
    private void showNotWifiDialog(Context context) {
        if (notWifiDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_not_wifi, null);
            notWifiDialog = new Dialog(getContext(), R.style.video_hint_dialog);
            notWifiDialog.setContentView(dialogView);
            final ViewGroup hintContainer = (ViewGroup) dialogView.findViewById(R.id.dnw_tv_hint_container);
            notWifiDialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams lp = notWifiDialog.getWindow().getAttributes();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isFullscreen) {
                ViewGroup.LayoutParams hintlp = hintContainer.getLayoutParams();
                hintlp.width = AppUIUtils.dpToPx(context, 260);
                hintContainer.setLayoutParams(hintlp);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            notWifiDialog.getWindow().setAttributes(lp);
            notWifiDialog.getWindow().setGravity(Gravity.CENTER);

            dialogView.findViewById(R.id.dnw_tv_cancel_play).setOnClickListener(this);
            dialogView.findViewById(R.id.dnw_tv_continue_play).setOnClickListener(this);
        }

        try {
            // The isShowing check stops a second show of the same dialog. If show throws, for
            // example with a WindowManager BadTokenException when the activity is gone,
            // dialogShowing stays false.
            if (!notWifiDialog.isShowing()) {
                notWifiDialog.show();
                dialogShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key listener is set again on every call and reads dialogShowing when a key arrives,
        // not when it is set.
        notWifiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return dialogShowing;
            }
        });
    }

    /**
     * An inner receiver, so it reads and writes the outer view's playback fields and calls
     * setStateAndUi directly.
     */
    public class MyBrocRcvrByAction extends BroadcastReceiver {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Wifi arrival acts only on a change from not-wifi. isWifi becomes true afterwards in
            // every case, so a repeated broadcast does nothing.
            if ("wifi_is_available".equals(intent.getAction())) {
                if (!CSVideoPlusByAction.this.isWifi) {
                    Log.i("seantest", "连接wifi的广播");
                    if (notWifiDialog != null) {
                        notWifiDialog.dismiss();
                    }
                    // The stored choice is cleared so that a later start on mobile data prompts
                    // again.
                    PreferenceHelper.putBoolean(CSVideoPlusByAction.this.context, playIsPassKey, false);
                    playPassed = false;
                    CSVideoPlusByAction.this.netHintContainer.setVisibility(View.INVISIBLE);
                    CSVideoPlusByAction.this.backNotNetButton.setVisibility(View.INVISIBLE);
                    // Branches are checked in order. State 3 with a position resumes in place.
                    // STATE_NO_RESPONSE restarts through startPlayback, first going to
                    // STATE_NORMAL when no position is saved. State 3 without a position restarts,
                    // and STATE_PAUSED with no position starts the player. A paused player with a
                    // saved position is left alone.
                    if (currentState == 3 && savedPosition > 0) {
                        MediaPlayerManager.getInstance().mediaPlayer.start();
                        setStateAndUi(STATE_PLAYING);
                        savedPosition = 0;

                    } else if (currentState == STATE_NO_RESPONSE && savedPosition > 0) {
                        netHintContainer.setVisibility(View.INVISIBLE);
                        startPlayback();
                    } else if (currentState == STATE_NO_RESPONSE && savedPosition == 0) {
                        netHintContainer.setVisibility(View.INVISIBLE);
                        setStateAndUi(STATE_NORMAL);
                        Log.i("seantest", "onReceive: prepareVideo");
                        startPlayback();
                    } else if (currentState == 3) {
                        netHintContainer.setVisibility(View.INVISIBLE);
                        startPlayback();
                    } else if (currentState == STATE_PAUSED
                            && savedPosition == 0) {
                        MediaPlayerManager.getInstance().mediaPlayer.start();
                        setStateAndUi(STATE_PLAYING);

                        if (notWifiDialog != null && notWifiDialog.isShowing()) {
                            notWifiDialog.dismiss();
                        }
                    }
                }
                CSVideoPlusByAction.this.isWifi = true;
            } else if ("wifi_not_available".equals(intent.getAction())) {
                // wifi_not_available is acted on only when the system also reports that wifi is
                // not connected.
                if (!NetworkUtils.isWifiConnected(context)) {
                    if (CSVideoPlusByAction.this.isWifi) {
                        Log.i("seantest", "断开wifi的广播");
                        if (currentState == STATE_PLAYING || currentState == STATE_PAUSED) {
                            // After 3 s on a worker thread, the check runs on the UI thread. The
                            // dialog, pause and state 3 follow only if some network remains, wifi
                            // is still off, the surface exists and the state is still
                            // STATE_PLAYING or STATE_PAUSED. With no network, nothing here changes
                            // the player. The context must be an Activity.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (NetworkUtils.isNetworkAvailable(context)
                                                        && !NetworkUtils.isWifiConnected(context)
                                                        && !surfaceGone
                                                        && (currentState == STATE_PLAYING || currentState == STATE_PAUSED)) {
                                                    // 不是wifi 直接停止播放
                                                    showNotWifiDialog(context);
                                                    // The position is saved before the pause, so the
                                                    // continue button or a later wifi arrival can resume
                                                    // from it through the state 3 checks.
                                                    savedPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                                                    MediaPlayerManager.getInstance().mediaPlayer.pause();

                                                    // State 3 is the state that onClick's continue
                                                    // branch and the wifi arrival branch test for,
                                                    // together with savedPosition.
                                                    setStateAndUi(3);
                                                }
                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                    // isWifi is cleared at once, before the delayed check runs.
                    CSVideoPlusByAction.this.isWifi = false;
                }
            } else if ("android.intent.action.SCREEN_ON"
                    .equals(intent.getAction())) {

            } else if ("android.intent.action.SCREEN_OFF"
                    .equals(intent.getAction())) {
                // Records the state at screen off, so only playback that was in STATE_PLAYING resumes on
                // unlock.
                CSVideoPlusByAction.this.screenOffState = CSVideoPlusByAction.this.currentState;
                if (currentState == STATE_PLAYING) {
                    MediaPlayerManager.getInstance().mediaPlayer.pause();
                    setStateAndUi(STATE_PAUSED);
                }
            } else if ("android.intent.action.USER_PRESENT"
                    .equals(intent.getAction())) {
                // USER_PRESENT comes after the screen is unlocked. Start resumes the paused player
                // in place; any state other than STATE_PLAYING at screen off leaves it paused.
                if (CSVideoPlusByAction.this.screenOffState == STATE_PLAYING) {
                    MediaPlayerManager.getInstance().mediaPlayer.start();
                    setStateAndUi(STATE_PLAYING);
                }
            }
        }
    }

    /**
     * Picking a share platform pauses playback that is in STATE_PLAYING.
     */
    @Override
    public void onPlatformClick(int type) {
        Log.i("seantest", "onSelectedType");
        if (currentState == STATE_PLAYING) {
            MediaPlayerManager.getInstance().mediaPlayer.pause();
            setStateAndUi(STATE_PAUSED);
        }
    }

    @Override
    public void onShareSuccess2(int type) {
        Log.i("seantest", "onShareSuccess csVideo");
        toggleMute();
    }

    @Override
    public void onShareFailed2(int type) {
        Log.i("seantest", "onShareFailed csVideo");
        toggleMute();
    }

    @Override
    public void onShareCanceled2(int type) {
        Log.i("seantest", "onShareCanceled csVideo");
        toggleMute();
    }
}
