/*
 * Pages through the hot discovery list at FIND_HOT_LIST for the paging base class, twenty items
 * per request, with lastId cursors like the recommendation list. It also keeps the latest response
 * so callers can read it through getResponse after a page loads.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.FindRecommendResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class HotListModel extends BasePreGetNextPageModel<FindFeedItem> {
    /**
     * Assigned in getHasNextPageFromResponse, not in the list step. It therefore holds whatever
     * the base class last passed to that method, including null.
     */
    private FindRecommendResponse response;
    private String lastId;

    public FindRecommendResponse getResponse() {
        return response;
    }

    private int requestHotList(HashMap<String, String> mParams) {
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FIND_HOT_LIST, mParams,
                FindRecommendResponse.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("lastId", "");
        mParams.put("count", "20");
        return requestHotList(mParams);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        // lastId comes from the previous page's list step and is null before any load.
        mParams.put("lastId", lastId);
        mParams.put("count", "20");
        return requestHotList(mParams);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData jsonData) {
        // Returns the integer retCode for the base class to judge.
        return jsonData.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData jsonData) {
        FindRecommendResponse rep = (FindRecommendResponse) jsonData;
        // e.g. a current page context of 1 gives "2".
        return rep != null ? (rep.getCurrentPageContext() + 1) + "" : null;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData jsonData) {
        response = (FindRecommendResponse) jsonData;
        // Storing response here means getResponse reflects this page once the base class has asked
        // whether more pages exist.
        return response != null && "1".equals(response.getCanLoadMore());
    }

    @Override
    protected ArrayList<FindFeedItem> getResponseResultList(BaseResponseData jsonData, boolean isRefresh) {
        FindRecommendResponse rep = (FindRecommendResponse) jsonData;
        if (rep != null) {
            // Recording lastId here lets the next-page request continue after this page's last
            // item.
            lastId = rep.getLastId();
            return rep.getRecommendsList();
        }
        return null;
    }
}
