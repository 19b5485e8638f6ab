/*
 * Reports a comment by POSTing its id, and hands the outcome to a listener from the caller instead
 * of the UI message path. The listener is kept in a field between sendRequest and
 * onProtocoRequestFinish. A second call before the first finishes replaces it, so both results
 * reach the newer listener.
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

public class MsgReportModel extends BaseModel implements IProtocolListener {

    private OnResultListener onResultListener;

    /**
     * 发送举报请求
     *
     * @return 请求的id
     */
    public int sendRequest(String id, OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("commentid", id);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MSG_REPORT, param, BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int taskId, int errorCode,
                                       ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
        if (onResultListener != null) {
            // Only the error code is passed on; the response body is ignored and data is always
            // null.
            onResultListener.onResult(errorCode, null);
        }
    }

}
