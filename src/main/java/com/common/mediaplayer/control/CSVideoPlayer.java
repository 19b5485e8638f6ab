/*
 * Abstract FrameLayout video view that drives the player held by MediaPlayerManager.getInstance(),
 * turning button taps, seek-bar drags and fullscreen swipes into play, pause, seek and volume
 * changes. setUp stores the video, startPlayback makes this view the manager's callback, starts
 * playback and attaches the surface, and the manager's callbacks (onPrepared2, onCompletion2,
 * onBufferingUpdate2 and the rest) move currentState on through setStateAndUi. While playing, a
 * Timer refreshes the seek bar and time labels every 300 ms on the UI thread and moves the view to
 * STATE_NO_RESPONSE when the position stops advancing with no network. The timers, the fullscreen
 * release flag and the event listener are static, so all instances share them, and subclasses
 * supply the layout that init searches for its views.
 */
package com.common.mediaplayer.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.mediaplayer.listener.BuriedPointListener;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.mediaplayer.ui.CSSurfaceView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.VideoBase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives surface lifecycle, click, touch and seek-bar events itself, so one instance is the
 * listener on its own child views and, once playback starts, the manager's callback as well.
 */
public abstract class CSVideoPlayer extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,MediaPlayerManager.PlayerCallback {
    public static final String TAG = "playertest";

    //播放的状态
    public static final int STATE_PREPARING = 0;
    /**
     * Values held in currentState, together with STATE_PREPARING above; setStateAndUi acts on
     * NORMAL, ERROR, PAUSED and PLAYING and only records the others.
     */
    public static final int STATE_PAUSED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_NORMAL = 4;  //正常状态，就是网络视频还没开始播放（点击播放按钮，开始之前）
    public static final int STATE_ERROR = 5;
    public static final int STATE_COMPLETED = 6; //播放完成的状态
    public static final int STATE_NO_RESPONSE = 7;
    public static final int STATE_ERROR_RETRY= 8;


    /**
     * -1 matches none of the state constants, marking a view that has not been given a video by
     * setUp yet.
     */
    public int currentState = -1;

    public static final int SEEK_TOLERANCE_MS = 2000;  //剩余时长比2000大的认为未播放完毕 小的则认为播放完毕
    public static final int START_DEBOUNCE_MS = 1000;  //同一播放器重复设置视频的最小间隔

    //播放视频需要的一些参数
    public VideoBase currentVideo;      //当前视频
    /**
     * Passed on unchanged, with the video URL, to every buriedPoint report.
     */
    public Object[] extraArgs;          //额外的参数
    /**
     * Captured once in init; the swipe gestures scale their distances against these two sizes.
     */
    protected int screenWidth;          //当前的屏幕宽度
    protected int screenHeight;         //当前的屏幕高度
    public AudioManager audioManager;   //音量管理器

    //UI控件
    public ImageView startButton;   //开始按钮/暂停按钮
    public ImageView fullscreenButton;     //全屏按钮
    public SeekBar seekBar;             //视频进度
    public TextView currentTimeText;           //当前时间
    public TextView totalTimeText;              //总时间
    public ViewGroup bottomLayout;
    public ViewGroup surfaceContainer;
    public ViewGroup topLayout;
    public CSSurfaceView surfaceView;
    public ViewGroup netHintContainer;
    public TextView hintText;      //网络变化的文本提示
    public TextView retryText;
    protected Context context;
    /**
     * Holder of whichever surface is current: replaced by recreateSurfaceView and by
     * surfaceCreated, and handed to the player by setDisplaySurface.
     */
    public SurfaceHolder surfaceHolder;

    //播放状态的控制
    public boolean isFullscreen = false;

    public boolean isBackgroundPlay = false;
    protected static boolean isDetached = false;
    /**
     * Set by onStop so that the next surfaceCreated reattaches the player's display; cleared in
     * restoreSurface.
     */
    protected boolean needsSurfaceRecreate = false;


    /**
     * True while a finger is down on the seek bar; updateProgressUi then leaves the bar where the
     * user is dragging it.
     */
    protected boolean userSeeking = false;

    public static boolean pendingReset = false;

    /**
     * Static flag set when a seek-bar drag ends exactly at the duration; onCompletion2 then
     * reports the completion and clears it instead of checking the remaining time.
     */
    public static boolean autoCompleteRequested = false;


    //计时器
    public static Timer progressTimer;   //全局的播放进度的计时器
    /**
     * Both timers are static, so one player's startProgressTimer or startDismissTimer cancels the
     * timer another instance started.
     */
    protected static Timer dismissTimer; //隐藏音量对话框的计时器

    /**
     * Cleared on entering fullscreen, so the next releaseStaticPlayer call keeps the player alive
     * once and sets this back to true; leaving fullscreen also sets it true again.
     */
    public static boolean shouldReleaseOnBack = true;

