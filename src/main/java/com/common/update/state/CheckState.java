/*
 * Decides what to do with an available update when a check is made. It uses a config already held
 * or one fetched from the update server, saves a fresh one, and then either prompts the user or
 * hands over to BackDownloadState. isManuCheck chooses between the two: autoCheck, manuCheck or a
 * Boolean passed to handleMsg sets it, and only automatic checks may start a silent wifi download.
 * Accepting the prompt leads to InstallState or FrontDownloadState. Cancelling returns to idle,
 * unless the update is forced, which exits the app.
 */
package com.common.update.state;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.common.channel.ChannelReporter;
import com.common.http.HttpUtils;
import com.common.system.MainApplication;
import com.common.update.IUserChoiceListener;
import com.common.update.UpdateManger;
import com.common.update.UpdatePreference;
import com.common.update.entity.UpdateConfig;
import com.common.update.entity.UpdateEvent;
import com.common.update.entity.UpdateRst;
import com.common.utils.AndroidDeviceUtils;
import com.common.utils.AndroidUtils;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * Title: CheckState
 * @Package com.common.update.state
 * @Description: 检查升级的状态
 */

public class CheckState extends State {

    /**
     * Latest config seen by this state. A newer push or handleUpdateConfig sets it, and later
     * checks reuse it instead of asking the server again.
     */
    private UpdateConfig mUpdateConfig;

    private static class UpdateData {
        // 升级类型
        public int upgrade_type;

        // apk版本
        public String version;

        // 发布apk的版本时间
        public long release_time;

        // apk升级提示时间间隔
        public long tips_interval_time;

        // wifi后台下载更新标志
        public int wifi_background_update;

        // wifi后台下载过期时间
        public long wifi_background_expired_time;

        // apk url
        public String url;

        // apk大小
        public long size;

        // apk md5
        public String md5;

        // 应用展示名称
        public String name;

        // apk更新说明
        public String description;
    }

    /**
     * 手动检测标识
     */
    private boolean isManuCheck = false;

    public CheckState(UpdateManger updateManger) {
        super(updateManger);
    }

