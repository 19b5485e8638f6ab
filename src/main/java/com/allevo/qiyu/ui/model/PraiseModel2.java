/*
 * Sends praise requests as a POST with content id and content type, and cancels them as a DELETE
 * with the id in the path. Both kinds report their result code to the UI through the same handler,
 * and the response body is not kept.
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

public class PraiseModel2 extends BaseModel implements ProtocolListener {
    /**
     * Numeric codes that callers pass as the type argument of praise, which sends them as
     * contentType.
     */
    public static int CONTENT_TYPE_ONE = 1;
    public static int CONTENT_TYPE_TWO = 2;
    public static int CONTENT_TYPE_THREE = 3;
    public static int CONTENT_TYPE_TEN = 10;
    public static int CONTENT_TYPE_SIX = 6;

    public int praise(String contentId, int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contentId", contentId);
        // The int is turned into its decimal string; for example, 10 becomes "10".
        params.put("contentType", type + "");
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.RECOMMEND_PRAISE, params, BaseResponseData.class,
                this);
    }

    public int cancelPraise(String contentId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The content id and a trailing "?" make up the path, and the params map is sent empty.
        return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.RECOMMEND_CANCELPRAISE + contentId + "?", params,
                BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {
        // Praise and cancel finish with the same message shape, so the UI cannot tell them apart
        // from this message alone.
        sendMessageToUI(PraiseModel2.this, resultCode, null, false, true, false);
    }
}
