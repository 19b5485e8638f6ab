/*
 * Posts a nickname, password and transfer id to submit registration details, and keeps the
 * returned LoginInfoData when the result is SUCCESS.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.LoginInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterInfoModel extends BaseModel implements ProtocolListener {

    LoginInfoData loginInfo;

    public LoginInfoData getLoginInfo() {
        return loginInfo;
    }

    public int submitRegisterInfo(String nickName, String password, String transferId) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("nickname", nickName);
        postParams.put("password", password);
        // The transferId argument is sent under the phone key.
        postParams.put("phone", transferId);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_REGISTER_INFO, postParams, LoginInfoData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // A non-SUCCESS result keeps the previous loginInfo, which may be null. The UI learns the
        // outcome only through the result code, sent with flags false, true, false.
        if (resultCode == ErrorCode.SUCCESS) {
            loginInfo = (LoginInfoData) response;
        }
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
