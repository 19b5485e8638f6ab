/*
 * Keeps one process-wide MediaPlayer behind a lazily created singleton and forwards its events to
 * the PlayerCallback held in callback, so only the view that set itself there reacts. play
 * discards the previous player and builds a new one for each URI, registers this object for
 * prepared, completion, buffering, seek, error and size events, and prepares asynchronously.
 * onVideoSizeChanged also stores the video size in public fields for views to read.
 */
package com.common.mediaplayer.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerManager implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {


    private static MediaPlayerManager instance;
    public String videoId; //videoid

    /**
     * Only this callback receives player events; when it is null, events are dropped.
     */
    public PlayerCallback callback; //根据当前在做的操作
    public PlayerCallback secondaryCallback;
    public MediaPlayer mediaPlayer;

    public boolean isPrepared;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int bufferedPercent;


    /**
     * Created on the first call; later calls return the same object.
     */
    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public MediaPlayerManager () {
        mediaPlayer = new MediaPlayer();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void play(Context context, String playingUri) {
        try {
            if (TextUtils.isEmpty(playingUri)) {
                return;
            }
            Map<String, String> playHeader = new HashMap<>();
            playHeader.put("referer", "http://www.media-host.example");
            videoWidth = 0;
            videoHeight = 0;
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(context, Uri.parse(playingUri), playHeader);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Reported as the player reports its own errors, after the caller has set its state;
            // a later play() drops it.
            final MediaPlayer failedPlayer = mediaPlayer;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failedPlayer == mediaPlayer) {
                        onError(failedPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    }
                }
            });
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("seantest", "onPrepared");
        if (callback != null) {
            callback.onPrepared2();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("seantest", "onCompletion");
        if (callback != null) {
            callback.onCompletion2();
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        if (callback != null) {
            callback.onBufferingUpdate2(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i("seantest", "onSeekComplete");
        if (callback != null) {
            callback.onSeekComplete2();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("seantest", "onError");
        if (callback != null) {
            callback.onError2(what, extra);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i("seantest", "onVideoSizeChanged");
        // The size is read from the player and stored before the callback fires, so views can read
        // videoWidth and videoHeight inside onVideoSizeChanged2.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (callback != null) {
            callback.onVideoSizeChanged2();
        }
    }

    /**
     * Each method ending in 2 is called from the matching MediaPlayer listener method above;
     * onStart and onStop are not called from this class.
     */
    public interface PlayerCallback {
        void onStart();
        void onStop();
        /*onPrepared是完成播放器的初始化*/
        void onPrepared2();

        void onBufferingUpdate2(int percent);

        void onCompletion2();

        void onSeekComplete2();

        void onVideoSizeChanged2();

        void onError2(int code, int extra);
    }

}
