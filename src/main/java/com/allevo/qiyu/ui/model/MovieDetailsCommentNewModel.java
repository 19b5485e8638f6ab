/*
 * Fetches the newest comments for a film by id and keeps the parsed entity in the public result
 * field. A successful reply replaces result; a failed one leaves the earlier value. Either way the
 * UI is notified with only the return code, so UI code reads the data through getResult.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.MovieDetailsCommentNewEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsCommentNewModel extends BaseModel implements ProtocolListener {
    public MovieDetailsCommentNewEntity result;

    public MovieDetailsCommentNewEntity getResult() {
        return result;
    }

    /**
     * 获取电影详情页评论
     */
    public int requestNewComment(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // Sends the id as a query param. MoviedetailRecommendModel uses the same base constant but
        // adds the id to the path.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIEDETAILS_NEWCOMMENT
                , params, MovieDetailsCommentNewEntity.class, this);

    }

    @Override
    public void onProtocoRequestFinish(int requestId, int retCode, ArrayList<HttpHeaderItem> headers, BaseResponseData response) {

        // result is replaced only on success, so a failed reload leaves the earlier data in place.
        if (retCode == ErrorCode.SUCCESS) {
            result = (MovieDetailsCommentNewEntity) response;
        }
        sendMessageToUI(this, retCode, null, false, true, false);

    }
}
