/*
 * Pages through an author's fan list for the paging base class, twenty entries per request. A
 * refresh sends an empty lastId, and each later page sends the lastId saved from the previous
 * response. The same parse step also records the total fan count that getTotalCount returns.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FansInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FansListModel extends BasePreGetNextPageModel<FansInfoData.FansBean> {


    private String authorId;
    private String loginedUserId;
    private String lastId;
    /**
     * Updated from each parsed page and stays 0 until a response has been read.
     */
    private int totalCount;

    public FansListModel(String authorId, String loginedUserId) {
        this.authorId = authorId;
        this.loginedUserId = loginedUserId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    private int requestFansPage(String lastId) {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("authorid", authorId);
        mParams.put("logineduserid", loginedUserId);
        mParams.put("count", "20");
        mParams.put("lastId", lastId);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_FANS, mParams, FansInfoData.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        // An empty lastId asks for the first page.
        return requestFansPage("");
    }

    @Override
    protected int sendGetNetxPageRequest() {
        // lastId is null until getResponseResultList has handled a response, so a next-page
        // request must come after at least one successful load.
        return requestFansPage(lastId);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData jsonData) {
        // Returns the server's integer retCode rather than a boolean; the base class decides what
        // that code means.
        return jsonData.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData jsonData) {
        FansInfoData fansInfo = (FansInfoData) jsonData;
        // The page context passed back is the server's current page plus one, e.g. page 2 gives
        // "3". The next request itself is driven by lastId, not by this value.
        return fansInfo != null ? (fansInfo.getCurrentPageContext() + 1) + "" : null;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData jsonData) {
        FansInfoData fansInfo = (FansInfoData) jsonData;
        // Only the exact string "1" in canloadMore allows another page; null or any other value
        // stops paging.
        return fansInfo != null && "1".equals(fansInfo.getCanloadMore());
    }

    @Override
    protected ArrayList<FansInfoData.FansBean> getResponseResultList(BaseResponseData jsonData, boolean isRefresh) {

        FansInfoData fansInfo = (FansInfoData) jsonData;
        if (fansInfo != null) {
            // totalCount and lastId are refreshed together here, on every non-null page.
            totalCount = fansInfo.getTotalCount();
            lastId = fansInfo.getLastId();
            return fansInfo.getFansList();
        }
        return null;
    }
}
