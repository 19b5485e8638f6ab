/*
 * Pages through the discovery recommendation list for the paging base class, twenty items per
 * request. A refresh sends an empty lastId. Each later page sends the lastId saved while the
 * previous response's list was read.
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

public class FindRecommendListModel extends BasePreGetNextPageModel<FindFeedItem> {
    /**
     * Null until getResponseResultList has handled a response.
     */
    private String lastId;

    private int requestRecommend(HashMap<String, String> mParams) {
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FIND_RECOMMEND, mParams,
                FindRecommendResponse.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("lastId", "");
        mParams.put("count", "20");
        return requestRecommend(mParams);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        // Depends on lastId from the previous page; asking for the next page before any load sends
        // null.
        mParams.put("lastId", lastId);
        mParams.put("count", "20");
        return requestRecommend(mParams);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData jsonData) {
        // Hands the raw retCode to the base class, which decides whether it means success.
        return jsonData.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData jsonData) {
        FindRecommendResponse rep = (FindRecommendResponse) jsonData;
        // e.g. a current page context of 0 gives "1". Paging itself moves forward through lastId.
        return rep != null ? (rep.getCurrentPageContext() + 1) + "" : null;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData jsonData) {
        FindRecommendResponse rep = (FindRecommendResponse) jsonData;
        // Only the exact string "1" in canLoadMore keeps paging going.
        return rep != null && "1".equals(rep.getCanLoadMore());
    }

    @Override
    protected ArrayList<FindFeedItem> getResponseResultList(BaseResponseData jsonData, boolean isRefresh) {
        FindRecommendResponse rep = (FindRecommendResponse) jsonData;
        if (rep != null) {
            // Saving lastId while the list is read is what lets sendGetNetxPageRequest continue
            // from this page.
            lastId = rep.getLastId();
            return rep.getRecommendsList();
        }
        return null;
    }
}
