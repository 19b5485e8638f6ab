/*
 * Fetches the film image policy by POSTing type "img" and genre "film" with the login cookie. On
 * success it keeps the parsed entity, then notifies the UI through the base class's
 * sendMessageToUI. Callers read the entity with getMovieEntity after that notification.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmImgMovieEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FilmImgPolicyModel extends BaseModel implements ProtocolListener {


    /**
     * Null until the first successful reply; a failed reply keeps whatever an earlier success
     * stored.
     */
    private FilmImgMovieEntity movieEntity;

    public FilmImgMovieEntity getMovieEntity() {
        return movieEntity;
    }

    public int requestImgPolicy() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("type", "img");
        mParams.put("genre", "film");
        return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.FIND_IMG_POLICY,
                mParams, LoginManager.getInstance().getCookie(), FilmImgMovieEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int iRequesID, int resultCode, ArrayList<HttpHeaderItem> httpHeads, BaseResponseData jsonData) {
        if (resultCode == ErrorCode.SUCCESS) {
            movieEntity = (FilmImgMovieEntity) jsonData;
        }
        // Sent for every outcome, so listeners must check the result code before trusting
        // getMovieEntity.
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