    /**
     * Compared with the current time in setUp to ignore a repeated setUp within START_DEBOUNCE_MS
     * on the view that owns the player.
     */
    protected static long lastStartTime = 0;
    /**
     * Playback position remembered whenever the view enters STATE_NO_RESPONSE, whether from an
     * offline seek, an early completion or a stalled position.
     */
    protected int savedPosition = 0;

    /**
     * Horizontal offset of the previous move event, compared with the new one in showSeekDialog to
     * pick the forward or rewind icon; reset to 0 on ACTION_UP.
     */
    private float lastDeltaX = 0;

    public static boolean isTouchLocked = false;      //是否锁定屏幕

    /**
     * Pixels a finger must travel on the surface container before a move counts as a seek or
     * volume gesture.
     */
    protected int touchSlop = 50;

    protected boolean isVolumeGesture = false;     //通过手势的方式操作的音量大小
    protected boolean isSeekGesture = false;       //通过手势的方式操作的视频播放的进度

    protected float touchStartX;
    protected float touchStartY;

    /**
     * Player position and stream volume captured when a gesture is recognised; later moves offset
     * from these values, not from the previous move.
     */
    protected int seekStartPosition;
    protected int startVolume;

    public  Dialog progressDialog;
    public  TextView progressCurrentText;
    public TextView progressDurationText;
    public  ImageView progressIcon;
    /**
     * Target position in ms computed by showSeekDialog during a horizontal swipe and applied with
     * seekTo on ACTION_UP.
     */
    protected int seekTargetMs;
    /**
     * Static, so the listener installed through setJcBuriedPoint receives events from every
     * player; each report checks it for null first.
     */
    protected static BuriedPointListener buriedPoint;
    public int pendingState = 0;
    /**
     * False until setTextAndProgress has done its one-time seek to the current position; cleared
     * again on a normal completion so the next playback syncs once more.
     */
    private boolean hasSeekSynced;

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * this view; message 0 copies the drag target seekTargetPosition into the current time label.
     */
    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 0:
                    currentTimeText.setText(NetworkUtils.formatTime(seekTargetPosition));
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public Dialog volumeDialog;
    public ProgressBar volumeProgressBar;



