/*
 * Loads a user's interest detail over GET and caches it for the UI. The user id is fixed at
 * construction, and loadInterest sends the request with this model as listener.
 * onProtocoRequestFinish stores a successful reply and then notifies the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.InterestDetailData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestModel extends BaseModel implements ProtocolListener {

    private String userId;

    /**
     * Stays null until a reply with a success return code arrives, and keeps the last good value
     * after a failure.
     */
    private InterestDetailData interestDetail;

    public InterestModel(String userId) {
        this.userId = userId;
    }

    public InterestDetailData getInterestDetail() {
        return interestDetail;
    }

    public int loadInterest() {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MINE_HOME_INTEREST, params,
                InterestDetailData.class, this);

    }

    @Override
    public void onProtocoRequestFinish(int reqid,int errorCode, ArrayList<HttpHeaderItem> httpHeaderList,
                                       BaseResponseData responseData) {

        if (responseData.getRetCode() == ErrorCode.SUCCESS) {                   //成功
            // The cast relies on loadInterest having asked for InterestDetailData as the reply
            // class.
            interestDetail = (InterestDetailData)responseData;
        }
        // The UI is told on every reply, and errorCode carries the outcome.
        sendMessageToUI(this,errorCode, null, false, true, false);
    }
}
