/*
 * Waits with no active update. It remembers a config passed through handleMsg and hands it to a
 * new CheckState on the next automatic or manual check. A push is checked against the stored
 * config and saved when it is not older. A push that allows wifi background download starts a
 * BackDownloadState directly.
 */
package com.common.update.state;

import android.util.Log;

import com.common.update.UpdateManger;
import com.common.update.UpdatePreference;
import com.common.update.entity.UpdateConfig;

/**
 * 
 * Title: IdleState
 * @Package com.common.update.state
 * @Description: 空闲状态，没有检测到新版本的状态
 */

public class IdleState extends State {
    private UpdateConfig mUpdateConfig;

    public IdleState(UpdateManger updateManger) {
        super(updateManger);
    }

    /**
     * Reports no config even when one is held for the next check.
     */
    @Override
    public UpdateConfig getUpdateConfig() { // 空闲状态返回null
        return null;
    }

    @Override
    public void pushMsgArrive(UpdateConfig updateConfig) {
    	// A push older than the stored valid config is dropped. Otherwise it is saved, and only a
    	// wifi-background update leaves idle at once.
    	if (updateConfig != null && updateConfig.isValid()) { // 推送消息中更新包信息可用
    		UpdateConfig oldUpdateConfig = UpdatePreference.getUpdateConfig();
    		if (oldUpdateConfig != null && oldUpdateConfig.isValid() &&
					oldUpdateConfig.isNewerThan(updateConfig)) { // 当前保存的升级包比推送的新
				
			} else { // 保存最新的升级包信息
				UpdatePreference.saveUpdateConfig(updateConfig);
				if (updateConfig.isWifiBackDownload()) { // 是wifi下自动下载，此处处理后台下载
					State state = new BackDownloadState(updateManger);
					updateManger.setState(state);
					state.handleMsg(updateConfig, null);
				}
			}
    		
    	}
    }

    @Override
    public void autoCheck() {
        State state = new CheckState(updateManger);
        updateManger.setState(state);
        // A null mUpdateConfig makes CheckState ask the server; a held one is handled without a
        // request. FALSE marks the check as automatic.
        state.handleMsg(mUpdateConfig, Boolean.FALSE);

        Log.v("UpdateManger_IdleState", "autoCheck()");
        Log.v("UpdateManger_IdleState", "autoCheck()" + state);
        Log.v("UpdateManger_IdleState", "autoCheck()" + state);
    }

    @Override
    public void manuCheck() {
        State state = new CheckState(updateManger);
        updateManger.setState(state);
        // TRUE marks a manual check, which prompts the user rather than downloading silently.
        state.handleMsg(mUpdateConfig, Boolean.TRUE);
    }

    @Override
    public void handleMsg(UpdateConfig updateConfig, Object obj) {
        // Only stored; nothing is checked until autoCheck or manuCheck runs.
        mUpdateConfig = updateConfig;
    }
}
