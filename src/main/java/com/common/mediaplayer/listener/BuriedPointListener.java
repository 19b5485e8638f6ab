/*
 * Callbacks for player statistics, one per user action or playback event, with separate methods
 * for the full-screen form of stop, resume, seek bar and completion. Each receives the video url
 * first, then extra arguments whose meaning the caller defines.
 */
package com.common.mediaplayer.listener;

/**
 * Player events for statistics. Every callback receives the video's url followed by
 * caller-defined extra arguments.
 */
public interface BuriedPointListener {

    void onClickStartIcon(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onAutoCompleteFullscreen(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onTouchScreenSeekVolume(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);

    void onCancelPlaying(String url, Object... objects);
}
