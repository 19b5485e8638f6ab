/*
 * Fetches one person's detail record by id and keeps it when the request succeeds. Every finish,
 * success or not, is reported to the UI through sendMessageToUI with the result code.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonDetailModel extends BaseModel implements ProtocolListener {

    public PersonDetailRecommendEntity getPersonDetail() {
        return personDetail;
    }

    public PersonDetailRecommendEntity personDetail;

    public int requestPersonDetail(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // The id is both appended to the path and sent as the id parameter.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.PERSON_DETAILS + id, params, PersonDetailRecommendEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> responseHeader, BaseResponseData response) {
        // On failure the previously loaded detail, or null, stays in place.
        if (resultCode == ErrorCode.SUCCESS) {
            personDetail = (PersonDetailRecommendEntity) response;
        }
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
