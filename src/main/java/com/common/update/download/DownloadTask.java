/*
 * Downloads a file from a URL to the local path held in a DownloadRecord, resuming from the bytes
 * already on disk with an HTTP Range request, and reports progress, completion or an error code to
 * a listener. start() hands a DownloadRunable to ThreadManager. The runnable claims the task,
 * opens the file, follows 301/302 redirects, checks the server's length against the record, then
 * appends 4 KB chunks while isDownloading stays true. stop() clears that shared volatile flag and
 * then blocks until the runnable marks itself stopped or the wait times out. A complete file must
 * match the record's MD5 before onFinish is called.
 */
package com.common.update.download;

import android.text.TextUtils;
import android.util.Log;

import com.common.thread2.ThreadManager;
import com.common.update.entity.DownloadRecord;
import com.common.update.utils.UpdateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private static final String TAG = "DownloadTask";

    private IDownloadTaskListener mListener;
    /**
     * Shared between the caller's thread and the worker. It is set only by claimDownload and
     * cleared by stop, finish and error.
     */
    private volatile boolean isDownloading;
    private DownloadRecord mDownloadRecord;
    private DownloadRunable mDownloadRunable;

    public DownloadTask(DownloadRecord downloadRecord, IDownloadTaskListener listener){
        this.mDownloadRecord = downloadRecord;
        this.mListener = listener;
    }

    public void setDownloadTaskListener(IDownloadTaskListener listener){
        this.mListener = listener;
    }

    /**
     * The check here is unlocked; the real claim happens later in claimDownload on the worker. A
     * second runnable that loses the claim returns without doing anything.
     */
    public boolean start(){
        boolean ret = false;
        if(!isDownloading){
            mDownloadRunable = new DownloadRunable();
            ThreadManager.getInstance().execute(mDownloadRunable);
            ret = true;
        } else {
            Log.d(TAG, "the task is already downloading");
        }
        return ret;
    }

    /**
     * 停止下载
     */
    public boolean stop(){
        // Returns false at once when nothing is downloading; otherwise the result is that of the
        // runnable's blocking stop.
        return isDownloading && mDownloadRunable != null ? mDownloadRunable.stop() : false;
    }

    public boolean isDownloading(){
        return isDownloading;
    }

    /**
     * Synchronized so that exactly one runnable can move isDownloading from false to true.
     */
    private synchronized boolean claimDownload(){
        if(isDownloading){
            return false;
        }
        isDownloading = true;
        return true;
    }

    private void notifyProgress(){
        if(mListener != null){
            mListener.onProgress(mDownloadRecord);
        }
    }

    /**
     * The flag is cleared before the callback, so a start() made from inside onFinish or onError
     * is accepted.
     */
    private void finish(){
        isDownloading = false;
        if(mListener != null){
            mListener.onFinish(mDownloadRecord);
        }
    }

    private void error(int reason){
        isDownloading = false;
        if(mListener != null){
            mListener.onError(mDownloadRecord, reason);
        }
    }

    private class DownloadRunable implements Runnable{
        private static final long WAIT_TIME_OUT = 3000L;
        private static final int MAX_TIMEOUT_COUNT = 10;
        private static final int NOT_RUNNING = 0;
        private static final int RUNNING = 1;
        private volatile int runableState;//当前的运行状态
        /**
         * Exists only while stop is waiting. When it is null, the worker has nobody to notify.
         */
        private volatile Object lock = null;
        private int timeOutCount = 0;

        public DownloadRunable(){
            runableState = NOT_RUNNING;
        }
        /**
         * 暂停下载
         */
        public boolean stop(){
            // Clearing isDownloading makes the read loop exit after its current read. This thread
            // then waits at most 10 × 3000 ms = 30 s. It returns false if the runnable is still
            // RUNNING after that or if the wait is interrupted.
            boolean ret = true;
            isDownloading = false;
            try {
                timeOutCount = 0;
                lock = new Object();
                while ((runableState == RUNNING) && (timeOutCount++ < MAX_TIMEOUT_COUNT)) {
                    synchronized (lock) {
                        lock.wait(WAIT_TIME_OUT);
                    }
                    // Each wake-up, whether from a notify or a timeout, re-checks the state before
                    // waiting again.
                    if (runableState == NOT_RUNNING) {
                        break;
                    }
                }
                if (runableState != NOT_RUNNING) {
                    ret = false;
                }
            } catch (InterruptedException e){
                ret = false;
                e.printStackTrace();
            } finally {
                lock = null;
                timeOutCount = 0;
            }
            return ret;
        }

        @Override
        public void run() {
            startDownload();
        }

        private void startDownload() {
            if(claimDownload()) {
                runableState = RUNNING;
                //下载
                HttpURLConnection connection = null;
                InputStream is = null;
                RandomAccessFile saveFile = null;

                try {
                    File file = new File(mDownloadRecord.getFilePath());
                    if(!file.exists()){
                        file.createNewFile();
                    }
                    saveFile = new RandomAccessFile(file, "rw");
                    // Resume progress comes from the real file length on disk, not from any count
                    // stored earlier in the record.
                    mDownloadRecord.setCompleteSize(saveFile.length());

                    //文件已下载完整
                    if((mDownloadRecord.getTotalSize() > 0) && (mDownloadRecord.getCompleteSize() >= mDownloadRecord.getTotalSize())){
                        // Only reached when the total is known and the file is at least that long,
                        // e.g. total 5,000,000 with 5,000,000 bytes on disk. A passing MD5 check
                        // finishes with no network request.
                        if(UpdateUtils.isFileValid(mDownloadRecord.getFilePath(), mDownloadRecord.getMd5())){
                            finish();
                            return;
                        }
                        // A full-length file that fails the check is cleared and downloaded anew.
                        saveFile.setLength(0);
                        mDownloadRecord.setCompleteSize(0);
                    }
                    // Seeking to the end makes every write append after the bytes the Range header
                    // skips.
                    saveFile.seek(saveFile.length());
                    connection = initConnection(mDownloadRecord.getDownloadUrl());
                    if(connection == null){
                        error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
                        return;
                    }
                    int responseCode = connection.getResponseCode();
                    // Loops while the response is 301 or 302. Each hop opens a fresh connection
                    // that carries the same Range header.
                    while(responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String newUrl = connection.getHeaderField("Location");
                        Log.d(TAG, "return 302,redirect url is:" + newUrl);
                        if (!TextUtils.isEmpty(newUrl)) {
                            connection.disconnect();
                            connection = initConnection(newUrl);
                            responseCode = connection.getResponseCode();
                        } else {
                            Log.d(TAG, "return 302,but redirect url is null");
                            error(IDownloadTaskListener.ERROR_REASON_URL_UNREACHABLE);
                            saveFile.close();
                            return;
                        }
                    }
                    if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL){
                        long recordTotalSize = mDownloadRecord.getTotalSize();
                        long currentContentLength =  connection.getContentLength();
                        if(recordTotalSize <= 0){ // 表示缺省值
                            // The threshold is 50 × 1024 = 51,200 bytes, so a response reporting
                            // 40,000 bytes ends with ERROR_REASON_URL_INVALID.
                            if (currentContentLength < 50 * 1024) {
                                Log.d(TAG, "contentLength too short :" + currentContentLength);
                                error(IDownloadTaskListener.ERROR_REASON_URL_INVALID);
                                return;
                            }
                            // For 206 the body is only the remainder. With 1,000,000 bytes on disk
                            // and a 4,000,000-byte body, the total becomes 5,000,000; for 200 it
                            // is the content length as is.
                            mDownloadRecord.setTotalSize(responseCode == HttpURLConnection.HTTP_PARTIAL
                                    ? currentContentLength + mDownloadRecord.getCompleteSize() : currentContentLength);
                        } else {
                            //判断不同cdn文件长度是否一致
                            if(recordTotalSize != (currentContentLength + mDownloadRecord.getCompleteSize())){
                                // Reached when the recorded total differs from the bytes on disk
                                // plus this body. For example, total 5,000,000 with 1,000,000 on
                                // disk needs a 4,000,000 body, and anything else stops with
                                // CONTENT_CHANGED.
                                Log.d(TAG, "different cdn different file length.cannot continue");
                                error(IDownloadTaskListener.ERROR_REASON_CONTENT_CHANGED);
                                return;
                            }
                        }
                        is = connection.getInputStream();
                        byte[] buffer = new byte[4 * 1024];
                        // Checked once per 4 KB read. When stop clears the flag, the loop ends
                        // without calling finish or error.
                        while (isDownloading) {
                            int length = is.read(buffer);

                            if(length != -1){
                                saveFile.write(buffer, 0, length);
                                // Progress is updated and reported after every chunk, so the
                                // listener sees completeSize grow by at most 4,096 per call.
                                mDownloadRecord.setCompleteSize(mDownloadRecord.getCompleteSize() + length);
                                //通知状态
                                notifyProgress();
                            } else {
                                // End of stream: the whole file is checked through
                                // UpdateUtils.isFileValid with the record's path and MD5.
                                if(UpdateUtils.isFileValid(mDownloadRecord.getFilePath(), mDownloadRecord.getMd5())){
                                    finish();
                                } else {
                                    // A file that fails the check is dropped, so a retry downloads it anew
                                    // instead of taking the full-length bad file as complete.
                                    new File(mDownloadRecord.getFilePath()).delete();
                                    error(IDownloadTaskListener.ERROR_MD5_ERROR);
                                }
                                break;
                            }
                        }
                        // Copied to a local so a concurrent stop resetting lock to null cannot
                        // cause a null dereference between the check and the notify.
                        Object waitingLock = lock;
                        if(waitingLock != null){
                            synchronized (waitingLock){
                                waitingLock.notifyAll();
                            }
                        }
                    } else {
                        Log.d(TAG, "the last response code isn't 200 or 206");
                        error(IDownloadTaskListener.ERROR_REASON_URL_UNREACHABLE);
                    }
                } catch (FileNotFoundException e) {
                    error(IDownloadTaskListener.ERROR_REASON_STORAGE_CANNOT_WRITE);
                    e.printStackTrace();
                } catch (IOException e) {
                    // Any IOException lands here, including those from connecting or reading the
                    // response, and is reported as STORAGE_CANNOT_WRITE.
                    error(IDownloadTaskListener.ERROR_REASON_STORAGE_CANNOT_WRITE);
                    e.printStackTrace();
                } finally {
                    // Marks the runnable stopped on every path out of the try, which is what the
                    // wait loop in stop polls for.
                    runableState = NOT_RUNNING;
                    try {
                        if(saveFile != null){
                            saveFile.close();
                        }
                        if(is != null){
                            is.close();
                        }
                        if(connection != null){
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns null for an empty URL. Otherwise it applies the 15,000 ms connect and read
         * timeouts from HttpConstants.
         */
        private HttpURLConnection initConnection(String url)throws IOException{
            HttpURLConnection connection = null;
            if(!TextUtils.isEmpty(url)) {
                URL targetUrl = new URL(url);
                connection = (HttpURLConnection) targetUrl.openConnection();
                connection.setConnectTimeout(HttpConstants.CONNECTION_TIME_OUT);
                connection.setReadTimeout(HttpConstants.READ_TIME_OUT);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/zip");
                connection.setRequestProperty("Connection", "keep-alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Requests from the current completeSize onward, e.g. "bytes=0-" for a fresh file
                // or "bytes=1000000-" to resume.
                connection.setRequestProperty("Range", "" + "bytes=" + mDownloadRecord.getCompleteSize() + "-");
                connection.setDoInput(true);
            }
            return connection;
        }
    }

    /**
     * Callbacks run on whatever thread executes the DownloadRunable, and each one receives the
     * same record object that the task mutates.
     */
    public interface IDownloadTaskListener {
        public static final int RET_SUCESS = 0;
        public static final int RET_FAILED = 1;
        public static final int ERROR_REASON_NETWORK = 10;
        public static final int ERROR_REASON_URL_UNREACHABLE = 11;
        public static final int ERROR_REASON_URL_INVALID = 12;
        public static final int ERROR_REASON_CONTENT_CHANGED = 13;
        public static final int ERROR_REASON_STORAGE_FULL = 14;
        public static final int ERROR_REASON_STORAGE_CANNOT_WRITE = 15;
        public static final int ERROR_MD5_ERROR = 16;

        void onError(DownloadRecord downloadRecord, int reason);
        void onFinish(DownloadRecord downloadRecord);
        void onProgress(DownloadRecord downloadRecord);
    }
}
