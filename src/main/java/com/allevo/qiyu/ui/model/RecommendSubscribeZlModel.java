/*
 * Loads a paged list of recommended subscriptions for one container module, which is given at
 * construction and sent with every page. refresh restarts at page 1, and loadList cancels any
 * request still out before sending. On success the handler merges items and sets the next page
 * from the page number held in params.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.RecommendSubscrZLEntity;
import com.allevo.qiyu.ui.model.entity.SubscribeList;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendSubscribeZlModel extends MultiPageModel implements ProtocolListener {

    private int requestId;
    private HashMap<String, String> params = new HashMap<String, String>();
    private int pageContext = 1;
    private List<SubscribeList> subscribeLists = new ArrayList<SubscribeList>();
    private RecommendSubscrZLEntity entity;
    private String containerModule;

    public RecommendSubscribeZlModel(String containerModule){
        this.containerModule = containerModule;
    }

    public List<SubscribeList> getSubscribeLists() {
        return subscribeLists;
    }

    public void loadList(HashMap<String, String> params) {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }

        requestId = ProtocolManager.getInstance()
                .sendGetRequest(CgiPrefix.RECOM_SUBSCRIBELIST_ZL, params, RecommendSubscrZLEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {

        if (resultcode == ErrorCode.SUCCESS && response != null && response instanceof RecommendSubscrZLEntity) {
            entity = (RecommendSubscrZLEntity) response;

            if (entity.getCurrentPageContext() == 1) {
                subscribeLists.clear();
            }

            if (entity.getSubscribeList() != null) {
                subscribeLists.addAll(entity.getSubscribeList());
            }

            // The next page comes from the pageContext stored in params, not from the response.
            // For example, sending page 2 sets the counter to 3. A failure leaves the counter
            // unchanged.
            pageContext = Integer.parseInt(params.get("pageContext")) + 1;
        }

        if (entity != null) {
            // The first-page flag follows the server's current page, so it is true only when that
            // page is 1.
            sendMessageToUI(this, resultcode, entity.getRetMsg(), subscribeLists.size() < 1, entity.getCurrentPageContext() == 1,
                    "1".equals(entity.getCanLoadMore()));
        } else {
            // Before any success, a failure is reported as an empty first page with nothing more
            // to load.
            sendMessageToUI(this, resultcode, null, subscribeLists.size() < 1, true, false);
        }
    }

    @Override
    public void loadNextPage() {
        params.put("containerModule", containerModule);
        // Unlike requestNextPage, this does not advance the counter. It relies on the success
        // handler having already set the counter to the page after the last success, so a failed
        // page is asked for again.
        params.put("pageContext", String.valueOf(pageContext));
        loadList(params);
    }

    public void refresh() {
        params.clear();
        pageContext = 1;
        params.put("containerModule", containerModule);
        params.put("pageContext", String.valueOf(pageContext++));
        loadList(params);
    }

    public void requestNextPage() {
        params.put("containerModule", containerModule);
        // Sends the counter and advances it. On success the handler resets the counter from
        // params, so after a success both paging paths agree on the next page.
        params.put("pageContext", String.valueOf(pageContext++));
        loadList(params);
    }
}
