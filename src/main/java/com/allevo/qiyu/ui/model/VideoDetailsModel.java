/*
 * Fetches a video's details by appending the content id to CgiPrefix.CsVideo_Details, with no
 * parameters. A successful response replaces details, which getDetails returns after the UI is
 * notified. Every result is forwarded to the UI with only the error code, and after a failure the
 * last details are kept.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.VideoDetailsEntity;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class VideoDetailsModel extends BaseModel implements ProtocolListener {
        private VideoDetailsEntity details;

        public VideoDetailsEntity getDetails() {
            return details;
        }

        @Override
        public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData data) {
            if (errorCode == ErrorCode.SUCCESS)
                details = (VideoDetailsEntity) data;

            sendMessageToUI(this, errorCode, null, false, true, false);
        }
        
        public int requestDetails(String contentId) {
        	// The parameter map is null, so the whole request is defined by the path.
        	return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.CsVideo_Details + contentId, null, VideoDetailsEntity.class, this);
        }
        
        public int requestDetailsFor(Videorelationlist item) {
        	// The same request as requestDetails, using the related item's id; item must be
        	// non-null.
        	return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.CsVideo_Details + item.getId(), null, VideoDetailsEntity.class, this);
        }
        
    }
