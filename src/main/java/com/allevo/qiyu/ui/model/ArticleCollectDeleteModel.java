/*
 * Posts a request that removes an article from a user's collection and sends the current login
 * cookie with it.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取消收藏
 * 
 */

public class ArticleCollectDeleteModel extends BaseModel implements IProtocolListener{
	
    /**
     * Builds the articleid and userid parameters and reads the cookie from LoginManager at send
     * time. Returns the task id that ProtocolManager gives for the POST.
     */
    public int sendRequest(String articleid, String userid) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleid", articleid);
        param.put("userid", userid);
        
        cookies = LoginManager.getInstance().getCookie();
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.ARTICLE_COLLECT_DELETE, param, cookies, BaseResponseData.class, this);
    }
    private String cookies;
	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> responseHeaders,
			BaseResponseData responeData) {
				
	}

}
