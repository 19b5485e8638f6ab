/*
 * Loads a user's detail over GET as MinePageData, the same type the top-level personal page uses.
 * A reply is cached only when it is non-null and has a success return code. The UI is messaged
 * after every reply.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MinePageData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDetailModel extends BaseModel implements ProtocolListener {

    /**
     * Null until the first successful reply; a failure keeps the last good value.
     */
    private MinePageData userDetail;

    public MinePageData getUserDetail() {
        return userDetail;
    }

    public int loadUserDetail(String userId) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_USERDETAIL, params,
                MinePageData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int reqid,int errorCode, ArrayList<HttpHeaderItem> httpHeaderList,
                                       BaseResponseData responseData) {
        if(responseData != null && responseData.getRetCode()==ErrorCode.SUCCESS){
            userDetail = (MinePageData) responseData;
        }
        // The UI receives the transport errorCode. A non-null reply with a failing return code is
        // not stored but is still messaged.
        sendMessageToUI(this,errorCode, null, false, true, false);
    }
}
