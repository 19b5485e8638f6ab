/*
 * Loads a paged article feed for one navigation id, merging pages into one list and keeping the
 * first page on disk. Every load path puts naviId and a post-incremented curePageNum into
 * requestParam, then goes through sendNetworkRequest, which cancels the earlier request.
 * onProtocoRequestFinish replaces or appends article groups and notifies the UI. When the first
 * page fails and nothing has succeeded before, it replays the cached file instead.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.ArticleGroup;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendModel extends MultiPageModel implements
		IProtocolListener {

    private ArrayList<ArticleGroup> articleGroupList = new ArrayList<ArticleGroup>();
    private RecommendPageData recommendPageData;
    private HashMap<String, String> requestParam = new HashMap<String, String>();

    private int requestId;
    private String naviId;
    private String cachePath = FileUtil.getCacheDir() + "/recommend.cache";

    /**
     * Next page number to send; after a send it is one past the page in flight, so 2 means page 1
     * is pending.
     */
    private int curePageNum = 1;

    private ArrayList<FocusImage> forcusImageList;

    public RecommendModel() {
        super();
    }

    public void setParam(String naviId){
        this.naviId = naviId;
    }

    public ArrayList<ArticleGroup> getArticleGroupList(){
        return articleGroupList;
    }

    public ArrayList<FocusImage> getFocusImages() {
        return forcusImageList;
    }

    public boolean isDataEmpty(){
        return Utils.isEmpty(articleGroupList);
    }

    @Override
	public void loadNextPage() {
        requestParam.put("naviId", naviId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(CgiPrefix.DEFAULT_RECOMMEND, requestParam);
	}

    public void refresh(){
        requestParam.clear();
        curePageNum = 1;
        requestParam.put("naviId", naviId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(CgiPrefix.DEFAULT_RECOMMEND, requestParam);
    }

	public void load(){
		requestParam.put("naviId", naviId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(CgiPrefix.DEFAULT_RECOMMEND, requestParam);
	}

	public void stop(){
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}
	}

    public void sendNetworkRequest(String url, HashMap<String, String> requestParam){
        if (requestId > 0) {
            ProtocolManager.getInstance()
                    .cancelRequest(requestId);
        }
        requestId = ProtocolManager.getInstance().sendGetRequest(url, requestParam, RecommendPageData.class, this);
    }

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode, ArrayList<HttpHeaderItem> header,
			BaseResponseData responseData) {

        // Values up to 2 mean the pending request was for page 1.
        boolean isFirstPage = curePageNum > 2 ? false : true;
        if (errorCode == ErrorCode.SUCCESS && responseData != null && responseData instanceof RecommendPageData) {
            recommendPageData = (RecommendPageData) responseData;
            if (isFirstPage) {
                articleGroupList.clear();
            }
            // An empty focus image list keeps the previous images rather than clearing them.
            if (!Utils.isEmpty(recommendPageData.getForcusImageList())) {
                forcusImageList = recommendPageData.getForcusImageList();
            }
            articleGroupList.addAll(recommendPageData.getArticleGroupList());
        } else if (!isFirstPage) {
            // A failed later page is asked for again on the next load.
            curePageNum--;
        }
        // Non-null once any response has succeeded; a later failure then reaches the UI with this
        // request's errorCode but the retMsg and load-more flag of that earlier response.
        if (recommendPageData != null) {
            boolean hasNextPage = "1".equals(recommendPageData.getCanLoadMore());
            sendMessageToUI(this, errorCode, recommendPageData.getRetMsg(), isDataEmpty(), isFirstPage, hasNextPage);
            // Writes the cache only when headers came with the call; the replay passes on the
            // failing call's header, so whether it rewrites the file depends on that value.
            if (isFirstPage && header != null) {
                FileUtil.writeObj2File(recommendPageData, cachePath);
            }
        } else {
            // 首页请求失败时尝试使用本地缓存
            if (isFirstPage) {
                try {
                    // A null result or an object of the wrong type throws here and falls through
                    // to the failure message below.
                    RecommendPageData cachedData = (RecommendPageData) FileUtil.readObjFromFile(cachePath);
                    if (cachedData.getRetCode() == ErrorCode.SUCCESS) {
                        // Replays the cached page as a success, which fills the list, sets
                        // recommendPageData and notifies the UI; returning skips the failure
                        // message.
                        onProtocoRequestFinish(taskId, ErrorCode.SUCCESS, header, cachedData);
                        return;
                    }
                } catch (Exception e) {

                }
            }
            sendMessageToUI(this, errorCode, null, isDataEmpty(), isFirstPage, false);
        }
	}

}
