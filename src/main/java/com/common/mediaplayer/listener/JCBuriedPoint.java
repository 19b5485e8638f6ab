package com.common.mediaplayer.listener;

/**
 * The older name of VideoClickListener.
 */
public interface JCBuriedPoint extends VideoClickListener {
}
