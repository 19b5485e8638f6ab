/*
 * Reports a share to the server as a POST carrying the shared URL and the current login cookie.
 * Nothing is stored, and the reply is ignored.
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

/**
 * 分享报告
 */
public class ShareReportModel extends BaseModel implements ProtocolListener {

    /**
     * 分享报告
     *
     * @param isApp 是否是app内部的分享
     * @param shareUrl 分享的内容路由
     */
    public int reportShare(boolean isApp, String shareUrl) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("shareUrl", shareUrl);
        // isApp picks the in-app endpoint SHARE_REPORT_APP; otherwise SHARE_REPORT is used. The
        // cookie is read from LoginManager at send time.
        String cgi = isApp ? CgiPrefix.SHARE_REPORT_APP : CgiPrefix.SHARE_REPORT;
        return ProtocolManager.getInstance().sendPostRequestWithParams(cgi, postParams,
                LoginManager.getInstance().getCookie(), BaseResponseData.class, this);
    }

    /**
     * Empty, so a report produces no UI message. The returned request id is the caller's only
     * handle on it.
     */
    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {}
}
