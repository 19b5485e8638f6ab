/*
 * Base for the update state machine. Each state keeps the UpdateManger it was built with, reacts
 * to messages, to manual and automatic checks and to push notifications, and reports its update
 * config.
 */
package com.common.update.state;

import com.common.system.MainApplication;
import com.common.update.UpdateManger;
import com.common.update.entity.UpdateConfig;

/**
 * 更新的状态机
 */
public abstract class State {

	protected UpdateManger updateManger;

	public State(UpdateManger updateManger) {
		this.updateManger = updateManger;
	}

	/** 退出app */
	protected void exitApp() {
		// Hands exit to the application singleton instead of ending the process directly, as
		// InstallState does.
		MainApplication.getInstance().exitApp();
	}

	/**
	 * 处理消息
	 * 
	 * @param updateConfig
	 *            更新配置
	 * @param obj
	 *            附加信息
	 */
	public abstract void handleMsg(UpdateConfig updateConfig, Object obj);

	/**
	 * 手动更新
	 */
	public abstract void manuCheck();

	/**
	 * 自动更新
	 */
	public abstract void autoCheck();

	/**
	 * 推送消息到达
	 * 
	 * @param updateConfig
	 *            推送的更新配置
	 */
	public abstract void pushMsgArrive(UpdateConfig updateConfig);

	public abstract UpdateConfig getUpdateConfig();
}
