/*
 * Callbacks for taps on the player's blank area, its fullscreen blank area and the start
 * thumbnail.
 */
package com.common.mediaplayer.listener;

/**
 * 用于监听播放器里 点击事件。
 */
public interface VideoClickListener extends BuriedPointListener {

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

}
