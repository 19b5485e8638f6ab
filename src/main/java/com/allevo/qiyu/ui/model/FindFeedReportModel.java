/*
 * Posts a single id to the FIND_REPORT endpoint and tells the caller only that the request
 * finished. sendRequest saves the listener and returns the task id from ProtocolManager.
 * onProtocoRequestFinish later gives that listener the error code with null data, so the reply
 * body is never read.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFeedReportModel extends BaseModel implements IProtocolListener {

    /**
     * Overwritten by every sendRequest call, so only the listener from the latest call gets
     * results.
     */
    private OnResultListener onResultListener;

    public int sendRequest(String id,
            OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_REPORT, param, BaseResponseData.class,
                this);
    }

    @Override
    public void onProtocoRequestFinish(int taskId, int errorCode, ArrayList<HttpHeaderItem> header,
            BaseResponseData responseData) {
        if (onResultListener != null) {
            onResultListener.onResult(errorCode, null);
        }
    }
}
