/*
 * Downloads an update package in the foreground and reports progress to the user, as one state of
 * the UpdateManger state machine. It either starts its own DownloadTask or takes over one passed
 * in by BackDownloadState, and a newer valid config restarts the download. Progress and completion
 * events go to listeners unless the user dismissed them. A finished download is saved and handed
 * to InstallState. An error asks the user to retry or give up, and giving up returns to idle.
 */
package com.common.update.state;

import android.util.Log;

import com.common.update.IUserChoiceListener;
import com.common.update.UpdateManger;
import com.common.update.UpdatePreference;
import com.common.update.download.DownloadTask;
import com.common.update.entity.DownloadRecord;
import com.common.update.entity.UpdateConfig;
import com.common.update.entity.UpdateEvent;
import com.common.update.utils.UpdateUtils;

/**
 * 
 * Title: FrontDownloadState
 * @Package com.common.update.state
 * @Description: 安装前下载的状态
 */

public class FrontDownloadState extends State {

    private static final String TAG = "UpdateManger_FrontDownloadState";

    /**
     * Config being downloaded. onProgress updates its progress field, and onFinish sets its
     * complete flag.
     */
    private UpdateConfig mUpdateConfig;

    /**
     * Either started here or adopted from BackDownloadState through handleMsg.
     */
    private DownloadTask mDownloadTask;