    @Override
    public UpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
        // A push is only stored, not acted on, and only when it is valid and newer. It takes
        // effect on the next autoCheck or manuCheck.
        if(updateConfig != null && updateConfig.isValid()
                && updateConfig.isNewerThan(mUpdateConfig)) {
            mUpdateConfig = updateConfig;
        }
    }

    @Override
    public void autoCheck() {
        // The flag is set before handling, so handleUpdateConfig knows the check was automatic and
        // may choose a background download.
        isManuCheck = false;
        if(mUpdateConfig == null) {
            Log.v("UpdateManger_CheckState", "autoCheck()");
            check();
        } else {
            handleUpdateConfig(mUpdateConfig);
        }
    }

    @Override
    public void manuCheck() {
        isManuCheck = true;
        if(mUpdateConfig == null) {
            Log.v("UpdateManger_CheckState", "manuCheck()");
            check();
        } else {
            handleUpdateConfig(mUpdateConfig);
        }

    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object obj) {
        // A Boolean argument sets the check mode: IdleState passes FALSE for automatic checks and
        // TRUE for manual ones. Any other argument keeps the previous mode.
        if(obj != null && obj instanceof Boolean) {
            isManuCheck = (Boolean) obj;
        }

        if(null == updateConfig) { // 空闲状态下进行版本检测
            Log.v("UpdateManger_CheckState", "handleMsg()");
            check();
        } else { // 之前已保存有升级
            handleUpdateConfig(updateConfig);
        }
    }

    /**
     * 
     * Title: check
     * @Description: 检查
     */
    private void check() {
        // A valid server config is saved before it is handled. Anything else, including a failed
        // request, sends the manager to idle and then reports no update.
        UpdateConfig updateConfig = getFromNet();
        if (updateConfig != null && updateConfig.isValid()) { // 检查到升级包
            UpdatePreference.saveUpdateConfig(updateConfig);
            handleUpdateConfig(updateConfig);
        } else {
            updateManger.idle(null);
            noUpdate();

            Log.v("UpdateManger_CheckState", "check()");
            Log.v("UpdateManger_CheckState", "updateConfig"+updateConfig);
        }
    }

    /**
     * 
     * Title: noUpdate
     * @Description: 没有检测到升级
     */
    private void noUpdate() {
        Log.v("UpdateManger_CheckState", "noUpdate()");
        UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_NO_NEW_UPDATE, null);
        updateManger.notifyListenerInUiThread(event, null);
    }

    /**
     * 
     * Title: handleUpdateConfig
     * @Description: 处理UpdateConfig不同状态
     * @param updateConfig
     */
    private void handleUpdateConfig(UpdateConfig updateConfig) {
        this.mUpdateConfig = updateConfig;
        // Only an automatic check may go silent. With wifi background download set, it prompts if
        // that download's time is up or the package is already downloaded, and otherwise starts a
        // background download. For example, an automatic check whose config has the flag set, is
        // not timed out and is not downloaded goes to BackDownloadState; the same config on a
        // manual check prompts.
        if (!isManuCheck && mUpdateConfig.isWifiBackDownload()) {
            if (mUpdateConfig.isWifiBackDownloadTimeOut() || mUpdateConfig.isDownloadComplete()) { // 后台下载超时或之前已下载完成，取消后台下载，提醒用户升级
                remindUserUpdate(updateConfig);
            } else {
                goBackDownloadState();
            }
        } else {
            remindUserUpdate(updateConfig);
        }
    }

    /**
     * 
     * Title: getFromLocal
     * @Description: 从本地获取升级包信息 
     * @return
     */
    private UpdateConfig getFromLocal() {
        // Returns the config last stored in UpdatePreference.
        return UpdatePreference.getUpdateConfig();
    }

    /**
     * 
     * Title: getFromNet
     * @Description: 从网络获取升级包信息
     * @return
     */
    private UpdateConfig getFromNet() {
        UpdateConfig updateConfig = null;
        UpdateRst updateRst = null;
         String sysver = "";
         try {
             // The OS release is URL-encoded for the query. If encoding fails, sysver stays empty
             // and the request is still sent.
             sysver = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
         } catch (UnsupportedEncodingException e) {
             
             e.printStackTrace();
         }

        // The query reports platform 2, the app version name and code, device id, channel id,
        // screen width and height, and the OS release.
        String uri = CgiPrefix.UPDATE_CHECK + "platform=2&appVersion="
                + AndroidUtils.getVersionName() + "&versionCode="
                + AndroidUtils.getVersionCode() + "&deviceId="
                + AndroidDeviceUtils.getDeviceId() + "&channelId="
                + ChannelReporter.getChannelId()+ "&resolutionWidth="+ MainApplication.mResolutionWidth+ "&resolutionHeight="+ MainApplication.mResolutionHeight+ "&sysver="  + sysver;

        // The body is parsed with fastjson. An empty body or a parse error leaves updateRst null.
        String response = HttpUtils.fetchString(uri);

            if(!Utils.isEmpty(response)) {
                try {
                    updateRst = JSON.parseObject(response, UpdateRst.class);
                } catch (Exception e) {
                    
                    e.printStackTrace();
                }
            }

        // Only retCode 0 with a non-null config counts as an update. Every other response yields
        // null, which check treats as no update.
        if (null != updateRst && 0 == updateRst.retCode && null != updateRst.UpdateConfig) {
            updateConfig = updateRst.UpdateConfig;
        }

        return updateConfig;
    }

    /**
     * 
     * Title: remindUserUpdate
     * @Description: 提醒用户升级
     * @param updateConfig
     */
    private void remindUserUpdate(UpdateConfig updateConfig) {
        UpdateEvent event = new UpdateEvent(UpdateEvent.EVENT_NEW_UPDATE, updateConfig);
        // On a forced update, cancel exits the app. Otherwise the held config is passed to idle
        // along with the transition.
        updateManger.notifyListenerInUiThread(event, new IUserChoiceListener() {

            @Override
            public void sure() {
                onUserSure();
            }

            @Override
            public void cancel() {
                if (mUpdateConfig.isForceUpdate()) { // 强制升级状态下，点击取消，直接退出程序
                    exitApp();
                } else {
                    updateManger.idle(mUpdateConfig);
                }
            }
        });
    }

    /**
     * 
     * Title: onUserSure
     * @Description: 用户选择升级后  
     */
    private void onUserSure() {
        // A complete download goes straight to install. Otherwise a foreground download begins
        // with no task passed, so FrontDownloadState starts a new download.
        if (mUpdateConfig != null) {
            if (mUpdateConfig.isDownloadComplete()) { // 下载完成，跳转升级状态
                goInstallState();
            } else { // 跳转到前台下载状态
                goFrontDownloadState();
            }
        } else {
            updateManger.idle(null);
        }
    }

    /**
     * 
     * Title: goBackDownloadState
     * @Description: 进入后台下载状态
     */
    private void goBackDownloadState() {
        // In each go method the new state is set current before it receives the config, so
        // whatever it does in handleMsg runs as the active state.
        State state = new BackDownloadState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, null);
    }

    /**
     * 
     * Title: goFrontDownloadState
     * @Description: 进入前台下载状态
     */
    private void goFrontDownloadState() {
        State state = new FrontDownloadState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, null);
    }

    /**
     * 
     * Title: goInstallState
     * @Description:  进入安装状态
     */
    private void goInstallState() {
        State state = new InstallState(updateManger);
        updateManger.setState(state);
        state.handleMsg(mUpdateConfig, null);
    }
}
