/*
 * Callback reporting download progress as a byte length, completion, or failure.
 */
package com.common.update.download;

public interface IDownloadListener {
    void onProgress(long length);//进度
    void onComplete();
    void onError();
}
