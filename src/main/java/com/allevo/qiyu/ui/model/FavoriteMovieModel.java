/*
 * Fetches a user's favorite-movie detail over GET and keeps it for the UI to read. The user id is
 * fixed at construction. loadFavoriteMovie sends the request with this model as listener. The
 * reply arrives in onProtocoRequestFinish, which stores it on success and then notifies the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FavoriteDetailData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteMovieModel extends BaseModel implements ProtocolListener {

    private String userId;

    /**
     * Null until a reply with a success return code arrives; a failed reply leaves the previous
     * value in place.
     */
    private FavoriteDetailData favoriteDetail;

    public FavoriteMovieModel(String userId) {
        this.userId = userId;
    }

    public FavoriteDetailData getFavoriteDetail() {
        return favoriteDetail;
    }

    public int loadFavoriteMovie() {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);
        // Returns the request id from ProtocolManager; the reply is parsed as FavoriteDetailData
        // and delivered to onProtocoRequestFinish.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MINE_HOME_FAVORITE_MOVIE, params,
                FavoriteDetailData.class, this);

    }

    @Override
    public void onProtocoRequestFinish(int reqid,int errorCode, ArrayList<HttpHeaderItem> httpHeaderList,
                                       BaseResponseData responseData) {

        if (responseData != null && responseData.getRetCode() == ErrorCode.SUCCESS) {                   //成功
            favoriteDetail = (FavoriteDetailData)responseData;
        }
        // Runs on success and failure alike, so the UI must check errorCode before relying on
        // getFavoriteDetail.
        sendMessageToUI(this,errorCode, null, false, true, false);
    }
}
