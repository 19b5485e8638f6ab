/*
 * Deletes one discovery entry by POSTing to FIND_DELETE with the id appended to the path. The
 * result code is then passed to the callback the caller supplied.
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

public class DeleteFindModel extends BaseModel implements ProtocolListener {

    /**
     * Holds only the latest caller's callback, so if deleteFind is called again before the first
     * reply, both replies go to the second callback.
     */
    private ResultCallback callback;

    /**
     * 发现删除
     */
    public int deleteFind(String id, ResultCallback callback) {
        this.callback = callback;
        HashMap<String, String> mParams = new HashMap<String, String>();

        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIND_DELETE + id, mParams,
                BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int iRequesID, int resultCode, ArrayList<HttpHeaderItem> httpHeads, BaseResponseData jsonData) {
        if (callback != null) {
            // Called straight from the protocol callback, without posting to a UI handler, and
            // always with null data because the reply body is ignored.
            callback.onResult(resultCode, null);
        }
    }
}
