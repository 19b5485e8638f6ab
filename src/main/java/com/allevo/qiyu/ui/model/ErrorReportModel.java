/*
 * Reports a failed request to the server by POSTing the current user's id and nickname along with
 * the error code, message and URL the caller supplies. The completion callback does nothing, so
 * beyond the returned request id the report is fire-and-forget.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class ErrorReportModel extends BaseModel implements ProtocolListener {

    /**
     * 根据状态码，错误信息和请求的url，上报数据到服务端
     */
    public int reportError(String strErrorCode, String strErrorMsg, String strReqUrl) {
        HashMap<String, String> mPrams = new HashMap<String, String>();
        mPrams.put("userid", LoginManager.getInstance().getUserId()); //用户id
        mPrams.put("nickname", LoginManager.getInstance().getNickName());//用户昵称
        mPrams.put("retCode", strErrorCode);//错误状态码
        mPrams.put("retMsg", strErrorMsg);//错误信息
        mPrams.put("reqUrl", strReqUrl);//请求的url
        // The cookie argument is an empty string here, where FilmImgPolicyModel passes
        // LoginManager's cookie in the same position. The user is identified only by the userid
        // and nickname fields.
        return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.ERROR, mPrams, "", BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int iRequesID, int resultCode, ArrayList<HttpHeaderItem> httpHeads, BaseResponseData jsonData) {

    }
}
