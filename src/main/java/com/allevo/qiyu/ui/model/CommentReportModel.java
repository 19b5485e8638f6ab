/*
 * Sends comment reports and passes the result code to a callback supplied by the caller.
 * reportComment posts a comment id. reportCommentByType sends a PUT to a content-specific path
 * when type is 0, and a POST with the login cookie for any other type. Both methods store their
 * callback in the same field, so a second call made before the first finishes replaces it. The
 * finish handler calls whichever callback is stored at that moment.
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

public class CommentReportModel extends BaseModel implements ProtocolListener {
    private ResultCallback callback;

    public int reportComment(String commentId, ResultCallback callback) {
        this.callback = callback;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentid", commentId);
        // Returns the request id assigned by ProtocolManager. The outcome arrives later in
        // onProtocoRequestFinish.
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MSG_REPORT, params, BaseResponseData.class, this);
    }

    public int reportCommentByType(String id, ResultCallback callback, int type) {
        this.callback = callback;
        HashMap<String, String> params = new HashMap<>();
        int requestId;
        // Only 0 selects the PUT branch. Every other value, negative ones included, takes the POST
        // branch.
        if (type == 0) {
            params.put("contentId", id);
            // The id is sent twice: appended to the path after "/" and as the contentId parameter.
            requestId = ProtocolManager.getInstance().sendPutRequest(CgiPrefix.CsVideo_DetailsComment + "/" + id, params, LoginManager.getInstance().getCookie(), BaseResponseData.class, this);
        } else {
            params.put("id", id);
            requestId = ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.MOVIE_COMMENT_REPORT, params, LoginManager.getInstance().getCookie(), BaseResponseData.class, this);
        }
        return requestId;
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {
        if (callback != null) {
            // The response body is dropped. The callback gets only the result code, and its result
            // argument is always null.
            callback.onResult(resultCode, null);
        }
    }
}
