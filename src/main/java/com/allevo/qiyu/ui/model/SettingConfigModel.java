/*
 * Fetches the app configuration and, on success, hands its config to AppConfig.setAppConfig, which
 * installs it at the static level.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.appconfig.AppConfig;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SettingBean;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * 用于获取app配置内容
 */
public class SettingConfigModel extends BaseModel implements ProtocolListener {

    private SettingBean settingBean;

    /**
     * 获取app配置内容
     */
    public int requestSettingConfig() {
        // Passes null instead of a parameter map and returns the protocol request id to the
        // caller.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SETTING_CONFIG, null, SettingBean.class, this);
    }

    public SettingBean getSettingBean() {
        return settingBean;
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // No UI message is sent from this handler. The only effects of a response are the stored
        // SettingBean and the AppConfig update, and a non-SUCCESS result changes neither.
        if (resultCode == ErrorCode.SUCCESS) {
            settingBean = (SettingBean) response;
            if (settingBean != null) {
                AppConfig.setAppConfig(settingBean.getConfig());
            }
        }
    }
}
