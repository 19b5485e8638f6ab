package com.allevo.qiyu.music;

/**
 * Marks the classes of the music player (settings, service client, player screen).
 */
public interface MusicPlayListener {
}
