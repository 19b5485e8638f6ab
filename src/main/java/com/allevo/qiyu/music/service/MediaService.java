/*
 * Holds a play list and a current track, and drives one MusicPlayerManager created in onCreate.
 * Bound clients reach it through the stub returned from onBind, whose methods act directly on the
 * service's fields and player. Player state changes come back through onStateChanged, which stores
 * the track's duration, broadcasts the state, index and track inside this package, sends
 * notifications once playing, and in list mode starts the next track when one ends. Track changes
 * go through playIndex, which also publishes the current track to a static field on MusicActivity;
 * fill completes each entry as setPlayList copies it in.
 */
package com.allevo.qiyu.music.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.allevo.qiyu.music.aidl.MusicInfo;
import com.allevo.qiyu.music.player.MusicPlayerManager;
import com.allevo.qiyu.ui.activity.MusicActivity;
import com.common.system.NotifyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频服务：持有播放列表，通过MusicPlayerManager播放，状态变化以广播"com.allevo.qiyu.music.broadcast"通知界面
 */
public class MediaService extends Service implements MusicPlayerManager.OnStateChangedListener {

    public static final String ACTION_PLAY_STATE = "com.allevo.qiyu.music.broadcast";
    /** 播放模式：按列表顺序连续播放 */
    public static final int MODE_LIST = 1;

    /**
     * Replaced only by setPlayList; its entries are the objects passed there, after fill has set
     * their missing fields.
     */
    private final List<MusicInfo> mMusicList = new ArrayList<MusicInfo>();
    private MusicInfo mCurrentMusic;
    /**
     * -1 means no current track in the list, either before anything has played or after
     * setPlayList could not find the current track; next() then plays index 0.
     */
    private int mIndex = -1;
    /**
     * Starts at 0, so auto-advance in onStateChanged stays off until setPlayMode(MODE_LIST) is
     * called.
     */
    private int mPlayMode;
    private Bitmap mCover;
    private MusicPlayerManager mPlayer;

