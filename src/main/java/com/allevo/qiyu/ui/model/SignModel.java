/*
 * Posts a sign-in with the current login cookie and no other parameters. Nothing is stored, and
 * the UI is told the result code.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SignModel extends BaseModel implements ProtocolListener{


    /**
     * 签到
     */
    public int requestSign() {
        HashMap<String, String> postParams = new HashMap<String, String>();
        return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.SIGN, postParams,
                LoginManager.getInstance().getCookie(), BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // The UI is notified before any logging. The score message is logged only when both the
        // response and its score object are non-null.
        sendMessageToUI(this,resultcode,null,false,true,false);
        if(response != null && response.getScoreXpObj() != null){
            Log.d("a", "getScoreXpMsg=" + response.getScoreXpObj().getScoreXpMsg());
        }
    }
}
