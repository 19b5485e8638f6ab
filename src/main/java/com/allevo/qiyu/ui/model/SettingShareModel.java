/*
 * Fetches the content to be shared with a parameterless GET, and keeps it when the response's own
 * return code is SUCCESS.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SettingShareData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingShareModel extends BaseModel implements ProtocolListener {

    SettingShareData shareData;

    public SettingShareData getShareData() {
        return shareData;
    }

    /**
     * 请求将要分享的内容信息
     */
    public int requestShareSetting() {
        HashMap<String, String> postParams = new HashMap<String, String>();
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_SETTING, postParams, SettingShareData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // Success is judged by the response's return code rather than by resultCode. The UI is
        // still sent resultCode, with flags false, true, false.
        if (response.getRetCode() == ErrorCode.SUCCESS) {
            shareData = (SettingShareData) response;
        }
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
