/*
 * Callback that signals loading has finished.
 */
package com.allevo.qiyu.callback;

public interface LoadingCallback {
    void lodingFinish();
}
