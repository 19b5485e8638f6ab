/*
 * Loads a paged content list for a container, choosing between two endpoints by listType, and
 * keeps the container header from the first page. refresh restarts from page 1. loadNextPage
 * resumes after the last page that answered successfully, while requestNextPage sends the next
 * counter value. Every send goes through loadDetails, which cancels the request still out. The
 * handler merges items and notifies the UI with empty, first-page and load-more flags.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Container;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.ui.model.entity.SourceEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceDetailModel extends MultiPageModel implements ProtocolListener {

    private int requestId;
    private ArrayList<SourceContentlist> contentList = new ArrayList<SourceContentlist>();
    private SourceEntity sourceEntity;
    private Container container;
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Bumped right after each send, so during a request pageIndex - 1 is the page in flight.
     */
    private int pageIndex = 1;
    /**
     * The last page that answered successfully, 0 when none has.
     */
    private int lastLoadedPage = 0;
    /**
     * Read at each send as the containerId parameter, so a change takes effect on the next
     * request.
     */
    private String containerId;

    private String listType;

    public SourceDetailModel(String listType) {
        this.listType = listType;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public ArrayList<SourceContentlist> getContentList() {
        return contentList;
    }

    public Container getContainer() {
        return container;
    }

    public boolean isContentEmpty() {
        return Utils.isEmpty(contentList);
    }

    @Override
    public void loadNextPage() {
        // Resumes from the last success rather than from the counter. For example, after page 2
        // succeeds and page 3 fails, the counter is 4 but this sends page 3 again.
        pageIndex = lastLoadedPage + 1;
        params.put("containerId", containerId);
        params.put("pageContext", String.valueOf(pageIndex++));
        loadDetails(params);
    }

    public void refresh() {
        params.clear();
        pageIndex = 1;
        lastLoadedPage = 0;
        params.put("containerId", containerId);
        params.put("pageContext", String.valueOf(pageIndex++));
        loadDetails(params);
    }

    /**
     * Sends whatever the counter holds, without consulting lastLoadedPage.
     */
    public void requestNextPage() {
        params.put("containerId", containerId);
        params.put("pageContext", String.valueOf(pageIndex++));
        loadDetails(params);
    }

    /**
     * Cancels the latest request if one was ever sent; requestId starts at 0.
     */
    public void cancelRequest() {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
    }

    public void loadDetails(HashMap<String, String> params) {

        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }

        // listType 决定请求哪个接口
        requestId = ProtocolManager.getInstance().sendGetRequest(
                TextUtils.isEmpty(listType) ? CgiPrefix.SOURCE_DETAILS : CgiPrefix.LM_DETAILS, params, SourceEntity.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // Because the counter is one past the page sent, a value of 2 or less means page 1 was
        // asked for.
        boolean isFirstPage = pageIndex <= 2;

        if (resultcode == ErrorCode.SUCCESS && response != null && response instanceof SourceEntity) {
            sourceEntity = (SourceEntity) response;
            // Records the page just answered. For example, a success for page 3 arrives with
            // pageIndex 4 and sets lastLoadedPage to 3.
            lastLoadedPage = pageIndex - 1;
            if (isFirstPage) {
                // A first page replaces the list. The container is replaced only when the response
                // carries one, so a missing container keeps the previous one.
                contentList.clear();
                if (sourceEntity.getContainer() != null) {
                    container = sourceEntity.getContainer();
                }
            }
            contentList.addAll(sourceEntity.getContentList());

        }

        // sourceEntity keeps the last success, so a failure after one still reports that
        // response's message and load-more flag.
        if (sourceEntity != null) {
            boolean canLoadMore = "1".equals(sourceEntity.getCanLoadMore());
            sendMessageToUI(this, resultcode, sourceEntity.getRetMsg(), isContentEmpty(), isFirstPage, canLoadMore);
        } else {
            sendMessageToUI(this, resultcode, null, isContentEmpty(), isFirstPage, false);
        }
    }
}
