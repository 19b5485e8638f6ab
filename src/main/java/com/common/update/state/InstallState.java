/*
 * Installs a downloaded APK as one state of the update state machine. handleMsg stores a config
 * only if it is non-null, valid and has a file path, and then installs it. Manual and automatic
 * checks repeat the install using the stored config. Push messages are only logged, and
 * getUpdateConfig returns null.
 */
package com.common.update.state;

import android.text.TextUtils;
import android.util.Log;

import com.common.system.MainApplication;
import com.common.update.UpdateManger;
import com.common.update.entity.UpdateConfig;
import com.common.update.utils.ApkUtil;

/**
 * 安装的状态机
 */
public class InstallState extends State {

	private static final String TAG = "UpdateManger_InstallState";

	private UpdateConfig mUpdateConfig;

	public InstallState(UpdateManger updateManager) {
		super(updateManager);
		Log.d(TAG, "InstallState enter");
	}

	@Override
	public UpdateConfig getUpdateConfig() {
		return null;
	}

	@Override
	public void manuCheck() {
		Log.d(TAG, "manuCheck");
		install();
	}

	@Override
	public void autoCheck() {
		Log.d(TAG, "autoCheck");
		install();
	}

	@Override
	public void pushMsgArrive(UpdateConfig updateConfig) {
		Log.d(TAG, "pushMsgArrive updateConfig = " + updateConfig);
	}

	@Override
	public void handleMsg(UpdateConfig updateConfig, Object obj) {
		Log.d(TAG, "InstallState enter");
		if (updateConfig == null || !updateConfig.isValid()
				|| TextUtils.isEmpty(updateConfig.getFilePath())) {
			return;
		}
		mUpdateConfig = updateConfig;
		install();
	}

	private void install() {
		// The field stays null until handleMsg accepts a config, so a check made before that does
		// nothing.
		if (mUpdateConfig != null) {
			ApkUtil.installApk(
					MainApplication.getContext(),
					mUpdateConfig.getFilePath());
			if (mUpdateConfig.isForceUpdate()) { // 强制更新时退出应用
				System.exit(0);
			}
		}
	}
}
