/*
 * Supplies pages of source accounts to BasePreGetNextPageModel by filling in its hooks, and the
 * base class decides when each hook runs. Refresh asks for page 1, and the next-page request uses
 * the page number remembered from the last response. The other hooks read the item list, load-more
 * flag and return code from a SourceAccountData.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SourceAccountData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceAccountModel extends BasePreGetNextPageModel<SourceAccountData.SourceInfoListBean> {

    /**
     * Next page number as a string, set by getPageContextFromResponse. It is null until that hook
     * has run on a response, and goes back to null on a null response.
     */
    private String pageContext;

    /**
     * 获取源 list
     *
     * @param pageContext 页码
     */
    private int requestSourceAccount(String pageContext) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("pageContext", pageContext);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SOURCE_ACCOUNT, postParams, SourceAccountData.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        return requestSourceAccount("1");
    }

    @Override
    protected int sendGetNetxPageRequest() {
        return requestSourceAccount(pageContext);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        // Returns the response's own return code; the base class compares it against success.
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        SourceAccountData response1 = ((SourceAccountData) response);
        if (response1 != null) {
            // The next page is the server's current page plus one. For example, a response for
            // page 3 makes it "4".
            pageContext = (response1.getCurrentPageContext() + 1) + "";
        } else {
            pageContext = null;
        }
        return pageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        SourceAccountData detail = (SourceAccountData) response;
        // Only the string "1" means more pages; null or any other value ends paging.
        return detail != null && "1".equals(detail.getCanLoadMore());
    }

    @Override
    protected ArrayList<SourceAccountData.SourceInfoListBean> getResponseResultList(BaseResponseData response, boolean isRequestFirstPage) {
        SourceAccountData response1 = ((SourceAccountData) response);
        return response1 != null ? response1.getSourceInfoList() : null;
    }
}
