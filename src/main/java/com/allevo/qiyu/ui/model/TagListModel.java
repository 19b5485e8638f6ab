/*
 * Pages through the items of one tag, fixed at construction, 20 at a time with a last-id cursor.
 * Through BasePreGetNextPageModel, a refresh sends an empty lastId, and the next-page hook sends
 * the lastId saved from the previous reply. requestFirstPage builds the same first-page query but
 * sends it directly. Both send paths share requestId and cancel the pending request before
 * sending.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TagInfoList;
import com.allevo.qiyu.ui.model.entity.TagListEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标签聚合页列表数据解析
 *
 */
public class TagListModel extends BasePreGetNextPageModel<TagInfoList> {

    private String lastId; // 上一页最后一项的id
    private String tagId; // 标签id

    /**
     * Id of the latest send from either path; it is checked before each send so that only one
     * request stays pending.
     */
    private int requestId;

    private TagListEntity tagListEntity;

    public TagListEntity getTagListEntity() {
        return tagListEntity;
    }

    public TagListModel(String tagId) {
        this.tagId = tagId;
    }


    /**
     * 用于不需要调用父类方法的
     */
    public int requestFirstPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagId", this.tagId);
        params.put("lastId", "");
        params.put("count", "20");
        if (requestId > 0) ProtocolManager.getInstance().cancelRequest(requestId);
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.TAGLIST, params, TagListEntity.class, this);
        return requestId;
    }


    /**
     * Used by both paging hooks, and returns the new id.
     */
    public int requestTagList(HashMap<String, String> params) {
        Log.d("a", "------" + "sendNetworkRequest");
        if (requestId > 0) ProtocolManager.getInstance().cancelRequest(requestId);
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.TAGLIST, params, TagListEntity.class, this);
        return requestId;
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lastId", "");
        params.put("count", "20");
        params.put("tagId", tagId);
        return requestTagList(params);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<>();
        // lastId is null until getHasNextPageFromResponse has seen a reply.
        params.put("lastId", lastId);
        params.put("count", "20");
        params.put("tagId", tagId);
        return requestTagList(params);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData response) {
        return response.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData response) {
        TagListEntity entity = (TagListEntity) response;
        String pageCount = null;
        // Computed but not stored; lastId, not this page number, drives the next request.
        if (entity != null) {
            pageCount = entity.getCurrentPageContext() + 1 + "";
        }
        return pageCount;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData response) {
        boolean result = false;
        TagListEntity entity = (TagListEntity) response;
        if (entity != null) {
            String loadMore = entity.getCanLoadMore();
            // The cursor is saved here, in the has-next check, for any non-null reply whatever its
            // load-more flag.
            lastId = entity.getLastId();
            Log.d("a", "------" + "loadMore=" + loadMore);
            if ("1".equals(loadMore)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected ArrayList<TagInfoList> getResponseResultList(BaseResponseData response, boolean isNetxPageRequest) {
        ArrayList<TagInfoList> result = null;
        // tagListEntity is replaced by each reply; null is returned when the reply or its info
        // list is null.
        tagListEntity = (TagListEntity) response;
        if (tagListEntity != null && tagListEntity.getInfoList() != null) {
            result = tagListEntity.getInfoList();
        }
        return result;
    }
}
