/*
 * Bundles an event code from the fixed set 100 to 105 with the update config it concerns and an
 * optional untyped param. The shorter constructors set the fields they do not take to null. The
 * handlers switch on eventId and read updateConfig.
 */
package com.common.update.entity;

public class UpdateEvent {
    public static final int EVENT_CHECK_FAILED = 100;//检查更新失败
    public static final int EVENT_NEW_UPDATE = 101;//发现新更新
    public static final int EVENT_NO_NEW_UPDATE = 102;//当前没有发现更新
    public static final int EVENT_DOWNLOAD_PROGRESS = 103;//当前下载进度
    public static final int EVENT_DOWNLOAD_FAILED = 104;//下载过程中出现失败
    public static final int EVENT_DOWNLOAD_COMPLET = 105;//下载成功

    public int eventId;
    public UpdateConfig updateConfig;
    public Object param;

    public UpdateEvent(int eventId, UpdateConfig updateConfig, Object param) {
        this.eventId = eventId;
        this.updateConfig = updateConfig;
        this.param = param;
    }

    public UpdateEvent(int eventId, UpdateConfig updateConfig) {
        this.eventId = eventId;
        this.updateConfig = updateConfig;
        param = null;
    }

    public UpdateEvent(int eventId) {
        this.eventId = eventId;
        updateConfig = null;
        param = null;
    }
}
