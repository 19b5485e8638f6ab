/*
 * Fetches sign-in data, optionally filtered by calendar and month, with the current login cookie.
 * The SignEntity is kept when the result is SUCCESS.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SignEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SignDataModel extends BaseModel implements ProtocolListener {

    private SignEntity signEntity;

    public SignEntity getSignEntity() {
        return signEntity;
    }

    public int requestSignData(String markCalendar, String markMonth) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        // Each filter is added only when non-empty. With both null or "", the GET carries no
        // parameters.
        if(!TextUtils.isEmpty(markCalendar)){
            postParams.put("markCalendar", markCalendar);
        }
        if(!TextUtils.isEmpty(markMonth)){
            postParams.put("markMonth", markMonth);
        }
        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.SIGN_DATA, postParams,
                LoginManager.getInstance().getCookie(), SignEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // A failure keeps the earlier signEntity. The UI is notified either way, with the result
        // code and flags false, true, false.
        if(resultcode == ErrorCode.SUCCESS){
            signEntity = (SignEntity) response;
        }
        sendMessageToUI(this,resultcode,null,false,true,false);
    }
}
