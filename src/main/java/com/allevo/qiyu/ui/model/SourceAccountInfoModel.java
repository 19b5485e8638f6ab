/*
 * Supplies the paging hooks for a list of source accounts. Requests carry a pageContext parameter:
 * "1" for a refresh and the stored next value for later pages. Each response yields the item list,
 * a next pageContext and a has-next flag read from canLoadMore.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SourceAccountData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceAccountInfoModel extends BasePreGetNextPageModel<SourceAccountData.SourceInfoListBean> {

    private String pageContext;

    public SourceAccountInfoModel() {
        super();
    }

    private int sendRequest(String pageContext) {
        HashMap<String, String> param = new HashMap<>();
        param.put("pageContext", pageContext);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SOURCE_ACCOUNT,
                param, SourceAccountData.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        return sendRequest("1");
    }

    @Override
    protected int sendGetNetxPageRequest() {
        // Uses the value saved by the latest getPageContextFromResponse call; before any response
        // it is null.
        return sendRequest(pageContext);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        // Returns the raw retCode rather than a yes/no result.
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        SourceAccountData data = (SourceAccountData) response;
        String pageContext = null; //null代表没有后续页面
        if (data != null) {
            // If getCurrentPageContext returns the number 3, this yields "4"; the result is null
            // only when the response itself is null.
            pageContext = data.getCurrentPageContext() + 1 + "";
        }
        this.pageContext = pageContext;
        return pageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        boolean hasNextPage = false;
        SourceAccountData data = (SourceAccountData) response;
        if (data != null) {
            String canLoadMoreStr = data.getCanLoadMore();
            // Only the exact string "1" counts; null or any other value means no next page.
            if ("1".equals(canLoadMoreStr)) {
                hasNextPage = true;
            }
        }
        return hasNextPage;
    }

    @Override
    protected ArrayList<SourceAccountData.SourceInfoListBean> getResponseResultList(BaseResponseData response, boolean isFirstPageRequest) {
        SourceAccountData data = (SourceAccountData) response;
        // isFirstPageRequest is not used; a null response gives a null list.
        return data != null ? data.getSourceInfoList() : null;
    }
}
