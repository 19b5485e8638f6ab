/*
 * Adds a standard control overlay on top of the base player view. It binds the title, back,
 * praise, share and mute buttons and the loading bar. setStateAndUi maps each player state onto
 * routines that show or hide the top bar, bottom bar, mute button, loading bar and error hint, and
 * updateStartImage picks the start icon. Touches and clicks restart a five-second timer that fades
 * the controls on the UI thread, unless the state is STATE_NORMAL or state 5. setUp needs a title
 * in its varargs, pauses the music service when it reports state 2, hands the video id to the
 * shared MediaPlayerManager and reports a statistics record.
 */
package com.common.mediaplayer.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.mediaplayer.listener.VideoClickListener;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AnimateUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.MovieVideoStatisticsModel;
import com.allevo.qiyu.ui.model.entity.VideoBase;

import java.util.Timer;
import java.util.TimerTask;

public class CSVideoPlusByUI extends CSVideoPlayer {

    public ImageView backButton;
    public ImageView backNotNetButton;
    public TextView titleView;
    public ImageView praiseButton; //点赞
    public ImageView shareButton;
    public ImageView muteButton;  //控制是否静音
    /**
     * Set by setPauseState; when true, updateStartImage and setPauseState choose the darker icon
     * variants.
     */
    private boolean dimmed = false;
    private MovieVideoStatisticsModel playRecorder;//记录数据
    /**
     * Static, so all instances share one hide timer: scheduling on any view cancels a hide still
     * pending from another view.
     */
    protected static Timer hideTimer; //自动控制ui隐藏的timer
    /**
     * Only toggleControlsMinScreen reads this flag; showPlayingUi and the hide task change the
     * mute button regardless of it.
     */
    public boolean keepMuteVisible = true;  //播放的时候,是否显示mutebutton
    public ProgressBar loadingBar; //每一条videoitem中的video,当点击播放之后会出现这个load中的动画

    public CSVideoPlusByUI(Context context) {
        super(context);
    }

    public CSVideoPlusByUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.context = context;
        titleView = (TextView) findViewById(R.id.cls_tv_title);
        backButton = (ImageView) findViewById(R.id.cls_iv_back);
        backNotNetButton = (ImageView) findViewById(R.id.cls_iv_back_not_net);
        praiseButton = (ImageView) findViewById(R.id.cls_iv_praise);
        shareButton = (ImageView) findViewById(R.id.cls_iv_share);
        muteButton = (ImageView) findViewById(R.id.cls_iv_mute);
        loadingBar = (ProgressBar) findViewById(R.id.cls_loading_bar);

