/*
 * Reports one discovery entry by POSTing its id to FIND_REPORT, then passes the result code to the
 * most recently supplied callback.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportModel extends BaseModel implements ProtocolListener {

    private ResultCallback callback;


    public int report(String id, ResultCallback callback) {
        // Replaces any earlier callback, so overlapping report calls deliver every reply to the
        // last callback given.
        this.callback = callback;
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", id);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_REPORT, mParams,
                BaseResponseData.class, this);
    }


    @Override
    public void onProtocoRequestFinish(int iRequesID, int resultCode, ArrayList<HttpHeaderItem> httpHeads, BaseResponseData jsonData) {
        if (callback != null) {
            // Invoked straight from the protocol callback, always with null data.
            callback.onResult(resultCode, null);
        }
    }
}
