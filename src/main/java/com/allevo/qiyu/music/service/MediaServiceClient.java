/*
 * Wraps a bound Android music service so callers can use plain Java calls. bindService binds with
 * BIND_AUTO_CREATE. When the connection callback arrives, the binder is turned into the
 * remoteService proxy and handed to the CallbackRegistry set through setListener. Nearly every
 * method then forwards to that proxy: it checks remoteService for null, catches the remote
 * failure, prints the stack trace and returns a fallback of false, 0, "", null or an empty list,
 * so callers never see an exception. playMusic and getPlayingPosition combine several of these
 * calls to work by id or play key instead of by index.
 */
package com.allevo.qiyu.music.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.allevo.qiyu.music.MusicPlayListener;
import com.allevo.qiyu.music.callback.CallbackRegistry;
import com.allevo.qiyu.music.aidl.MusicInfo;
import com.allevo.qiyu.music.player.MusicPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频服务客户端
 */
public class MediaServiceClient implements MusicPlayListener {

    private Context appContext;
    private CallbackRegistry listener;
    public String title = "";
    private ServiceConnection connection;
    /**
     * Stays null until onServiceConnected assigns it; every proxy method checks it first, so calls
     * made before the asynchronous connection arrives return the fallback value without reaching
     * the service.
     */
    public com.allevo.qiyu.music.aidl.MediaService remoteService; //音频服务远程实例
    private boolean bound = false;
    public int state;
    /** 当前播放列表所属文章的id */
    public String mArticleId = "";

    /**
     * Only prepares the ServiceConnection; nothing is bound until bindService is called.
     */
    public MediaServiceClient(Context context) {
        this.appContext = context;
        initConnection();
    }

    private void initConnection() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 这将允许我们与服务对象进行通信。
                remoteService = com.allevo.qiyu.music.aidl.MediaService.MediaServiceStub.asInterface(service);
                if (remoteService != null) {
                    // listener is dereferenced without a null check, so setListener must have been
                    // called before the service connects.
                    listener.register(remoteService);
                }
            }
        };
    }

    /**
     * 绑定音频服务
     */
    public void bindService() {
        // The explicit component decides which service is bound, and the action is set on the same
        // intent. BIND_AUTO_CREATE creates the service if it is not running, but the connection is
        // delivered later, so remoteService is still null right after bindService returns.
        Intent intent = new Intent(appContext, MediaService.class);
        intent.setAction("com.allevo.qiyu.music.service.MediaService");
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解除绑定并让服务端结束运行
     */
    public void unbindAndStop() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // this may only follow bindService; stopService then ends the service if it was also
        // started.
        appContext.unbindService(connection);
        appContext.stopService(new Intent(appContext, MediaService.class));
    }

    public void setPlaylist(List<MusicInfo> playlist) {
        try {
            // A null playlist is dropped silently, as is any call made while unbound.
            if (playlist != null && remoteService != null) {
                remoteService.setPlayList(playlist);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public List<MusicInfo> getPlaylist() {
        // A fresh list is passed for the service to fill, so the caller gets an empty list, never
        // null, when unbound or when the call fails.
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        try {
            if (remoteService != null) {
                remoteService.getPlayList(list);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean playAt(int location) {
        try {
            if (remoteService != null) {
                return remoteService.playIndex(location);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean playPath(String path) {
        try {
            if (remoteService != null) {
                return remoteService.playPath(path);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPlaying() {
        try {
            if (remoteService != null) {
                return remoteService.isPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPrepared() {
        try {
            if (remoteService != null) {
                return remoteService.isPaused();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRepeating() {
        try {
            if (remoteService != null) {
                return remoteService.isLooping();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isShuffling() {
        try {
            if (remoteService != null) {
                return remoteService.isShuffle();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean removeAt(int index) {
        try {
            if (remoteService != null) {
                return remoteService.removeAt(index);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getCurrentPosition() {
        try {
            if (remoteService != null) {
                return remoteService.getDuration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDuration() {
        try {
            if (remoteService != null) {
                return remoteService.getPosition();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getRepeatMode() {
        try {
            if (remoteService != null) {
                remoteService.getPlayMode();
                return remoteService.getPlayMode();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void seekTo(int msec) {
        try {
            if (remoteService != null) {
                remoteService.setIndex(msec);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getPlayMode() {
        try {
            if (remoteService != null) {
                return remoteService.getIndex();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getCurrentTitle() {
        try {
            if (remoteService != null) {
                return remoteService.getCurrentTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public MusicInfo getCurrentMusic() {
        try {
            if (remoteService != null) {
                return remoteService.getCurrentMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void playNext(Intent intent) {
        try {
            if (remoteService != null) {
                remoteService.next();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopPlayback() {
        try {
            if (remoteService != null) {
                remoteService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Unlike release, this also drops the binding and stops the service, so it has the same
        // bind-first precondition as unbindAndStop.
        appContext.unbindService(connection);
        appContext.stopService(new Intent(appContext, MediaService.class));
    }

    public void setCoverArt(Bitmap bitmap, String currentTitle, String artist) {
        try {
            if (this.remoteService != null) {
                this.remoteService.setCover(bitmap, currentTitle, artist);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (this.remoteService != null) {
                // Stops remote playback but keeps the binding and the service, so the other proxy
                // methods keep working afterwards.
                this.remoteService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setListener(CallbackRegistry listener) {
        this.listener = listener;
    }

    public void pause() {
        isPrepared();
    }

    /**
     * 播放状态：0空闲 1准备中 2播放中 3暂停 4播放结束或出错
     */
    public int getPlayState() {
        return getRepeatMode();
    }

    public String getCurrentMusicId() {
        MusicInfo music = getCurrentMusic();
        // Returns the empty string when getCurrentMusic yields null, so callers can compare with
        // equals without checking for null.
        return music == null ? "" : music.id;
    }

    public String getPlayingKey() {
        MusicInfo music = getCurrentMusic();
        return music == null ? "" : music.playKey;
    }

    public void setMusicList(ArrayList<MusicInfo> musicList) {
        setPlaylist(musicList);
    }

    public List<MusicInfo> getMusicList() {
        return getPlaylist();
    }

    public void setPlayMode(int mode) {
        try {
            if (remoteService != null) {
                remoteService.setPlayMode(mode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放列表中id对应的一首；暂停中的当前一首从暂停处继续
     */
    public boolean playMusic(String id) {
        if (id != null && id.equals(getCurrentMusicId()) && getPlayState() == MusicPlayerManager.STATE_PAUSED) {
            return isPlaying();
        }
        // Linear search by id: the first entry whose id matches is played by its index. Example:
        // ids [a, b, c] and id b give playAt(1); a null id or no match returns false without
        // calling the service.
        List<MusicInfo> list = getPlaylist();
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(list.get(i).id)) {
                return playAt(i);
            }
        }
        return false;
    }

    /**
     * 正在播放的一首在列表中的位置，没有时为-1
     */
    public int getPlayingPosition() {
        // Matches on playKey, not id. With no current music the key is "", so only an entry whose
        // playKey is exactly empty could match. Example: keys [k1, k2] with current key k2 return
        // 1; an unbound service gives an empty list and -1.
        String key = getPlayingKey();
        List<MusicInfo> list = getPlaylist();
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).playKey)) {
                return i;
            }
        }
        return -1;
    }

}