    @Override
    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }

    /**
     * Automatic checks are ignored while a foreground download runs.
     */
    @Override
    public void autoCheck() {
        Log.d(TAG, "autoCheck");
    }

    /**
     * 用户手动检测下载进度
     */
    @Override
    public void manuCheck() {
        Log.d(TAG, "manuCheck");
        // 当前用户取消了显示进度条，手动检测下载进度时，仍让其显示进度条
        isUserCancelShowProgress = false;
        // With a config, the progress prompt is shown again. Without one, the state quits to idle.
        if (null != mUpdateConfig) {
            remindUserDownloadProgress(mUpdateConfig.getProgress());
        } else {
            quit();
        }
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        Log.d(TAG, "pushMsgArrive, updateConfig ＝ " + updateConfig);
        if(updateConfig != null && updateConfig.isValid()) {
            // A newer config stops the current task, is saved and starts a new download; an older
            // or equal one is ignored. When nothing is held yet, the config is adopted and
            // downloaded without being saved here.
            if (null != mUpdateConfig) {
                Log.d(TAG, "pushMsgArrive, downloading state and newer update arrive, curVer =" + mUpdateConfig.getVersion() + ", newVer = " + updateConfig.getVersion());
                if (updateConfig.isNewerThan(mUpdateConfig)) { // 更新的版本号大

                    stopDownload();
                    mUpdateConfig = updateConfig;
                    UpdatePreference.saveUpdateConfig(mUpdateConfig);
                    startDownload();
                }
            } else {
                Log.d(TAG, "pushMsgArrive, new apk download request, url = " + updateConfig
                        .getDownloadUrl());
                mUpdateConfig = updateConfig;
                startDownload();
            }
        }
    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object obj) {
        Log.d(TAG, "handleMsg, updateConfig ＝ " + updateConfig);
        if (null != updateConfig && updateConfig.isValid()) {
            // Acts only on the first config or a newer one. A DownloadTask argument is taken over
            // as it is; anything else starts a new download.
            if (null == mUpdateConfig || updateConfig.isNewerThan(mUpdateConfig)) {
                if (null != obj && obj instanceof DownloadTask) {
                    continueDownload(updateConfig, (DownloadTask) obj);
                } else {
                    newDownload(updateConfig);
                }
            }
        } else {
            // An invalid config leaves an existing download running, and goes idle only when
            // nothing is held.
            if (null == mUpdateConfig) {
                updateManger.idle(null);
            }
        }
    }

    /**
     * 
     * Title: continueDownload
     * @Description: 处理继续下载的推送，此种情况下不取消当前下载  
     * @param updateConfig
     * @param downloadTask
     */
    private void continueDownload(UpdateConfig updateConfig, DownloadTask downloadTask) {
        Log.d(TAG, "continueDownload, updateConfig = " + updateConfig.toString());
        mUpdateConfig = updateConfig;
        // The adopted task is neither stopped nor restarted. Attaching this state's listener
        // routes its later progress, finish and error events here.
        mDownloadTask = downloadTask;
        mDownloadTask.setDownloadTaskListener(downloadTaskListener);
    }

    /**
     * 
     * Title: newDownload
     * @Description: 开始新的下载
     * @param updateConfig
     */
    private void newDownload(UpdateConfig updateConfig) {
        Log.d(TAG, "newDownload, updateConfig = " + updateConfig.toString());
        mUpdateConfig = updateConfig;
        startDownload();
    }

    /**
     * 
     * Title: startDownload
     * @Description: 开始下载 
     */
    private void startDownload() {
        Log.d(TAG, "startDownload");
        if (mUpdateConfig != null && mUpdateConfig.isValid()) {
            String filePath = UpdateUtils.getApkDownloadPath(mUpdateConfig);
            DownloadRecord downloadRecord = UpdateUtils.createDownloadRecord(
                    mUpdateConfig.getDownloadUrl(), filePath, mUpdateConfig.getMd5());
            // Total size comes from the config, so onProgress can compute a percentage.
            downloadRecord.setTotalSize(mUpdateConfig.getSize());
            if (null != mDownloadTask) {
                mDownloadTask.stop();
            }
            mDownloadTask = new DownloadTask(downloadRecord, downloadTaskListener);
            mDownloadTask.start();
            // The progress prompt is shown at once at 0, unless the user dismissed it earlier in
            // this state.
            remindUserDownloadProgress(0);
        }
    }

    /**
     * 
     * Title: stopDownload
     * @Description:  停止下载
     */
    private void stopDownload() {
        Log.d(TAG, "stopDownload");
        if (null != mDownloadTask) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }
    }

    /**
     * 当前用户是否取消了显示下载进度
     */
    private boolean isUserCancelShowProgress = false;

    /**
     * 
     * Title: remindUserDownloadProgress
     * @Description: 提醒用户下载进度
     * @param progress 下载进度
     */
    private void remindUserDownloadProgress(int progress) {
        Log.d(TAG, "remindUserDownloadProgress");
        if (!isUserCancelShowProgress) {
            // The event carries mUpdateConfig, whose progress onProgress sets before calling here.
            UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_DOWNLOAD_PROGRESS, mUpdateConfig);
            updateManger.notifyListenerInUiThread(event, progressUserChoice);
        }
    }

    /**
     * 
     * Title: remindUserDownloadFinish
     * @Description: 提醒用户下载完成
     */
    private void remindUserDownloadFinish() {
        Log.d(TAG, "remindUserDownloadFinish");
        // Completion is suppressed too once the user has dismissed progress, but onFinish still
        // enters InstallState.
        if (!isUserCancelShowProgress) {
            UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_DOWNLOAD_COMPLET, mUpdateConfig);
            updateManger.notifyListenerInUiThread(event, progressUserChoice);
        }
    }

    /**
     * 
     * Title: remindUserDownloadError
     * @Description: 提醒用户下载错误 
     */
    private void remindUserDownloadError() {
        Log.d(TAG, "remindUserDownloadError");
        // Errors are always shown, even after the user dismissed progress.
        UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_DOWNLOAD_FAILED, mUpdateConfig);
        updateManger.notifyListenerInUiThread(event, new IUserChoiceListener() {

            /**
             * 继续下载
             */
            @Override
            public void sure() {
                Log.d(TAG, "remindUserDownloadError sure");
                // Retrying builds a new DownloadTask for the same config through startDownload.
                newDownload(mUpdateConfig);
            }

            /**
             * 取消下载
             */
            @Override
            public void cancel() {
                Log.d(TAG, "remindUserDownloadError cancel");
                // 进度重置
                mUpdateConfig.setProgress(0);
                // The config goes to idle with its progress reset to 0.
                updateManger.idle(mUpdateConfig);
            }
        });
    }

    /**
     * 
     * Title: FrontDownloadState
     * @Description:  构造方法
     * @param updateManger
     */
    public FrontDownloadState(UpdateManger updateManger) {
        super(updateManger);
        Log.d(TAG, "enter FrontDownloadState");
    }

    /**
     * 下载进度提示的用户选择监听器
     */
    private IUserChoiceListener progressUserChoice = new IUserChoiceListener() {

        // Accepting the progress prompt needs no action, and the download keeps running.
        @Override
        public void sure() {
        }

        @Override
        public void cancel() {
            Log.d(TAG, "progressUserChoice cancel");
            // 用户取消后不再提示下载进度
            isUserCancelShowProgress = true;
        }
    };

    /**
     * 
     * Title: quit
     * @Description:  退出操作
     */
    private void quit() {
        // Goes idle first, then stops and drops any task.
        updateManger.idle(mUpdateConfig);
        if (null != mDownloadTask) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }
    }

    /**
     * 下载监听器
     */
    private DownloadTask.IDownloadTaskListener downloadTaskListener = new DownloadTask.IDownloadTaskListener() {

        @Override
        public void onProgress(DownloadRecord record) {
            // Percent of bytes done; multiplying by 100L keeps the product in long. For example,
            // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
            int progress = (int) (record.getCompleteSize() * 100L / record.getTotalSize());
            mUpdateConfig.setProgress(progress);
            remindUserDownloadProgress(progress);
        }

        @Override
        public void onFinish(DownloadRecord record) {
            // The complete flag is saved before leaving. The finish event is then sent, and
            // InstallState takes over the config.
            mUpdateConfig.setDownloadComplete(true);
            UpdatePreference.saveUpdateConfig(mUpdateConfig);
            remindUserDownloadFinish();
            State state = new InstallState(updateManger);
            updateManger.setState(state);
            state.handleMsg(mUpdateConfig, null);
        }

        @Override
        public void onError(DownloadRecord record, int errorCode) {
            // The error prompt decides between retrying and going idle, and this state stays
            // current meanwhile.
            remindUserDownloadError();
        }
    };    
}
