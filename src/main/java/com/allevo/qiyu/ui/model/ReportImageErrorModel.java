/*
 * Posts an image-load error report with a description, a network label and the image hash. The
 * outcome is only logged in onProtocoRequestFinish. Nothing is cached or sent to the UI, and
 * reportImageError does not return the request id.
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

public class ReportImageErrorModel extends BaseModel implements ProtocolListener {

    public void reportImageError(String errorinfo, int networkStatus, String imgHash) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("description", errorinfo);
        // The numeric status is turned into a text label before sending.
        params.put("networkState", getNetworkStateName(networkStatus));
        params.put("img", imgHash);
        ProtocolManager.getInstance().sendPostRequest(CgiPrefix.REPORTIMGERROR, params, BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int reqid, int errorcode, ArrayList<HttpHeaderItem> httpHeaderList, BaseResponseData responseData) {
        Log.d("a", "------onImageLoadFinish errorCode=" + errorcode);
    }

    /**
     * Maps 1 to WIFI, 2 to 2G, 3 to 3G and 4 to 4G; any other value, such as 0 or 5, yields the
     * no-network label.
     */
    private String getNetworkStateName(int networkStatus) {
        String networkName = "无网络";
        switch (networkStatus) {
            case 1:
                networkName = "WIFI";
                break;
            case 2:
                networkName = "2G";
                break;
            case 3:
                networkName = "3G";
                break;
            case 4:
                networkName = "4G";
                break;
            default:
                networkName = "无网络";
        }
        return networkName;
    }
}
