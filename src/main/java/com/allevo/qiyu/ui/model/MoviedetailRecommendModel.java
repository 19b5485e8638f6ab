/*
 * Loads film detail data by id, adds a film to the want-to-see or watched list, and removes it
 * from want-to-see. Every reply is parsed as MoviedetailRecommendEntity. All three share one
 * callback that replaces the public result field only on success and then notifies the UI with the
 * return code. After a wish or delete call, result therefore holds that reply rather than the
 * detail data.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MoviedetailRecommendModel extends BaseModel implements ProtocolListener {
    public MoviedetailRecommendEntity result;

    public MoviedetailRecommendEntity getResult() {
        return result;
    }

    /**
     * 获取电影详情页数据
     */
    public int requestRecommendDetails(String id) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", id);
        // The id is sent twice: added to the MOVIEDETAILS_NEWCOMMENT path and again as the id
        // param.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIEDETAILS_NEWCOMMENT + id
                , params, MoviedetailRecommendEntity.class, this);

    }

    /**
     * 加入想看或看过
     */
    public int requestWishOrSeen(String filmResourcesId, int mode) {
        int requestId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmResourcesId", filmResourcesId);
        params.put("pageId", "list");
        // mode 0 posts to the want-to-see endpoint; any other value posts to the watched endpoint.
        // Both send pageId "list".
        if (mode == 0) {
            requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_WANTSEE, params, MoviedetailRecommendEntity.class, this);
        } else {
            requestId = ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIE_HAVESEE, params, MoviedetailRecommendEntity.class, this);
        }
        return requestId;
    }


    /**
     * "取消想看"
     */
    public int deleteCollect(String filmResourcesId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmResourcesId", filmResourcesId);
        // Removal is sent as DELETE, with filmResourcesId as the only param.
        return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.ARTILCE_MOVIE_COLLECT_DELETE, params,
                MoviedetailRecommendEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int retCode, ArrayList<HttpHeaderItem> header, BaseResponseData response) {

        // A failed call keeps the previous result.
        if (retCode == ErrorCode.SUCCESS) {
            result = (MoviedetailRecommendEntity) response;
        }
        sendMessageToUI(this, retCode, null, false, true, false);

    }
}
