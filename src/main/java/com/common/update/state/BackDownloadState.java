/*
 * Runs a silent background download of an update package as one state of the UpdateManger state
 * machine. A valid config that arrives by push or by handleMsg is kept in mUpdateConfig and
 * downloaded by a DownloadTask only on wifi. Otherwise a connectivity receiver starts or stops the
 * task as wifi comes and goes. Checks made in this state prompt the user, and accepting hands the
 * config and task to InstallState or FrontDownloadState. A finished or failed download calls
 * release, which clears all state and returns to idle, unless a finish lands while a prompt is
 * open.
 */
package com.common.update.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.common.system.MainApplication;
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
 * Title: BackDownloadState
 * @Package com.common.update.state
 * @Description: 后台下载状态的处理
 */

public class BackDownloadState extends State {
    private static final String TAG = "UpdateManger_BackgroundDownloadState";

    /**
     * Config being downloaded. It is null until startUpdate accepts one, and release clears it
     * again.
     */
    private UpdateConfig mUpdateConfig;

    /**
     * startDownload creates this even when wifi is down. In that case the task is built but not
     * started, and the receiver later replaces it with a fresh task.
     */
    private DownloadTask mDownloadTask;

    /**
     * Non-null exactly while the connectivity receiver is registered, which keeps register and
     * unregister from running twice.
     */
    private NetworkChangeReceiver networkReceiver;
	
	/**
	 * True while the update prompt is open. onFinish then skips release, so the prompt's sure or
	 * cancel still finds mUpdateConfig, now marked complete.
	 */
	private boolean isRemindingUserUpdate = false;

    public BackDownloadState(UpdateManger updateManger) {
        super(updateManger);
        Log.d(TAG, "enter BackDownloadState");
    }

