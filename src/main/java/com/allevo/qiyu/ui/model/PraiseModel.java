/*
 * Sends a praise POST for one recommendation id, keyed by filmRecommendsId, and returns the
 * request id. The completion callback is empty, so the reply is discarded.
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

/**
 * @describe 发现赞
 */

public class PraiseModel extends BaseModel implements ProtocolListener {

    /**
     * The counterpart of CancelPraiseModel.cancelPraise, which posts the same field to
     * FIND_CANCEL_PRAISE.
     */
    public int praise(String id) {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("filmRecommendsId", id);

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_PRAISE, mParams,
                BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int iRequesID, int resultCode, ArrayList<HttpHeaderItem> httpHeads, BaseResponseData jsonData) {
    }
}
