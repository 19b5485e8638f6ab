/*
 * Pages through the notice list the same way MsgListModel pages messages, but against the notice
 * endpoint, and its request method is public. A refresh sends page context "1". A next page sends
 * the context that getPageContextFromResponse stored, which is the current page plus one. The
 * login cookie is read on each request. The last parsed response is kept for getMsgListData, and
 * canLoadMore must be exactly "1" for more pages.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeListModel extends BasePreGetNextPageModel<MsgListData.MsgsListBean> {
    private String cookie;
    private MsgListData msgListData;
    /**
     * Stays null until the first response is parsed, and is overwritten by every later parse.
     */
    private String nextPageContext;

    public MsgListData getMsgListData() {
        return msgListData;
    }

    /**
     * Can be called directly with caller-built params. Those requests report through the same
     * listener as the paged requests.
     */
    public int requestNoticeList(HashMap<String, String> params) {
        cookie = LoginManager.getInstance().getCookie();
        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.MIME_MSG_NOTICE, params, cookie, MsgListData.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", "1");
        return requestNoticeList(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageContext", nextPageContext);
        return requestNoticeList(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData result) {
        // The response's retCode is used directly as the success check passed to the base class.
        return result.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData result) {
        String pageContext = null;
        MsgListData msgInfoData = (MsgListData) result;
        if (msgInfoData != null) {
            // For example, a response on page 2 makes the next request send "3".
            pageContext = (msgInfoData.getCurrentPageContext() + 1) + "";
        }
        nextPageContext = pageContext;
        return pageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData result) {
        MsgListData msgInfoData = (MsgListData) result;
        // Only the exact string "1" allows loading more.
        if (msgInfoData != null && "1".equals(msgInfoData.getCanLoadMore())) {
            return true;
        }
        return false;
    }

    @Override
    protected ArrayList<MsgListData.MsgsListBean> getResponseResultList(BaseResponseData result, boolean needReTryOnEmpty) {
        MsgListData msgInfoData = (MsgListData) result;
        ArrayList<MsgListData.MsgsListBean> msgsList = null;
        if (msgInfoData != null) {
            // Set only for non-null responses, so the getter returns the last one received.
            msgListData = msgInfoData;
            msgsList = msgInfoData.getMsgsList();
        }
        return msgsList;
    }
}
