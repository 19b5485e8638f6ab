/*
 * Deletes one feed by sending an HTTP DELETE to FEEDS_DELETE with the feed id appended to the
 * path, carrying the logged-in user's cookie from LoginManager. The completion callback is empty,
 * so the returned request id is the only result.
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
 * @Description 删除feed
 */

public class DeleteFeedModel extends BaseModel implements ProtocolListener {


    public int deleteFeed(String id) {
        // Left empty because the id travels in the URL path, not as a parameter; e.g. id "42"
        // targets FEEDS_DELETE + "42", with no separator added here.
        HashMap<String, String> mParams = new HashMap<String, String>();

        return ProtocolManager.getInstance().sendDeleteRequestWithCookie(CgiPrefix.FEEDS_DELETE + id,
                mParams, LoginManager.getInstance().getCookie(), BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int iRequesID, int resultCode, ArrayList<HttpHeaderItem> httpHeads, BaseResponseData jsonData) {

    }
}