    @Override
    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }

    /**
     * Push messages and handleMsg both go through startUpdate, so a push during a background
     * download can replace it with a newer version.
     */
    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        startUpdate(updateConfig);
    }

    /**
     * With a valid config held, autoCheck and manuCheck both show the update prompt even while the
     * download may still be running. Otherwise they report that no update exists.
     */
    @Override
    public void autoCheck() {
        Log.d(TAG, "autoCheck");
        if (null != mUpdateConfig && mUpdateConfig.isValid()) {
            remindUserUpdate();
        } else { // 没有可用的升级信息，告知用户无需升级
            remindUserNoUpdate();
        }
    }

    @Override
    public void manuCheck() {
        Log.d(TAG, "manuCheck");
        if (null != mUpdateConfig && mUpdateConfig.isValid()) {
            remindUserUpdate();
        } else { // 没有可用的升级信息，告知用户无需升级
            remindUserNoUpdate();
        }
    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object obj) {
        startUpdate(updateConfig);
    }

    /**
     * 
     * Title: startUpdate
     * @Description: 开始推送或检查升级
     * @param updateConfig
     */
    private void startUpdate(UpdateConfig updateConfig) {
        // Accepts the first valid config, or replaces the current one only when the new one is
        // newer. A valid config that is not newer is ignored, and the running download continues.
        Log.d(TAG, "startPushUpdate, start...");
        if (null != updateConfig && updateConfig.isValid()) {
            if (null == mUpdateConfig) { // 原先处于空闲状态
                Log.d(TAG, "startPushUpdate, new apk download request, url = " + updateConfig.getDownloadUrl());
                mUpdateConfig = updateConfig;
                startDownload();
            } else { // 原先处于升级状态
                if (updateConfig.isNewerThan(mUpdateConfig)) { // 取消当前下载，下载新的版本
                    Log.d(TAG, "startPushUpdate, downloading state and newer update arrive, curVer =" + mUpdateConfig.getVersion()  + ", newVer = " + updateConfig.getVersion());
                    stopDownload();
                    // A replacement without a background-download expiry gets the current time as
                    // its expiry before it is saved and adopted.
                    if (updateConfig.getBackDownloadExpiredTime() <= 0) { // 如果推送的过期时间没有，重新赋值为现在时间
                        updateConfig.setBackDownloadExpiredTime(System.currentTimeMillis());
                    }
                    // Saved before it is adopted, so the stored config is the one now being
                    // downloaded.
                    UpdatePreference.saveUpdateConfig(updateConfig);
                    mUpdateConfig = updateConfig;
                    startDownload();
                }
            }
        } else {
            // An invalid config sends the manager to idle only when nothing is being downloaded
            // yet. Otherwise the current download keeps going.
            if (null == mUpdateConfig) { // 本地没保存升级信息
                updateManger.idle(null);
            }
        }
    }

    /**
     * 
     * Title: remindUserUpdate
     * @Description: 提醒用户升级
     */
    private void remindUserUpdate() {
        Log.d(TAG, "remindUserUpdate, start");
		// Set before the prompt is shown, so a download that finishes while the prompt is open
		// does not release this state.
		isRemindingUserUpdate = true;
        UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_NEW_UPDATE, mUpdateConfig);
        // sure moves on to install or to foreground download. cancel clears the flag and exits the
        // app for a forced update; otherwise it stays in this state with the download still going.
        updateManger.notifyListenerInUiThread(event, new IUserChoiceListener() {

            @Override
            public void sure() {
                Log.d(TAG, "remindUserUpdate, sure");
                onUserSure();
            }

            @Override
            public void cancel() {
                Log.d(TAG, "remindUserUpdate, sure");
                isRemindingUserUpdate = false;
                if (null != mUpdateConfig && mUpdateConfig.isForceUpdate()) { // 强制升级
                    exitApp();
                }
            }
        });
    }

    /**
     * 
     * Title: onUserSure
     * @Description: 用户点击升级
     */
    private void onUserSure() {
		isRemindingUserUpdate = false;
        // The receiver is dropped before the handover, so wifi changes no longer restart or stop a
        // task that now belongs to the next state.
        unregisterNetworkChangeReceiver();
        if (mUpdateConfig != null) {
            if(mUpdateConfig.isDownloadComplete()) { // 下载完成，跳转到安装状态
                // The new state is set current before handleMsg, so it is the active state when it
                // acts on the config.
                State state = new InstallState(updateManger);
                updateManger.setState(state);
                state.handleMsg(mUpdateConfig, null);
            } else { // 下载未完成，跳转到前台下载状态
                FrontDownloadState state = new FrontDownloadState(updateManger);
                updateManger.setState(state);
                // Detaching this state's listener first keeps a later finish or error from calling
                // release here. FrontDownloadState attaches its own listener when it receives the
                // task.
                if (null != mDownloadTask) {
                    mDownloadTask.setDownloadTaskListener(null);
                }
                // Passing the existing task lets FrontDownloadState carry on with it rather than
                // start over. With a null task it starts a new download instead.
                state.handleMsg(mUpdateConfig, mDownloadTask);
            }
        } else {
            // With no config left, for example after a release, the manager goes straight to idle.
            updateManger.idle(null);
        }
    }

    

    /**
     * 
     * Title: remindUserNoUpdate
     * @Description: 提醒用户无需升级
     */
    private void remindUserNoUpdate() {
        Log.d(TAG, "remindUserNoUpdate, start");
        UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_NO_NEW_UPDATE);
        updateManger.notifyListenerInUiThread(event, null);
    }

    /**
     * 
     * Title: startDownload
     * @Description: 开始下载
     */
    private void startDownload() {
        Log.d(TAG, "startDownload, start");
        // A missing or invalid config does nothing here and leaves the state as it is.
        if (null != mUpdateConfig && mUpdateConfig.isValid()) {
            String filePath = UpdateUtils.getApkDownloadPath(mUpdateConfig);
            // Without a download path the download cannot proceed, so the whole state is released
            // back to idle.
            if (TextUtils.isEmpty(filePath)) {
                Log.d(TAG, "startDownload, filePath is null");
                release();
            } else {
                DownloadRecord downloadRecord = UpdateUtils.createDownloadRecord(
                        mUpdateConfig.getDownloadUrl(), filePath, mUpdateConfig.getMd5());
                // Any previous task is stopped before its replacement is built, so this state
                // keeps at most one task.
                if (null != mDownloadTask) {
                    mDownloadTask.stop();
                    mDownloadTask = null;
                }
                mDownloadTask = new DownloadTask(downloadRecord, downloadTaskListener);
                // Downloads start only on wifi. On other networks the task waits, and the receiver
                // calls this method again once wifi is up.
                if (UpdateUtils.isWifiActive()) {
                    mDownloadTask.start();
                } else { // 非wifi环境，等待网络变化后再下载
                    registerNetworkChangeReceiver();
                }
            }
        }
    }

    /**
     * 
     * Title: stopDownload
     * @Description: 停止后台下载
     */
    private void stopDownload() {
        Log.d(TAG, "stopDownload, start");
        if (null != mDownloadTask) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }
    }

    /**
     * 
     * Title: release
     * @Description:  清除资源，进入idle态
     */
    private void release() {
        Log.d(TAG, "release, start");
        // mUpdateConfig is cleared before the idle call below, so idle is always passed null from
        // here.
        if (null != mUpdateConfig) {
            mUpdateConfig = null;
        }

        if (null != mDownloadTask) {
            mDownloadTask.stop();
            mDownloadTask = null;
        }

        if (null != networkReceiver) {
            unregisterNetworkChangeReceiver();
        }

        updateManger.idle(mUpdateConfig);
    }

    /**
     * 
     * Title: registerNetworkChangeReceiver
     * @Description:  注册网络监听器
     */
    private void registerNetworkChangeReceiver() {
        // Registers at most once, on the context from MainApplication, for connectivity changes
        // with priority 1000.
        if (null == networkReceiver) {
            Context context = MainApplication.getContext();
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            iFilter.setPriority(1000);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, iFilter);
        }
    }
    /**
     * 
     * Title: unregisterNetworkChangeReceiver
     * @Description: 解注册网络监听器
     */
    private void unregisterNetworkChangeReceiver() {
        if (null != networkReceiver) {
            Context context = MainApplication.getContext();
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * When wifi is up, startDownload rebuilds and starts the task; any other connectivity change
     * stops it. The receiver stays registered after a start, so losing wifi mid-download stops it
     * and regaining wifi starts a fresh task.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "onReceive, CONNECTIVITY_ACTION");
                if (UpdateUtils.isWifiActive()) {
                    startDownload();
                } else {
                    stopDownload();
                }
            }
        }
    }

    /**
     * 下载进度监听器
     */
    private DownloadTask.IDownloadTaskListener downloadTaskListener = new DownloadTask.IDownloadTaskListener() {

        @Override
        public void onProgress(DownloadRecord record) {
            // 后台下载不向用户提示进度
        }

        @Override
        public void onFinish(DownloadRecord record) {
            Log.d(TAG, "downloadTaskListener, onFinish");
            // Marked complete and saved before any release, so anything that reads the stored
            // config sees the package as downloaded.
            mUpdateConfig.setDownloadComplete(true);
            UpdatePreference.saveUpdateConfig(mUpdateConfig);
			// While the prompt is open the state is kept, and the user's sure then sees
			// isDownloadComplete and goes to InstallState.
			if (!isRemindingUserUpdate){
				release();
			}
        }

        // Any download error drops the background download and returns to idle without telling the
        // user.
        @Override
        public void onError(DownloadRecord record, int errorCode) {
            // 后台下载错误时，释放资源
            release();
        }
    };
}
