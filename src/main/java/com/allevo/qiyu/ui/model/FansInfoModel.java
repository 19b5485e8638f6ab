/*
 * Loads one author's fan list page by page for a given signed-in user, through GET requests sent
 * by the protocol manager with this model as the listener. The refresh and next-page hooks share
 * one request builder and differ only in the page context they send. The response hooks read the
 * return code, the fan list, the load-more flag and the next page context. The next page context
 * lives in a field that is set only when a response is parsed, so a next-page request sends
 * whatever the last parsed response left there.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FansInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FansInfoModel extends BasePreGetNextPageModel<FansInfoData.FansBean> {
    private String authorid;
    private String logineduserid;
    private String pageContext;

    public FansInfoModel(String authorid, String logineduserid) {
        this.authorid = authorid;
        this.logineduserid = logineduserid;
    }

    private int sendRequest(String pageContext) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("authorid", authorid);
        param.put("logineduserid", logineduserid);
        param.put("pageContext", pageContext);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_FANS, param, FansInfoData.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        // A refresh always starts from page "1".
        return sendRequest("1");
    }

    @Override
    protected int sendGetNetxPageRequest() {
        return sendRequest(pageContext);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        String ret = null;
        FansInfoData data = (FansInfoData) response;
        if (data != null) {
            // Example: a response reporting page 3 stores and returns "4". With no response, null
            // is stored, and the next next-page request then sends a null pageContext.
            int pageContext = data.getCurrentPageContext();
            ret = String.valueOf(pageContext + 1);
        }
        this.pageContext = ret;
        return ret;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        boolean ret = false;
        FansInfoData data = (FansInfoData) response;
        if (data != null) {
            String loadMore = data.getCanloadMore();
            // Only the exact string "1" allows more pages; null or any other value ends paging.
            if ("1".equals(loadMore))
                ret = true;
        }
        return ret;
    }

    @Override
    protected ArrayList<FansInfoData.FansBean> getResponseResultList(BaseResponseData response, boolean isFirstPageRequest) {
        FansInfoData data = (FansInfoData) response;
        return data != null ? data.getFansList() : null;
    }
}
