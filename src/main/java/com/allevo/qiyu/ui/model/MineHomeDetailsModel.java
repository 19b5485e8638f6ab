/*
 * Loads a user's home-page detail over GET and exposes it through both a getter and the public
 * mineHomeDetails field. onProtocoRequestFinish stores the reply when the transport succeeds and
 * then messages the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MineHomeDetailsModel extends BaseModel implements ProtocolListener {

    /**
     * Public, so callers can read or overwrite it directly as well as through getMineHomeDetails.
     */
    public MineHomeDetailsEntity mineHomeDetails;

    public MineHomeDetailsEntity getMineHomeDetails() {
        return mineHomeDetails;
    }

    public int loadMineHomeDetails(String userId) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MINE_HOME_DETAIL, params,
                MineHomeDetailsEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int reqid,int errorCode, ArrayList<HttpHeaderItem> httpHeaderList,
                                       BaseResponseData responseData) {
        // The reply is stored whenever the transport errorCode is success; the reply's own return
        // code is not checked here.
        if (errorCode == ErrorCode.SUCCESS) {                   //成功
            mineHomeDetails = (MineHomeDetailsEntity)responseData;
        }
        sendMessageToUI(this,errorCode, null, false, true, false);
    }
}
