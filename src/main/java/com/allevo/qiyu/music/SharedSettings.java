/*
 * Stores player settings in one private preferences file: a custom background path and four
 * boolean switches for shake-to-change, automatic lyric download, and size and time filtering.
 * Each setter writes through one shared editor and commits at once, and each getter reads back the
 * stored value or its default.
 */
package com.allevo.qiyu.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作工具类，用以记录muisicplayer的配置信息。
 */
@SuppressLint({ "WorldWriteableFiles", "CommitPrefEdits" })
public class SharedSettings implements MusicPlayListener{
	private SharedPreferences preferences;
	// Created once in the constructor and reused by every setter, so each put is followed by its
	// own commit.
	private SharedPreferences.Editor editor;
	
	public SharedSettings(Context context){
		//访问的标志
		preferences = context.getSharedPreferences("com.allevo.qiyu.music_preference", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	/**
	 * 设置自定义背景的路径
	 * @param path
	 */
	public void setBgPath(String path){
		editor.putString("bg_path", path);
		// commit() writes before returning, so a following getBgPath sees the new path.
		editor.commit();
	}
	
	/**
	 * 得到自定义背景的路径
	 * @return
	 */
	public String getBgPath(){
		// Null until a path has been set.
		return preferences.getString("bg_path", null);
	}
	
	/**
	 * 设置摇动后是否切歌
	 * @param value
	 */
	public void setShakeChangeSong(boolean value){
		editor.putBoolean("shake_change_song", value);
		editor.commit();
	}
	
	/**
	 * 获取摇动后是否切歌的配置值
	 * @return
	 */
	public boolean isShakeChangeSong(){
		// Booleans default to false when never set, here and in the other getters.
		return preferences.getBoolean("shake_change_song", false);
	}
	
	/**
	 * 设置是否自动下载歌词
	 * @param value
	 */
	public void setAutoDownloadLyric(boolean value){
		editor.putBoolean("auto_download_lyric", value);
		editor.commit();
	}
	
	/**
	 * 获取歌词下载选项
	 * @return
	 */
	public boolean isAutoDownloadLyric(){
		return preferences.getBoolean("auto_download_lyric", false);
	}
	
	/**
	 * 配置是否过滤歌曲的大小
	 * @param value
	 */
	public void setFilterSize(boolean value){
		editor.putBoolean("filter_size", value);
		editor.commit();
	}
	
	/**
	 * 获取是否过滤歌曲的大小 
	 * @return
	 */
	public boolean isFilterSize(){
		return preferences.getBoolean("filter_size", false);
	}
	
	/**
	 * 配置是否过滤歌曲的播放的时长
	 * @param value
	 */
	public void setFilterTime(boolean value){
		editor.putBoolean("filter_time", value);
		editor.commit();
	}
	
	/**
	 * 获取是否过滤歌曲的播放的时长
	 * @return
	 */
	public boolean isFilterTime(){
		return preferences.getBoolean("filter_time", false);
	}
}
