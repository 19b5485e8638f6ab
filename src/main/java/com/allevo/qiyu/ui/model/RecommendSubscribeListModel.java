/*
 * Loads a paged list of recommended subscriptions, appending each page's items to one list and
 * keeping the first page on disk as a fallback. refresh restarts at page 1, and requestNextPage or
 * loadNextPage ask for the next page. All of them go through loadList, which cancels any request
 * still out. The handler merges items, steps the page counter back when a later page fails, and
 * replays the cached first page when nothing has succeeded yet.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.FileUtil;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.RecommendSubsrcibeEntity;
import com.allevo.qiyu.ui.model.entity.Subscribecontentlist;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 栏目订阅推荐列表数据请求类 **/
public class RecommendSubscribeListModel extends MultiPageModel implements ProtocolListener {

    private int requestId;
    /**
     * Number of the next page to ask for. It is bumped right after being sent, so while a request
     * is out it is one past the page requested.
     */
    private int pageContext = 1;
    private HashMap<String, String> params = new HashMap<String, String>();
    private List<Subscribecontentlist> subscribeContentLists = new ArrayList<Subscribecontentlist>();
    private String cacheFile = FileUtil.getCacheDir() + "/" + "recommendsubscribe.cache";
    private RecommendSubsrcibeEntity entity;

    public List<Subscribecontentlist> getSubscribeContentLists() {
        return subscribeContentLists;
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {

        // After refresh sends page 1 the counter is 2, so a value of 2 or less marks the answer as
        // the first page. Sending page 2 leaves the counter at 3, which reads as not first.
        boolean isFirstPage = pageContext <= 2;

        if (resultcode == ErrorCode.SUCCESS && response != null && response instanceof RecommendSubsrcibeEntity) {
            entity = (RecommendSubsrcibeEntity) response;

            // The list is cleared only when the server reports page 1, not on the local counter.
            if (entity.getCurrentPageContext() == 1) {
                subscribeContentLists.clear();
            }

            if (entity.getSubscribecontentlist() != null) {
                subscribeContentLists.addAll(entity.getSubscribecontentlist());
            }
        } else if (!isFirstPage) {
            // Steps back so the next request asks for the same page again. For example, page 2
            // fails with the counter at 3, which becomes 2.
            pageContext--;
        }

        // entity keeps the last successful response, so after any success a later failure still
        // reports that response's message and load-more flag.
        if (entity != null) {
            sendMessageToUI(this, resultcode, entity.getRetMsg(), subscribeContentLists.size() < 1, isFirstPage,
                    "1".equals(entity.getCanLoadMore()));
            // Only a first page that arrived with a non-null header list is written to the cache
            // file.
            if (isFirstPage && headerList != null) {
                FileUtil.writeObj2File(entity, cacheFile);
            }
        } else {
            if (isFirstPage) {
                try {
                    // With no response stored yet, a readable cached page whose code is SUCCESS is
                    // fed back through this handler as a success. A missing, unreadable or
                    // mistyped file falls through to the plain failure message.
                    RecommendSubsrcibeEntity cacheEntity = (RecommendSubsrcibeEntity) FileUtil.readObjFromFile(cacheFile);

                    if (cacheEntity.getRetCode() == ErrorCode.SUCCESS) {
                        onProtocoRequestFinish(requestId, ErrorCode.SUCCESS, headerList, cacheEntity);
                        return;
                    }
                } catch (Exception e) {
                    // ignore read cache file error
                }
            }

            sendMessageToUI(this, resultcode, null, subscribeContentLists.size() < 1, isFirstPage, false);
        }
    }

    public void loadList(HashMap<String, String> params) {

        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }

        requestId = ProtocolManager.getInstance()
                .sendGetRequest(CgiPrefix.RECOM_SUBSCRIBELIST, params, RecommendSubsrcibeEntity.class, this);
    }

    public void refresh() {
        params.clear();
        pageContext = 1;
        params.put("pageContext", String.valueOf(pageContext++));
        loadList(params);
    }

    public void requestNextPage() {
        params.put("pageContext", String.valueOf(pageContext++));
        loadList(params);
    }

    @Override
    public void loadNextPage() {
        params.put("pageContext", String.valueOf(pageContext++));
        loadList(params);
    }
}