    private final MediaServiceImpl mBinder = new MediaServiceImpl();

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MusicPlayerManager();
        mPlayer.setOnStateChangedListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Cleared before stop so that any state change stop raises is not handled by a service
        // that is being destroyed.
        mPlayer.setOnStateChangedListener(null);
        mPlayer.stop();
        super.onDestroy();
    }

    @Override
    public void onStateChanged(int state) {
        if (state == MusicPlayerManager.STATE_PLAYING && mCurrentMusic != null) {
            // The duration is read once playback is reported running and stored on the track, so
            // it travels in the broadcast below.
            mCurrentMusic.duration = mPlayer.getDuration();
        }
        Intent intent = new Intent(ACTION_PLAY_STATE);
        // Limits delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("PLAY_STATE_NAME", state);
        // Can be -1 when the current track is not in the list.
        intent.putExtra("PLAY_MUSIC_INDEX", mIndex);
        if (mCurrentMusic != null) {
            // The track is wrapped in a Bundle under "music", so a receiver reads that Bundle
            // first and then the parcelable with the same key.
            Bundle bundle = new Bundle();
            bundle.putParcelable("music", mCurrentMusic);
            intent.putExtra("music", bundle);
        }
        sendBroadcast(intent);
        if (state == MusicPlayerManager.STATE_PLAYING && mCurrentMusic != null) {
            // Sent on every STATE_PLAYING report that has a current track, not only the first one.
            NotifyManager.getInstance().notify(mCurrentMusic, "music_ready");
            NotifyManager.getInstance().notify(null, "music_recomment_show");
        }
        // 列表模式下播完一首接着播下一首
        if (state == MusicPlayerManager.STATE_END && mPlayMode == MODE_LIST
                && mIndex >= 0 && mIndex + 1 < mMusicList.size()) {
            // With 3 tracks and mIndex 1, track 2 starts; at mIndex 2 the test 3 < 3 fails and
            // playback stops at the last track with no wrap.
            playIndex(mIndex + 1);
        }
    }

    private boolean playIndex(int index) {
        // Out-of-range indexes change nothing and return false, e.g. previous() at index 0 asks
        // for -1.
        if (index < 0 || index >= mMusicList.size()) {
            return false;
        }
        mIndex = index;
        mCurrentMusic = mMusicList.get(index);
        MusicActivity.mCurrentMusicInfos = mCurrentMusic;
        // path can still be null if the entry had neither path nor url.
        mPlayer.play(mCurrentMusic.path);
        return true;
    }

    /**
     * 文章里的音频只带url、pic、author、id，补齐播放用的path、imageUrl、name、playKey
     */
    private static MusicInfo fill(MusicInfo info, int index) {
        // Only null fields are filled, so values already set win over the fallbacks.
        if (info.path == null) {
            info.path = info.url;
        }
        if (info.imageUrl == null) {
            info.imageUrl = info.pic;
        }
        if (info.name == null) {
            info.name = info.author;
        }
        if (info.playKey == null) {
            // Falls back from id to path to the position: entry 4 with no id, path or url gets
            // "4".
            info.playKey = info.id != null ? info.id : (info.path != null ? info.path : String.valueOf(index));
        }
        return info;
    }

    private class MediaServiceImpl extends com.allevo.qiyu.music.aidl.MediaService.MediaServiceStub {

        @Override
        public void setPlayList(List<MusicInfo> list) {
            // list must be non-null; the old entries are dropped before the new ones are added.
            mMusicList.clear();
            for (int i = 0; i < list.size(); i++) {
                mMusicList.add(fill(list.get(i), i));
            }
            // The current track keeps playing; if it is not found, or none is set, mIndex becomes
            // -1.
            mIndex = mMusicList.indexOf(mCurrentMusic);
        }

        @Override
        public void getPlayList(List<MusicInfo> list) {
            // Appends without clearing, so a caller must pass an empty list to get only the play
            // list.
            list.addAll(mMusicList);
        }

        @Override
        public boolean playIndex(int index) {
            return MediaService.this.playIndex(index);
        }

        @Override
        public boolean playPath(String path) {
            for (int i = 0; i < mMusicList.size(); i++) {
                // The first entry whose path is exactly equal is played; a null path or no match
                // returns false.
                if (path != null && path.equals(mMusicList.get(i).path)) {
                    return MediaService.this.playIndex(i);
                }
            }
            return false;
        }

        @Override
        public boolean isPlaying() {
            // Resumes a paused player, restarts the current track from its start when idle or
            // ended, then returns whether the player reports playing right after.
            int state = mPlayer.getState();
            if (state == MusicPlayerManager.STATE_PAUSED) {
                mPlayer.resume();
            } else if ((state == MusicPlayerManager.STATE_IDLE || state == MusicPlayerManager.STATE_END)
                    && mCurrentMusic != null) {
                mPlayer.play(mCurrentMusic.path);
            }
            return mPlayer.getState() == MusicPlayerManager.STATE_PLAYING;
        }

        @Override
        public boolean isPaused() {
            // Pauses, then reports whether the player is now paused.
            mPlayer.pause();
            return mPlayer.getState() == MusicPlayerManager.STATE_PAUSED;
        }

        @Override
        public boolean isLooping() {
            // Plays the previous entry; returns false at the first track or when mIndex is -1.
            return MediaService.this.playIndex(mIndex - 1);
        }

        @Override
        public boolean isShuffle() {
            // Plays the next entry; returns false past the last one.
            return MediaService.this.playIndex(mIndex + 1);
        }

        @Override
        public boolean removeAt(int percent) {
            int duration = mPlayer.getDuration();
            // No seek while the duration is unknown or zero.
            if (duration <= 0) {
                return false;
            }
            // Converts percent of the duration to milliseconds, multiplying as long so large
            // durations don't overflow int: 240000 at 25 gives 60000. percent is not clamped.
            mPlayer.seekTo((int) ((long) duration * percent / 100));
            return true;
        }

        @Override
        public int getDuration() {
            // Returns the player's position.
            return mPlayer.getPosition();
        }

        @Override
        public int getPosition() {
            // Returns the player's duration.
            return mPlayer.getDuration();
        }

        @Override
        public int getPlayMode() {
            // Returns the player state, not mPlayMode.
            return mPlayer.getState();
        }

        @Override
        public void setPlayMode(int mode) {
            mPlayMode = mode;
        }

        @Override
        public void setIndex(int msec) {
            // Seeks the player to msec; the track index is unchanged.
            mPlayer.seekTo(msec);
        }

        @Override
        public int getIndex() {
            // Returns mPlayMode.
            return mPlayMode;
        }

        @Override
        public String getCurrentTitle() {
            // Empty string when no track is current; the track's title itself may still be null.
            return mCurrentMusic == null ? "" : mCurrentMusic.title;
        }

        @Override
        public MusicInfo getCurrentMusic() {
            return mCurrentMusic;
        }

        @Override
        public void next() {
            // No wrap-around: at the last track nothing happens.
            MediaService.this.playIndex(mIndex + 1);
        }

        @Override
        public void previous() {
            MediaService.this.playIndex(mIndex - 1);
        }

        @Override
        public void setCover(Bitmap bitmap, String title, String artist) {
            mCover = bitmap;
            // Overwrites title and name on the current track object, the same one held in
            // mMusicList and in MusicActivity's static field.
            if (mCurrentMusic != null) {
                mCurrentMusic.title = title;
                mCurrentMusic.name = artist;
            }
        }

        @Override
        public void stop() {
            // Releases the player instead of stopping it; the same player object stays in mPlayer.
            mPlayer.release();
        }
    }
}
