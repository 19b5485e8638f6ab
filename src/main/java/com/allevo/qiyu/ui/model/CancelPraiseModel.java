/*
 * Sends a "cancel praise" POST for one recommendation id and returns the request id from
 * ProtocolManager. The reply is only written to the log, so the returned id is all a caller gets
 * back.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class CancelPraiseModel extends BaseModel implements ProtocolListener {

    /**
     * 发现取消赞
     *
     * @param id 取消赞id
     */
    public int cancelPraise(String id) {
        // The target is named by the filmRecommendsId form field, the same key PraiseModel uses to
        // add a praise.
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("filmRecommendsId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_CANCEL_PRAISE, mParams,
                BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestID, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData jsonData) {
        // Only the result code is logged; the headers and body are ignored.
        Log.i("FindFeedCancelPraiseModel", "errorCode:" + resultCode);

    }
}
