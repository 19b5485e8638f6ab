/*
 * Fetches splash data with a parameterless GET and keeps the parsed SplashEntity for the UI to
 * read after it is notified. requestSplash returns the request id without storing it, and nothing
 * here cancels a pending request.
 */
package com.allevo.qiyu.ui.model;

import android.content.Context;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SplashEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashModel extends BaseModel implements ProtocolListener {

    private Context context;
    private String splashKey, splashValue;
    private SplashEntity splashEntity;

    public SplashModel() {
    }

    public SplashModel(String key, String value) {
        this.splashKey = key;
        this.splashValue = value;
    }

    public SplashEntity getSplashEntity() {
        return splashEntity;
    }

    public int requestSplash() {
        HashMap<String, String> params = new HashMap<>();
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SPLASHIMG, params, SplashEntity.class, this);
    }


    @Override
    public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems, BaseResponseData responseData) {
        // On failure splashEntity keeps its earlier value, which is null before any success.
        if (errorCode == ErrorCode.SUCCESS && responseData != null) {
            splashEntity = (SplashEntity) responseData;
        }
        // The UI is notified on success and failure alike, with no message and the fixed flags
        // false, true and false.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }
}
