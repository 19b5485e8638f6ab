/*
 * Wraps a single MediaPlayer, keeps its own state code and reports each change through setState to
 * one listener. play stores the path and clears the saved position; prepare then builds a fresh
 * player and starts asynchronous preparation, and onPrepared seeks to any saved position and
 * starts playback. release stores position and duration and drops the player while leaving the
 * state PAUSED, so a later resume rebuilds it through prepare and continues from there. Failures
 * and completion set END; stop returns to IDLE.
 */
package com.allevo.qiyu.music.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 音频播放器：包装一个MediaPlayer，记录播放状态，状态变化时通知监听者
 */
public class MusicPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** 播放状态 */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_END = 4;

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    private MediaPlayer mMediaPlayer;
    private OnStateChangedListener mListener;
    /**
     * Changed only through setState, so the listener sees every transition.
     */
    private int mState = STATE_IDLE;
    /**
     * Kept after the player is released so that resume can prepare the same source again.
     */
    private String mPath;
    /** 播放器被释放时保留的位置和时长 */
    private int mSavedPosition;
    private int mSavedDuration;

    public MusicPlayerManager() {
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public int getState() {
        return mState;
    }

    /**
     * 从头播放path
     */
    public void play(String path) {
        // Clearing the saved values keeps onPrepared from seeking a new source to the previous
        // one's position.
        mPath = path;
        mSavedPosition = 0;
        mSavedDuration = 0;
        prepare();
    }

    private void prepare() {
        // Releasing first keeps at most one MediaPlayer alive.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            setState(STATE_END);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // After play the saved position is 0, so playback starts at the top; after release it
        // holds the old spot, so for example 42000 resumes at 42 s.
        if (mSavedPosition > 0) {
            mp.seekTo(mSavedPosition);
        }
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mSavedPosition = 0;
        setState(STATE_END);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        releasePlayer();
        setState(STATE_END);
        return true;
    }

    public void pause() {
        if (mState == STATE_PLAYING && mMediaPlayer != null) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * 从暂停处继续；播放器已释放时重新准备并回到原位置
     */
    public void resume() {
        if (mState != STATE_PAUSED) {
            return;
        }
        if (mMediaPlayer == null) {
            prepare();
        } else {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void seekTo(int msec) {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Outside PLAYING or PAUSED the position is stored for onPrepared; for example,
            // seekTo(30000) while PREPARING starts playback at 30000.
            mSavedPosition = msec;
        }
    }

    /** 当前位置（毫秒） */
    public int getPosition() {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mSavedPosition;
    }

    /** 时长（毫秒） */
    public int getDuration() {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            return mMediaPlayer.getDuration();
        }
        return mSavedDuration;
    }

    /**
     * 暂停并释放播放器，保留位置和时长，resume时重新准备
     */
    public void release() {
        pause();
        if (mMediaPlayer != null && mState == STATE_PAUSED) {
            mSavedPosition = mMediaPlayer.getCurrentPosition();
            mSavedDuration = mMediaPlayer.getDuration();
            releasePlayer();
        } else if (mMediaPlayer != null && mState == STATE_PREPARING) {
            releasePlayer();
            setState(STATE_PAUSED);
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void stop() {
        releasePlayer();
        mSavedPosition = 0;
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }
}