        backButton.setOnClickListener(this);
        backNotNetButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        playRecorder = new MovieVideoStatisticsModel();
    }

    @Override
    protected void onPrepareUi() {
        super.onPrepareUi();
        if (currentVideo != null) {
            String isPraise = currentVideo.getIsPraise();
            // A flag of "1" shows the pressed praise icon and any other non-empty value shows the
            // other icon; a null or empty flag leaves the current icon untouched.
            if (!TextUtils.isEmpty(isPraise)){//点赞状态
                praiseButton.setImageResource("1".equals(isPraise)?R.drawable.fanmovie_zan_press_new:R.drawable.zan_new_night);
            }
        }

    }

    @Override
    public void setUp(VideoBase video, Object... objects) {
        if (objects.length == 0) {
            return;
        }
        super.setUp(video, objects);
        // Pausing music is best effort: any exception from the service manager is printed and
        // setup goes on.
        try {
            /*判断当前在播放音乐,暂停播放*/
            if (MainApplication.mServiceManager.getPlayState() == 2) {
                MainApplication.mServiceManager.pause();
                NotifyManager.getInstance().notify(null, "music_recomment_hide");//隐藏下面的音乐条
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The video must be non-null here, since its id is read without a check.
        MediaPlayerManager.getInstance().videoId = video.getId();
        titleView.setText(objects[0].toString());
        // Outside fullscreen the top bar is hidden at once; in fullscreen its visibility is left
        // as it was.
        if (isFullscreen) {
            fullscreenButton.setImageResource(R.drawable.video_shrink);
        } else {  //非全屏时隐藏topLayout
            fullscreenButton.setImageResource(R.drawable.video_enlarge);
            topLayout.setVisibility(View.GONE);
        }
        //记录日志
        if (!TextUtils.isEmpty(video.getId())) {
            playRecorder.reportVideoStatistics(video.getId());
        }
    }

    /**
     * Only assigns the inherited savedPosition; the player is not seeked here.
     */
    public void setCurPosition(int position){
        this.savedPosition = position;
    }


    @Override
    public int getLayoutId() {
        return R.layout.cs_layout_standard;
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        Log.i("seantest", "CSUI: CURRENT_STATE = "+currentState);
        switch (currentState) {
            case STATE_PREPARING: //ui变为加载中
                showPreparingUi();
                scheduleAutoHide();
                break;
            case STATE_PAUSED://ui变为正在出新的video,loading的小圆点消失
                showPreparingLoading();
                cancelAutoHide();
                break;
            case STATE_PLAYING:
                hideLoading();//ui变为正在播放
                scheduleAutoHide();
                break;
            // No auto-hide here; the hide task skips STATE_NORMAL and state 5 anyway.
            case STATE_NORMAL:
                showPlayingUi();
                break;
            case 5://ui变为播放完成
                showCompletedUi();
                break;
            case STATE_NO_RESPONSE://ui变为播放出现错误
                showErrorUi();
                cancelAutoHide();
                break;
            // Stops the hide and dismiss timers and leaves the visibility of every view as it is.
            case STATE_ERROR_RETRY:
                cancelAutoHide();
                cancelDismissTimer();
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.cls_rl_surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // In small screen the bars toggle on ACTION_DOWN; in fullscreen they toggle on
                    // ACTION_UP instead, once seek and volume gestures are ruled out.
                    if (!isFullscreen) {
                        if (currentState != STATE_NO_RESPONSE){
                            toggleControlsMinScreen();
                        }
                    }

                    if (currentState != STATE_NO_RESPONSE){
                        scheduleAutoHide();
                    }
                    // Analytics fire only while this view is the manager's callback, so a tap on a
                    // view that is not the current player reports nothing.
                    if (buriedPointListener != null && MediaPlayerManager.getInstance().callback == this) {
                        if (isFullscreen) {
                            buriedPointListener.onClickBlankFullscreen(currentVideo.getVideoUrl(), extraArgs);
                        } else {
                            buriedPointListener.onClickBlank(currentVideo.getVideoUrl(), extraArgs);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isSeekGesture){
                        final int duration = (MediaPlayerManager.getInstance().mediaPlayer.getDuration());
                        final int progress = seekTargetMs * 100 / (duration == 0 ? 1 : duration);
                    }
                    // Fullscreen taps toggle the bars only on release, and only when the touch was
                    // neither a seek nor a volume drag and the state is not STATE_NO_RESPONSE.
                    if (isFullscreen && !isSeekGesture && !isVolumeGesture && currentState != STATE_NO_RESPONSE) {
                        toggleControls();
                    }
                    scheduleAutoHide();
                    break;
            }
        }
        // Dragging the progress bar keeps the controls up: the countdown stops on press and
        // restarts on release or cancel.
        if (id == R.id.cls_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAutoHide();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scheduleAutoHide();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View view) {
        cancelAutoHide();
        scheduleAutoHide();
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.cls_iv_start) {
            Log.i("seantest", "\u5b50onClick: ivStart CURRENT_STATE = "+currentState);
            // With no URL only a toast is shown; playback starts only from STATE_NORMAL.
            if (TextUtils.isEmpty(currentVideo.getVideoUrl())) {
                Toast.makeText(getContext(), "No url", Toast.LENGTH_SHORT).show();
            } else if (currentState == STATE_NORMAL) {  //点击之后开始播放
                if (buriedPointListener != null) {
                    buriedPointListener.onClickStartThumb(currentVideo.getVideoUrl(), extraArgs);
                }
                startPlayback();
                scheduleAutoHide();
            }
        } else if (id == R.id.cls_rl_surface_container) {
            if (buriedPointListener != null && MediaPlayerManager.getInstance().callback == this) {
                if (isFullscreen) {
                    buriedPointListener.onClickBlankFullscreen(currentVideo.getVideoUrl(), extraArgs);
                } else {
                    buriedPointListener.onClickBlank(currentVideo.getVideoUrl(), extraArgs);
                }
            }
            scheduleAutoHide();
        } else if (id == R.id.cls_iv_back || id == R.id.cls_iv_back_not_net) {

            // Either back button hides the no-network back button; in fullscreen it also reports
            // leaving fullscreen, sets shouldReleaseOnBack and clears isFullscreen, but changes no
            // layout here.
            backNotNetButton.setVisibility(INVISIBLE);
            if (isFullscreen) {
                if (buriedPoint != null && MediaPlayerManager.getInstance().callback == this) {
                    buriedPoint.onQuitFullscreen(currentVideo.getVideoUrl(), extraArgs);
                }
                shouldReleaseOnBack = true;
                isFullscreen = false;

            }
        } else if (id == R.id.cls_iv_mute) {
            toggleMute();
        }
    }
    /**
     * Uses isTouchLocked as the muted flag. The first call saves the music volume in pendingState
     * and sets it to 0; the next call restores the saved value. Example: volume 7 gives
     * pendingState 7 and volume 0, and the next tap sets 7 again, overwriting any change made
     * while muted.
     */
    private void toggleMute() {
        if (!isTouchLocked) {
            pendingState = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            muteButton.setImageResource(R.drawable.video_vol_mute);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pendingState, 0);
            muteButton.setImageResource(R.drawable.video_vol_normal);
        }
        isTouchLocked = !isTouchLocked;
    }



    @Override
    public void refresh() {
        super.refresh();
    }

    public void setMyClickable(boolean isClick) {
        surfaceContainer.setClickable(isClick);
    }

    /**
     * In small screen the top bar is forced invisible and the bottom bar fades in or out according
     * to its current visibility; the mute button follows it only when keepMuteVisible is true.
     */
    private void toggleControlsMinScreen(){
        Log.i("seantest", "onClickUiToggleByMinScreen: ");
        topLayout.setVisibility(View.INVISIBLE);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            AnimateUtils.anim_INVISIBLE(bottomLayout, context);
            if (keepMuteVisible) {
                AnimateUtils.anim_INVISIBLE(muteButton, context);
            }
        } else {
            AnimateUtils.anim_VISIBLE(bottomLayout, context);
            if (keepMuteVisible) {
                AnimateUtils.anim_VISIBLE(muteButton, context);
            }
        }
    }

    /**
     * In fullscreen the mute button is hidden, both bars fade together according to the bottom
     * bar's visibility, and the volume dialog is shown or dismissed with them.
     */
    private void toggleControls() {
        muteButton.setVisibility(View.INVISIBLE);
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            AnimateUtils.anim_INVISIBLE(bottomLayout, context);
            AnimateUtils.anim_INVISIBLE(topLayout, context);
            if (volumeDialog != null) {//hide volume dialog
                volumeDialog.dismiss();
            }
        } else {
            AnimateUtils.anim_VISIBLE(bottomLayout, context);
            AnimateUtils.anim_VISIBLE(topLayout, context);
            // showVolumeDialog also refreshes the bar to the current volume each time the bars
            // appear.
            showVolumeDialog();
        }
    }

    /**
     * Reached for STATE_NORMAL and does nothing without a network. Otherwise it shows the loading
     * bar and the bottom bar, plus the top bar in fullscreen or the mute button in small screen.
     */
    private void showPlayingUi() {
        if (NetworkUtils.isNetworkAvailable(context)){
            loadingBar.setVisibility(VISIBLE);
            if (isFullscreen){
                muteButton.setVisibility(INVISIBLE);
                AnimateUtils.anim_VISIBLE(topLayout, context);
            } else {
                topLayout.setVisibility(INVISIBLE);
                AnimateUtils.anim_VISIBLE(muteButton, context);
            }
            AnimateUtils.anim_VISIBLE(bottomLayout, context);
            updateStartImage();
        }
    }

    private void showPreparingUi() {
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * Fades the loading bar only when it is visible, then refreshes the start icon.
     */
    private void hideLoading(){
        if (loadingBar.getVisibility()==VISIBLE){
            AnimateUtils.anim_INVISIBLE(loadingBar, context);
        }
        updateStartImage();
    }

    /**
     * Hides the loading bar at once, without the fade that hideLoading uses.
     */
    private void showPreparingLoading() {
        loadingBar.setVisibility(INVISIBLE);
        updateStartImage();
    }

    /**
     * Clears every overlay element; the start icon keeps its image because updateStartImage does
     * nothing for state 5.
     */
    private void showCompletedUi() {
        topLayout.setVisibility(INVISIBLE);
        bottomLayout.setVisibility(INVISIBLE);
        muteButton.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        updateStartImage();
    }

    /**
     * Dismisses the volume dialog, hides both bars, the mute button and the loading bar, shows the
     * no-network hint with the retry text and stops progress updates; only fullscreen also shows
     * the extra back button.
     */
    private void showErrorUi() {
        if (volumeDialog!= null && volumeDialog.isShowing()){
            volumeDialog.dismiss();
        }
        if (isFullscreen){
            backNotNetButton.setVisibility(VISIBLE);
            muteButton.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
            topLayout.setVisibility(INVISIBLE);
        } else {
            topLayout.setVisibility(INVISIBLE);
            muteButton.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
        }
        loadingBar.setVisibility(INVISIBLE);
        netHintContainer.setVisibility(VISIBLE);
        hintText.setText(R.string.not_is_net);
        retryText.setVisibility(VISIBLE);
        cancelProgressTimer();
        updateStartImage();
    }

    private void updateStartImage() {
        // STATE_PLAYING and STATE_NORMAL show the pause icon, state 5 keeps whatever icon is set,
        // every other state shows the start icon; dimmed picks the darker variant.
        if (currentState == STATE_PLAYING || currentState == STATE_NORMAL) {
            if (dimmed) {
                startButton.setImageResource(R.drawable.video_icon_pause_d);
            } else {
                startButton.setImageResource(R.drawable.video_icon_pause);
            }
        } else if (currentState == 5) {

        } else {
            if (dimmed){
                startButton.setImageResource(R.drawable.video_icon_start_d);
            } else {
                startButton.setImageResource(R.drawable.video_icon_start);
            }
        }
    }

    @Override
    protected void updateProgressUi(int progress, int secProgress, int currentTime, int totalTime) {
        super.updateProgressUi(progress, secProgress, currentTime, totalTime);
    }

    @Override
    protected void resetProgressUi() {
        super.resetProgressUi();
    }


    /*5s后自动隐藏控制栏的timer*/
    public void scheduleAutoHide() {
        // Cancels any pending timer first, so only the latest call counts. The task runs on a
        // timer thread, posts the hiding to the UI thread, and does nothing when the context is
        // not an Activity.
        cancelAutoHide();
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked when the task fires, not when it is scheduled,
                            // so a state change during the five seconds decides the outcome.
                            if(currentState != STATE_NORMAL && currentState != 5) {
                                if (bottomLayout.getVisibility() == View.VISIBLE) {
                                    AnimateUtils.anim_INVISIBLE(bottomLayout,context);
                                }
                                if (topLayout.getVisibility()==VISIBLE){
                                    AnimateUtils.anim_INVISIBLE(topLayout,context);
                                }
                                if (muteButton.getVisibility()==VISIBLE){
                                    AnimateUtils.anim_INVISIBLE(muteButton,context);
                                }
                            }
                        }
                    });
                }
            }
        }, 5000);
    }

    public void cancelAutoHide() {
        // A cancelled Timer cannot be scheduled again, which is why scheduleAutoHide builds a new
        // one each time.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }


    /**
     * Stores the listener statically for every instance and also hands it to setJcBuriedPoint.
     */
    public static void setCSBuriedPointStandard(VideoClickListener buriedPointListener) {
        CSVideoPlusByUI.buriedPointListener = buriedPointListener;
        setJcBuriedPoint(buriedPointListener);
    }

    protected static VideoClickListener buriedPointListener;

    /**
     * Does nothing without an audioManager. The dialog is built once and reused; its window flags
     * make it unfocusable and untouchable so touches reach the player, and it sits at the left
     * edge, vertically centred, offset by a dimension resource. The bar shows current over max as
     * a percentage: 6 of 15 gives 40.
     */
    public void showVolumeDialog(){
        if (audioManager!=null){//安全问题
            int current =  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volumePercent = (float)current / (float)max*100;
            if (volumeDialog==null){
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cs_volume_dialog, null);
                volumeProgressBar = ((ProgressBar)dialogView.findViewById(R.id.volume_progressbar));
                volumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
                volumeDialog.setContentView(dialogView);
                volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lpa = volumeDialog.getWindow().getAttributes();
                lpa.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                int dialogMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.jc_volume_dialog_margin_left);
                lpa.x = dialogMargin;
                volumeDialog.getWindow().setAttributes(lpa);
                }
                if (!volumeDialog.isShowing()) {
                    volumeDialog.show();
                }
                volumeProgressBar.setProgress((int)volumePercent);
            }
        }

    /**
     * Unlike updateStartImage, only STATE_PLAYING gets the pause icon here. The fullscreen button always
     * gets the enlarge icon, even in fullscreen.
     */
    public void setPauseState(boolean dimmed){
        // Stores dimmed for later updateStartImage calls, then repaints the start and fullscreen
        // icons at once.
        this.dimmed = dimmed;
        if(dimmed){
            if(currentState==STATE_PLAYING){
                startButton.setImageResource(R.drawable.video_icon_pause_d);
            }else {
                startButton.setImageResource(R.drawable.video_icon_start_d);
            }
            fullscreenButton.setImageResource(R.drawable.video_enlarge_d);
        }else {
            if(currentState==STATE_PLAYING){
                startButton.setImageResource(R.drawable.video_icon_pause);
            }else {
                startButton.setImageResource(R.drawable.video_icon_start);
            }
            fullscreenButton.setImageResource(R.drawable.video_enlarge);
        }
    }
}