    /**
     * Both constructors end in init, which calls the subclass's getLayoutId during construction,
     * before the subclass's own field initialisers have run.
     */
    public CSVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public CSVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the subclass layout into this view before looking up children, so every id below
     * must exist in that layout. It then registers this view as listener for its buttons, seek bar
     * and surface container, and joins the surface holder so surfaceCreated and surfaceDestroyed
     * arrive here.
     */
    protected void init(Context context) {
        this.context = context;
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.cls_iv_start);
        fullscreenButton = findViewById(R.id.cls_iv_fullscreen);
        seekBar = findViewById(R.id.cls_progress);
        currentTimeText = findViewById(R.id.cls_tv_current);
        totalTimeText = findViewById(R.id.cls_tv_total);
        bottomLayout = findViewById(R.id.cls_layout_bottom);
        surfaceContainer = (RelativeLayout) findViewById(R.id.cls_rl_surface_container);  //视频的画面显示容器
        topLayout = findViewById(R.id.cls_layout_top);                  //其实就是标题栏/顶部栏
        surfaceView = findViewById(R.id.cls_surfaceView);
        netHintContainer = (RelativeLayout) findViewById(R.id.cls_rl_net_hint_container);    //网络变化提示栏
        hintText = findViewById(R.id.cls_tv_hint);
        retryText = findViewById(R.id.cls_tv_retry);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);                    //surfaceview的一些回调，界面的初始化等一些工作都在这里集中处理
        surfaceView.setZOrderOnTop(false);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        startButton.setOnClickListener(this);                //播放/暂停按钮的点击事件
        fullscreenButton.setOnClickListener(this);            //全屏按钮的点击事件
        seekBar.setOnSeekBarChangeListener(this);             //播放进度的改变监听
        bottomLayout.setOnClickListener(this);
        netHintContainer.setClickable(false);
        retryText.setOnClickListener(this);
        seekBar.setOnTouchListener(this);
        surfaceContainer.setOnTouchListener(this);

        //屏幕尺寸
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        //获取音量控制器
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Static setter, so it replaces the listener for all player instances at once.
     */
    protected static void setJcBuriedPoint(BuriedPointListener jcBuriedPointListener) {
        buriedPoint = jcBuriedPointListener;
    }

    /**
     * 设置播放的视频
     *
     * @param video           视频对象
     * @param extraArgs       额外的参数
     */

    public void setUp(VideoBase video, Object... extraArgs){
        // Debounce: when this view already owns the player and lastStartTime lies under 1000 ms
        // back, the call is dropped and the current video and state stay. Example: lastStartTime
        // 10 000, now 10 600, difference 600 < 1000, so it returns.
        if(MediaPlayerManager.getInstance().callback == this && System.currentTimeMillis() - lastStartTime < START_DEBOUNCE_MS){
            return;
        }
        currentState = STATE_NORMAL;
        pendingReset = false;
        currentVideo = video;
        this.extraArgs = extraArgs;
        // Entering NORMAL releases the shared player when this view is its callback, so a new
        // video on the owning view stops the old one; onPrepareUi then lets subclasses adjust
        // their widgets.
        setStateAndUi(STATE_NORMAL);
        onPrepareUi();
    }

    /**
     * 按当前的播放状态刷新界面
     */
    public void refresh() {
        // Re-runs the side effects of the current state, so calling it while PLAYING or PAUSED
        // restarts the progress timer, and while NORMAL it may release the player.
        setStateAndUi(currentState);
    }

    /**
     * 设置视频后供子类做一些控件显示的准备工作
     */
    protected void onPrepareUi() {
    }

    /**
     * 改变当前的播放状态
     * @param state
     */
    protected void setStateAndUi(int state){
        Log.i(TAG, "setStateAndUi: -----------"+state);
        currentState = state;
        switch (currentState){
            case STATE_NORMAL:
                //类似静止的初始状态
                if(MediaPlayerManager.getInstance().callback==this){
                    MediaPlayerManager.getInstance().mediaPlayer.release();
                }
                break;
            case STATE_PREPARING:
                break;
            // ERROR releases the player without the ownership check that NORMAL makes.
            case STATE_ERROR:
                //视频播放错误
                MediaPlayerManager.getInstance().mediaPlayer.release();
                break;
            case STATE_PAUSED:
                // PAUSED and PLAYING both restart the progress timer; its task redraws only while
                // PLAYING, so a paused view keeps showing its last position.
                startProgressTimer();
                break;
            case STATE_PLAYING:
                startProgressTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The start button acts on currentState: NORMAL or ERROR start playback, PLAYING pauses,
        // PAUSED resumes, and the remaining states do nothing once the URL check has passed.
        int id = view.getId();
        if (id == R.id.cls_iv_start) {
            //播放/暂停按钮的点击事件
            Log.i(TAG, "父onClick: ivStart CUREENT_STATE = " + currentState);
            //有视频的情况下才能点击
            if (TextUtils.isEmpty(currentVideo.getVideoUrl())) {
                // An empty URL stops here in every state, so pausing and resuming also need a URL.
                Toast.makeText(getContext(), "No url", Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == STATE_NORMAL || currentState == STATE_ERROR) {
                // Starting from NORMAL is reported as a start click, starting from ERROR as a
                // retry after an error.
                if(buriedPoint!=null&&currentState==STATE_NORMAL){
                    buriedPoint.onClickStartIcon(currentVideo.getVideoUrl(), extraArgs);
                }else if(buriedPoint!=null){
                    buriedPoint.onClickStartError(currentVideo.getVideoUrl(), extraArgs);
                }
                startPlayback();
            } else if (currentState == STATE_PLAYING) {
                // Pausing keeps this view as callback; reports are sent only while it owns the
                // player.
                MediaPlayerManager.getInstance().mediaPlayer.pause();
                setStateAndUi(STATE_PAUSED);
                MediaPlayerManager.getInstance().isPrepared=true;
                if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                    if (isFullscreen) {
                        buriedPoint.onClickStopFullscreen(currentVideo.getVideoUrl(), extraArgs);
                    }else {
                        buriedPoint.onClickStop(currentVideo.getVideoUrl(), extraArgs);
                    }
                }
            } else if (currentState == STATE_PAUSED) {
                if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                    if (isFullscreen) {
                        buriedPoint.onClickResumeFullscreen(currentVideo.getVideoUrl(), extraArgs);
                    }else {
                        buriedPoint.onClickResume(currentVideo.getVideoUrl(), extraArgs);
                    }
                }
                // Resuming calls start directly without preparing again, and PLAYING then restarts
                // the progress timer.
                MediaPlayerManager.getInstance().mediaPlayer.start();
                setStateAndUi(STATE_PLAYING);
                MediaPlayerManager.getInstance().isPrepared=false;
            }
        } else if (id == R.id.cls_iv_fullscreen) {
            //全屏按钮的点击事件
            if (isFullscreen) {
                if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                    buriedPoint.onQuitFullscreen(currentVideo.getVideoUrl(), extraArgs);
                }
                // Only flags change in this branch: leaving fullscreen restores release on back,
                // entering it suspends release for one releaseStaticPlayer call.
                shouldReleaseOnBack=true;
                isFullscreen = false;
            } else {
                isFullscreen = true;
                if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                    buriedPoint.onEnterFullscreen(currentVideo.getVideoUrl(), extraArgs);
                }
                shouldReleaseOnBack=false;
            }
        } else if (id == R.id.cls_rl_surface_container) {
            //视频出错
            if (currentState == STATE_ERROR) {
                // A click on the surface container only acts after an error, where it retries
                // playback.
                if (buriedPoint != null) {
                    buriedPoint.onClickStartError(currentVideo.getVideoUrl(), extraArgs);
                }
                startPlayback(); //不是按钮，但是也可以发起重新加载
            }
        }
    }


    /**
     * 开始播放
     */
    protected void startPlayback() {
        // The previous owner, possibly another player view, gets onStart before ownership moves.
        // When it is a CSVideoPlayer this cancels its timer, clears its progress and returns it to
        // NORMAL, and because it is still the callback at that moment, that NORMAL transition also
        // releases the shared player before play runs.
        if (MediaPlayerManager.getInstance().callback != null) {
            MediaPlayerManager.getInstance().callback.onStart();
        }
        MediaPlayerManager.getInstance().callback = this;
        MediaPlayerManager.getInstance().play(getContext(), currentVideo.getVideoUrl());
        // onPrepared2 starts the player only while the state is PREPARING, so setting it here is
        // what lets preparation finish into PLAYING.
        setDisplaySurface();

        //设置播放的UI
        setStateAndUi(STATE_PREPARING);
    }

    /**
     * Same steps as startPlayback but without notifying the previous owner, so nothing is released
     * or reset before play.
     */
    protected void restartPlayback() {
        MediaPlayerManager.getInstance().callback = this;
        MediaPlayerManager.getInstance().play(getContext(), currentVideo.getVideoUrl());
        setDisplaySurface();

        //设置播放的UI
        setStateAndUi(STATE_PREPARING);
    }

    /**
     * Replaces the surface with a new CSSurfaceView that fills and is centred in the container;
     * the new surface's surfaceCreated later reattaches the player through restoreSurface when one
     * of its flags asks for it.
     */
    public void recreateSurfaceView() {
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        surfaceView = new CSSurfaceView(getContext());
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceContainer.addView(surfaceView, layoutParams);
    }

    /***************************************************************View Event***************************************************************/
    //手势判断事件-----------------------------------------------------------------------------
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Surface container touches become fullscreen seek or volume swipes; seek-bar touches
        // apply the target computed in onProgressChanged. Returning false at the end lets the
        // touched view also handle the event, so the seek bar still follows the finger.
        int id = v.getId();
        float x = event.getX();     //位移中的x坐标
        float y = event.getY();     //位移中的y坐标

        //屏幕滑动事件
        if (id == R.id.cls_rl_surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Gesture flags are cleared on each new touch, so one swipe is decided once as
                    // either a seek or a volume change.
                    touchStartX = x;
                    touchStartY = y;
                    isVolumeGesture = false;
                    isSeekGesture = false;
                    startProgressTimer();       //触屏移动时，开始计时
                    break;             //代表是手指放到屏幕上，零位移
                case MotionEvent.ACTION_MOVE: {     //代表是手指在移动屏幕
                    float deltaX = x - touchStartX;
                    float deltaY = y - touchStartY;

                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    //只有全屏时才能滑动快进和改变音量
                    if (isFullscreen) {
                        //要开启快进/音量 都是要在移动超过50之后的
                        if (!isSeekGesture && !isVolumeGesture && (absDeltaX > touchSlop || absDeltaY > touchSlop)) {
                            // Horizontal wins when both axes pass the slop. Example with touchSlop
                            // 50: dx 60, dy 80 becomes a seek; dx 30, dy 80 becomes a volume
                            // change. A horizontal swipe outside PLAYING or PAUSED sets neither
                            // flag and stays undecided.
                            if (absDeltaX >= touchSlop) {
                                if (currentState == STATE_PLAYING || currentState == STATE_PAUSED) {
                                    isSeekGesture = true;
                                    // Seek offsets are measured from the position at the moment of
                                    // recognition, not from the position at ACTION_DOWN.
                                    seekStartPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                                    if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this)
                                        buriedPoint.onTouchScreenSeekPosition(currentVideo.getVideoUrl(), extraArgs);
                                }
                            } else {
                                isVolumeGesture = true;
                                //当前的音量大小
                                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this)
                                    buriedPoint.onTouchScreenSeekVolume(currentVideo.getVideoUrl(), extraArgs);
                            }
                        }
                    }
                    //滑动改变进度
                    if (isSeekGesture && isFullscreen) {
                        // deltaX is the total offset since ACTION_DOWN, so each move recomputes
                        // the target from seekStartPosition; lastDeltaX keeps the previous total
                        // for choosing the icon.
                        showSeekDialog(deltaX);
                        lastDeltaX = deltaX;
                    }
                    //滑动改变音量
                    if (isVolumeGesture && isFullscreen) {
                        // Screen y grows downward, so negating deltaY makes an upward swipe
                        // positive and raises the volume; the hide timer is cancelled while the
                        // finger moves.
                        adjustVolume(-deltaY);
                        cancelDismissTimer();
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                    // ACTION_UP closes the seek dialog at once, but the volume dialog only after
                    // the 5 s dismiss timer.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    startDismissTimer();
                    lastDeltaX = 0;

                    if (isSeekGesture) {
                        // The swipe target is applied only now, then the bar jumps to its
                        // percentage. Example: 150 000 ms of 600 000 ms gives 25; a duration of 0
                        // is replaced by 1 to avoid dividing by zero.
                        MediaPlayerManager.getInstance().mediaPlayer.seekTo(seekTargetMs);
                        int duration = MediaPlayerManager.getInstance().mediaPlayer.getDuration();
                        int progress = seekTargetMs * 100 / (duration == 0 ? 1 : duration);
                        seekBar.setProgress(progress);
                    }
                    startProgressTimer();
                    // This report fires on every ACTION_UP over the surface while the view owns
                    // the player, including after a volume swipe or a plain tap.
                    if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                        if (isFullscreen) {
                            buriedPoint.onClickSeekbarFullscreen(currentVideo.getVideoUrl(), extraArgs);
                        }else {
                            buriedPoint.onClickSeekbar(currentVideo.getVideoUrl(), extraArgs);
                        }
                    }
                    break;
            }
        }

        //进度条的滑动
        if (id == R.id.cls_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While true, the periodic refreshes leave the bar under the user's finger.
                    userSeeking = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    userSeeking = false;
                    //没有网络且拖动超过已缓冲的位置时，进入无响应状态
                    if(!NetworkUtils.isNetworkConnected(context) && seekBar.getProgress()>seekBar.getSecondaryProgress()){
                        setStateAndUi(STATE_NO_RESPONSE);
                        savedPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
                    }

                    // -1 means the progress has not changed since the last lift; it is reset
                    // below, so a later touch that changes nothing seeks nothing.
                    if (seekTargetPosition >= 0) {
                        // From PAUSED the drop also resumes playback; in any other state it only
                        // seeks.
                        if (currentState == STATE_PAUSED) {
                           MediaPlayerManager.getInstance().mediaPlayer.start();
                            MediaPlayerManager.getInstance().mediaPlayer.seekTo(seekTargetPosition);
                            setStateAndUi(STATE_PLAYING);
                        }else {
                            int duration = MediaPlayerManager.getInstance().mediaPlayer.getDuration();
                            // A drag to 100% makes the target equal the duration (600 000 * 100 /
                            // 100 = 600 000) and is treated as finishing: after 200 ms
                            // autoCompleteRequested is set and onCompletion2 runs its reporting
                            // branch instead of a seek.
                            if(duration==seekTargetPosition){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoCompleteRequested = true;
                                        onCompletion2();
                                    }
                                }, 200);
                            }else {
                                MediaPlayerManager.getInstance().mediaPlayer.seekTo(seekTargetPosition);
                            }
                        }
                        Log.i(TAG, "onTouch mSeekTime = " + seekTargetPosition);
                        seekTargetPosition = -1;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Builds the dialog once and reuses it, placed at the top centre. The target is
     * seekStartPosition plus the swipe's share of the screen width applied to the duration, so one
     * full-width swipe spans the whole video. Example: duration 600 000 ms, width 1080 px, start
     * 60 000, deltaX 270 gives 60 000 + 150 000 = 210 000.
     */
    private void showSeekDialog(float deltaX) {
        if (progressDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cs_progress_dialog, null);
            progressCurrentText = dialogView.findViewById(R.id.tv_current);
            progressDurationText = dialogView.findViewById(R.id.tv_duration);
            progressIcon = dialogView.findViewById(R.id.duration_image_tip);

            progressDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            progressDialog.setContentView(dialogView);
            // These flags keep the dialog from taking focus or touches, so move events keep
            // reaching the surface container.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.y = getResources().getDimensionPixelOffset(R.dimen.jc_progress_dialog_margin_top);
            progressDialog.getWindow().setAttributes(layoutParams);

        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        int duration = MediaPlayerManager.getInstance().mediaPlayer.getDuration();
        //将srcollings的距离转换为播放的进度
        int totalProgress = (int) (seekStartPosition + duration * deltaX / screenWidth);
        seekTargetMs = totalProgress;
        // The current-time text only updates while the target is below the duration, but
        // seekTargetMs keeps the raw value either way.
        if (totalProgress < duration) {
            progressCurrentText.setText(NetworkUtils.formatTime(totalProgress));
        }
        progressDurationText.setText(" / " + NetworkUtils.formatTime(duration));
        // The icon compares this offset with the previous one: moving right of the last move shows
        // fast forward, moving left shows rewind. Example: deltaX 100 after 120 shows rewind even
        // though the total offset is still forward.
        if (deltaX > 0) {
            if (lastDeltaX > deltaX) {
                progressIcon.setImageResource(R.drawable.video_fast_rewind);
            } else {
                progressIcon.setImageResource(R.drawable.video_fast_forward);
            }
        } else {
            if (lastDeltaX < deltaX) {
                progressIcon.setImageResource(R.drawable.video_fast_forward);
            } else {
                progressIcon.setImageResource(R.drawable.video_fast_rewind);
            }
        }

    }

    /**
     * 展示音量的对话框
     */
    public void showVolumeDialog(long time) {
        // Shows the current music level as a percentage without changing it, and does nothing when
        // audioManager is null. Example: level 6 of a maximum 15 gives 100 * 6 / 15 = 40. It
        // builds the same dialog as adjustVolume when neither has built it yet.
        if (this.audioManager != null) {
            int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float percent = 100.0F * ((float)this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume);
            if (this.volumeDialog == null) {
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cs_volume_dialog, null);
                this.volumeProgressBar = (ProgressBar) dialogView.findViewById(R.id.volume_progressbar);
                this.volumeDialog = new Dialog(getContext(), R.style.cs_style_dialog_progress);
                this.volumeDialog.setContentView(dialogView);
                this.volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                this.volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this.volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                WindowManager.LayoutParams layoutParams = this.volumeDialog.getWindow().getAttributes();
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                layoutParams.x = getContext().getResources().getDimensionPixelOffset(R.dimen.jc_volume_dialog_margin_left);
                this.volumeDialog.getWindow().setAttributes(layoutParams);
            }
            if (!this.volumeDialog.isShowing()){
                Log.i(TAG, "showVolumDialog: press = "+percent);
                this.volumeDialog.show();
            }
            this.volumeProgressBar.setProgress((int)percent);
        }
    }

    /**
     * Sets the music stream to startVolume plus a step count scaled so that a swipe of one third
     * of the screen height covers the whole range. Example: maximum 15, height 1920, a 640 px
     * upward swipe gives 15 * 640 * 3 / 1920 = 15 steps.
     */
    private void adjustVolume(float swipeUpDistance) {
        if (volumeDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cs_volume_dialog, null);
            volumeProgressBar = dialogView.findViewById(R.id.volume_progressbar);

            volumeDialog = new Dialog(getContext(), R.style.cs_style_dialog_progress);
            volumeDialog.setContentView(dialogView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = volumeDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            layoutParams.x = getContext().getResources().getDimensionPixelOffset(R.dimen.jc_volume_dialog_margin_left);
            volumeDialog.getWindow().setAttributes(layoutParams);
        }

        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        //max volume
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int index = (int) ((maxVolume * swipeUpDistance * 3) / screenHeight);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + index, 0);

        // The percent adds the starting share, computed in integer math, to the swipe share and is
        // not clamped here. Example: start 5 of 15 gives 500 / 15 = 33, plus 640 * 300 / 1920 =
        // 100, giving 133.
        int volumePercent = (int) (startVolume * 100 / maxVolume + swipeUpDistance * 3 * 100 / screenHeight);
        volumeProgressBar.setProgress(volumePercent);
    }
    // SeekBar的拖动的过程-----------------------------------------------------------------------------
    private int seekTargetPosition = -1;
    /**
     * Only user changes count: the percent becomes a target in ms, kept until the finger lifts,
     * and the label updates through progressHandler. Example: progress 25 of a 600 000 ms video
     * gives 150 000. Exceptions from the player are printed and ignored, leaving the previous
     * target.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
             try {
                 //获取目标位置的时间
                 int duration = MediaPlayerManager.getInstance().mediaPlayer.getDuration();
                 seekTargetPosition = duration * progress / 100;

                 Message message = new Message();
                 message.what = 0;
                 progressHandler.sendMessage(message);

                 Log.i(TAG, "onProgressChanged: time = "+seekTargetPosition);
             }catch (Exception e){
                 e.printStackTrace();
             }
         }
    }
    /**
     * Drag start and end are handled in onTouch through the seek bar's ACTION_DOWN and ACTION_UP
     * instead.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}


    //surfaceView回调事件-----------------------------------------------------------------------------
    public boolean surfaceNeedsRebuild = false;
    /**
     * Set when the surface goes away and cleared in restoreSurface; surfaceNeedsRebuild above
     * marks that setDisplay failed and must be retried on the next surface.
     */
    private boolean surfaceDestroyed = false;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG,"parent surfaceCreated");
        // The holder is stored before restoreSurface so that any reattachment uses the new
        // surface.
        surfaceHolder = holder;
        restoreSurface();
    }

    public void restoreSurface(){

        // Each flag can trigger its own setDisplaySurface, so the player may be attached more than
        // once in one pass, and in fullscreen it is reattached on every new surface.
        if (surfaceNeedsRebuild){
            surfaceNeedsRebuild = false;
            setDisplaySurface();
        }
        if (isFullscreen){
            setDisplaySurface();
        }
        if(needsSurfaceRecreate){
            needsSurfaceRecreate = false;
            setDisplaySurface();
        }

        surfaceDestroyed = false;
    }

    /**
     * On IllegalArgumentException or IllegalStateException from setDisplay the container gets a
     * fresh surface and surfaceNeedsRebuild is set, so that surface's surfaceCreated retries the
     * attachment; other exceptions propagate.
     */
    public void setDisplaySurface(){
        try {
            MediaPlayerManager.getInstance().mediaPlayer.setDisplay(surfaceHolder);
        }catch (IllegalArgumentException e){
            Log.i(TAG,"recreate surfaceview from IllegalArgumentException  e="+e.getMessage());
            surfaceNeedsRebuild = true;
            recreateSurfaceView();
            e.printStackTrace();
        }catch (IllegalStateException e){
            Log.i(TAG,"recreate surfaceview from IllegalStateException");
            surfaceNeedsRebuild = true;
            recreateSurfaceView();
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //界面销毁，surfaceview也会随之销毁
        cancelProgressTimer();
        // The progress timer stops with the surface; surfaceCreated does not restart it, only
        // later state changes or touches do.
        surfaceDestroyed = true;
    }


    //媒体播放器回调接口----------------------------------------------------------------------------
    @Override
    public void onPrepared2() {
        // Preparation turns into playback only while the view is still PREPARING; if the state
        // moved on meanwhile, the prepared player is left unstarted. setStateAndUi(PLAYING) starts
        // the timer again, replacing the one started just above.
        if(currentState==STATE_PREPARING){
            //开始播放
            MediaPlayerManager.getInstance().mediaPlayer.start();
            startProgressTimer();   //开始播放计时开始
            setStateAndUi(STATE_PLAYING);        //开始UI更新
        }
    }

    @Override
    public void onCompletion2() {
     //这里处理进度条的剩余的问题
        if(autoCompleteRequested){
            // Seek-bar drag to the end: completion is reported once and the flag cleared, without
            // resetting the view.
            if (buriedPoint != null) {
                buriedPoint.onAutoComplete(currentVideo.getVideoUrl(), extraArgs);
            }
            autoCompleteRequested = false;
        }else if(SEEK_TOLERANCE_MS <Math.abs(MediaPlayerManager.getInstance().mediaPlayer.getDuration()-MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition())){
            savedPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
            setStateAndUi(STATE_NO_RESPONSE);
        }else {
            if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                if (isFullscreen) {
                    buriedPoint.onAutoCompleteFullscreen(currentVideo.getVideoUrl(), extraArgs);
                } else {
                    buriedPoint.onAutoComplete(currentVideo.getVideoUrl(), extraArgs);
                }
            }
            // A normal end clears the one-time position sync and resets the view through onStart,
            // which releases the player when this view owns it.
            hasSeekSynced = false;
            onStart();
        }

    }

    /**
     * 停止计时，重置进度UI并回到初始状态
     */
    @Override
    public void onStart() {
        // Also called on this view when another view takes over the player or releaseStaticPlayer
        // runs, so its timer, progress and state are all reset.
        cancelProgressTimer();
        resetProgressUi();
        setStateAndUi(STATE_NORMAL);
    }

    @Override
    public void onSeekComplete2() {

    }

    /**
     * 出现错误信息
     */
    @Override
    public void onError2(int what, int extra) {
        Log.i(TAG, "onError: ------------- what = "+what+" extra = "+extra);
    }

    @Override
    public void onVideoSizeChanged2() {
        // A size of zero in either dimension is skipped; otherwise the surface buffer is fixed to
        // the video size and the view laid out again.
        int vWidth = MediaPlayerManager.getInstance().videoWidth;
        int vHeight = MediaPlayerManager.getInstance().videoHeight;
        if (vWidth != 0 && vHeight != 0) {
            surfaceHolder.setFixedSize(vWidth, vHeight);
            surfaceView.requestLayout();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBufferingUpdate2(int percent) {
        Log.d("a", "------secProgress="+percent);

        // The buffering percent becomes the secondary progress only once the view is past NORMAL
        // and PREPARING; the call also refreshes the position labels and the stall counter.
        if (currentState != STATE_NORMAL && currentState != STATE_PREPARING){
            setTextAndProgress(percent);
        }
    }

    @Override
    public void onStop() {
        // The flag makes the next surfaceCreated reattach the display; re-applying the current
        // state restarts the timer when PLAYING or PAUSED.
        needsSurfaceRecreate = true;
        setStateAndUi(currentState);       //最后的按钮根据当前播放器的状态对应
    }

    //计时器的实现 带来界面ui的更新-----------------------------------------------------------------------------
    protected void startProgressTimer() {
        // The old timer is cancelled and a fresh Timer made each time, because a cancelled Timer
        // cannot schedule again. The task runs every 300 ms on the timer thread and posts the
        // refresh to the UI thread, which needs the context to be an Activity; otherwise nothing
        // refreshes.
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(getContext()!=null&&getContext() instanceof Activity){
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(currentState == STATE_PLAYING){
                                // Periodic refreshes pass 0, which updateProgressUi treats as
                                // keeping the current secondary progress.
                                setTextAndProgress(0);
                            }
                        }
                    });
                }
            }
        }, 0, 300);
    }

    protected void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * 更新UI
     * @param secProgress
     */
    protected void setTextAndProgress(int secProgress) {
        //播放中的ui控制，关于进度条
        int position = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
        //首次更新时同步一次播放位置
         if(!hasSeekSynced){
             // The first refresh after playback begins seeks once to the position already reached,
             // when it is past 1 ms; errors there are printed and skipped.
             hasSeekSynced = true;
             try {
                 if (MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition()>1){
                     MediaPlayerManager.getInstance().mediaPlayer.seekTo(MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition());
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
         }

        int duration = MediaPlayerManager.getInstance().mediaPlayer.getDuration();
        // Percent of the duration, with 0 replaced by 1. Example: 150 000 of 600 000 ms gives 25.
        int currentProgress = position * 100 / (duration == 0 ? 1 : duration);
        updateProgressUi(currentProgress, secProgress, position, duration);
    }

    /**
     * 最后专门统一更新ui
     * @param progress              seek跟随着更新
     * @param secProgress           netcache 二级缓存的跟随更新
     * @param currentTime           当前文本
     * @param totalTime             总文本
    */
    protected void updateProgressUi(int progress, int secProgress, int currentTime, int totalTime) {
        // A progress of 0 leaves the bar unchanged, as does a drag in progress; a secondary value
        // of 0 likewise keeps the last buffering value.
        if (!userSeeking && progress != 0) {
            seekBar.setProgress(progress);
        }
        if (secProgress != 0) {
            seekBar.setSecondaryProgress(secProgress);
        }
        currentTimeText.setText(NetworkUtils.formatTime(currentTime));
        totalTimeText.setText(NetworkUtils.formatTime(totalTime));
        //播放位置
        if (lastPlayedPosition == currentTime) {
            onPlatformClick(currentTime);
        } else {
            stallCount = 0;
        }
        lastPlayedPosition = currentTime;
    }

    /**
     * Position from the previous updateProgressUi call, used to detect a position that stops
     * moving.
     */
    private int lastPlayedPosition = 0;
    private int stallCount = 0;
    // 播放位置未变化时计数，超过30次且无网络则视为无响应
    private void onPlatformClick(int currentTime) {
        // After more than 30 unchanged updates with no network, the view saves the position,
        // enters NO_RESPONSE and stops the timer; with a network the count keeps growing without
        // effect.
        stallCount++;
        if (stallCount > 30 && !NetworkUtils.isNetworkConnected(context)) {
            stallCount = 0;
            lastPlayedPosition = 0;

            savedPosition = MediaPlayerManager.getInstance().mediaPlayer.getCurrentPosition();
            setStateAndUi(STATE_NO_RESPONSE);
            cancelProgressTimer();
            Log.i(TAG,"无响应");
        }
    }

    /**
     * 重置进度UI
     */
    protected void resetProgressUi() {
        // Returns the bar, the buffer bar and both time labels to zero, as after a completion or a
        // takeover by another view.
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeText.setText(NetworkUtils.formatTime(0));
        totalTimeText.setText(NetworkUtils.formatTime(0));
    }




    /**
     * Static: acts on the shared player and its current owner. When release is allowed it frees
     * the player and resets the owner through onStart; when fullscreen suspended release, the call
     * only re-arms it for the next time.
     */
    public static void releaseStaticPlayer() {
        //普通播放完全停止的时候
        if (shouldReleaseOnBack) {
            MediaPlayerManager.getInstance().mediaPlayer.release();
            if(MediaPlayerManager.getInstance().callback!=null){
                MediaPlayerManager.getInstance().callback.onStart();
            }
        } else {
            shouldReleaseOnBack = true;
        }
    }

    /**
     * 开始计时隐藏音量的对话框
     */
    public void startDismissTimer(){
        // After 5000 ms the volume dialog is dismissed on the UI thread unless the state is NORMAL
        // or ERROR by then; each call restarts the countdown, and adjustVolume cancels it while a
        // swipe continues.
        cancelDismissTimer();
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
               if(getContext() != null&&getContext() instanceof Activity){
                   ((Activity) getContext()).runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           if (currentState != STATE_NORMAL && currentState != STATE_ERROR) {
                               if (volumeDialog != null && volumeDialog.isShowing()) {
                                   volumeDialog.dismiss();
                               }
                           }
                       }
                   });
               }
            }
        }, 5000);
    }


    public void cancelDismissTimer(){
        if(dismissTimer != null){
            dismissTimer.cancel();
        }
    }

    /**
     * Layout inflated by init; it must contain every id looked up there.
     */
    public abstract int getLayoutId();

}
