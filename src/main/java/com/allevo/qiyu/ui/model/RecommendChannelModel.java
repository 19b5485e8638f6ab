/*
 * Fetches the recommend channel list, with no parameters, and keeps it when the request succeeds.
 * Every finish is reported to the UI with its result code, whether or not the list changed.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.RecommendChannelListEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendChannelModel extends BaseModel implements ProtocolListener {
    private RecommendChannelListEntity channelList;

    public RecommendChannelListEntity getChannelList() {
        return channelList;
    }


    public int requestChannelList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The empty params map is still passed, because the GET call takes one.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.RECOM_CHANNEL_LIST, params, RecommendChannelListEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {

        // On failure the previously loaded list, or null, is kept.
        if (resultCode == ErrorCode.SUCCESS) {
            channelList = (RecommendChannelListEntity) response;
        }
        sendMessageToUI(this, resultCode, null, false, true, false);

    }
}
