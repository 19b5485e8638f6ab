/*
 * Pages through the logged-in user's message list by filling in the refresh and next-page hooks of
 * BasePreGetNextPageModel. A refresh always asks for page context "1". A next-page request sends
 * nextPageContext, which getPageContextFromResponse sets to the response's current page context
 * plus one. Each request reads the login cookie again. The last parsed response is kept for
 * getMsgListData, and more pages exist only when canLoadMore is exactly "1".
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgListModel extends BasePreGetNextPageModel<MsgListData.MsgsListBean> {
    /**
     * Holds null until a response has been parsed, so a next-page request made before then puts
     * null into pageContext.
     */
    private String nextPageContext;

    private String cookie;
    private MsgListData msgListData;

    public MsgListData getMsgListData() {
        return msgListData;
    }

    private int requestMsgList(HashMap<String, String> params) {
        // Read on each request rather than once, so a change of login between pages uses the
        // current cookie.
        cookie = LoginManager.getInstance().getCookie();
        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.MIME_MSG, params, cookie, MsgListData.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", "1");
        return requestMsgList(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", nextPageContext);
        return requestMsgList(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData result) {
        // The response's retCode is passed straight to the base class as the success check.
        return result.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData result) {
        String pageContext = null;
        MsgListData msgInfoData = (MsgListData) result;
        if (msgInfoData != null) {
            // The next page is the current one plus one; for example, currentPageContext 3 gives
            // "4".
            pageContext = (msgInfoData.getCurrentPageContext() + 1) + "";
        }
        nextPageContext = pageContext;
        Log.d("a","msgInfoData.pageContext="+nextPageContext+msgInfoData.getCurrentPageContext());
        return pageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData result) {
        MsgListData msgInfoData = (MsgListData) result;
        // Any value other than exactly "1", including null, means there are no more pages.
        if (msgInfoData != null && "1".equals(msgInfoData.getCanLoadMore())) {
            return true;
        }
        return false;
    }

    @Override
    protected ArrayList<MsgListData.MsgsListBean> getResponseResultList(BaseResponseData result,boolean needReTryOnEmpty) {
        MsgListData msgInfoData = (MsgListData) result;
        ArrayList<MsgListData.MsgsListBean> msgsList = null;
        if (msgInfoData != null) {
            // Updated only when a response is present, so getMsgListData keeps the previous page's
            // data otherwise.
            msgListData = msgInfoData;
            msgsList = msgInfoData.getMsgsList();
        }
        return msgsList;
    }
}
