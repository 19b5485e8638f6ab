/*
 * Loads pages of article groups for one navigation id and merges them into one list, falling back
 * to a cached first page when nothing has loaded. loadNextPage, requestNextPage and refresh all
 * write naviId and pageContext into one shared params map, then go through requestRecommend.
 * requestRecommend cancels any pending request first, so only the latest one is active. pageIndex
 * is advanced right after it is sent, so when an answer arrives it is one past the requested page.
 * The finish handler therefore treats pageIndex <= 2 as a first-page answer. setNaviId should come
 * before any request, because it supplies naviId and also switches the cache file.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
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

/**
 * Paged article groups for one naviId, with focus images. The cache file name includes naviId,
 * so each channel keeps its own cache apart from RecommendPageModel.
 */
public class RecommendArticleModel extends MultiPageModel implements ProtocolListener {

    private RecommendPageData recommendData;
    private ArrayList<ArticleGroup> articleGroups = new ArrayList<ArticleGroup>();
    private ArrayList<FocusImage> focusImages;
    private HashMap<String, String> params = new HashMap<String, String>();
    private int requestId;
    /**
     * The next page number to send. After refresh it is 2, because page 1 has already been sent.
     */
    private int pageIndex = 1;
    private String naviId;
    /**
     * Shared default path, used only until setNaviId replaces it with a per-channel path.
     */
    private String cacheFilePath = FileUtil.getCacheDir() + "/recommend_article.cache";

    public void setNaviId(String naviId) {
        this.naviId = naviId;
        this.cacheFilePath = FileUtil.getCacheDir() + "/recommend_article_" + naviId + ".cache";
    }

    public ArrayList<ArticleGroup> getArticleGroups() {
        return articleGroups;
    }

    public ArrayList<FocusImage> getFocusImages() {
        return focusImages;
    }

    public boolean isListEmpty() {
        return Utils.isEmpty(articleGroups);
    }

    @Override
    public void loadNextPage() {
        // Behaves the same as requestNextPage, and pageIndex moves forward even if this request
        // later fails.
        params.put("naviId", naviId);
        params.put("pageContext", String.valueOf(pageIndex++));
        requestRecommend(CgiPrefix.DEFAULT_RECOMMEND, params);
    }

    public void refresh() {
        // Removes any other keys left in the shared map before page 1 is sent again.
        params.clear();
        pageIndex = 1;
        params.put("naviId", naviId);
        params.put("pageContext", String.valueOf(pageIndex++));
        requestRecommend(CgiPrefix.DEFAULT_RECOMMEND, params);
    }

    public void requestNextPage() {
        params.put("naviId", naviId);
        params.put("pageContext", String.valueOf(pageIndex++));
        requestRecommend(CgiPrefix.DEFAULT_RECOMMEND, params);
    }

    public void cancelRequest() {
        // A requestId of 0 means nothing has been sent yet. Unlike RecommendPageModel, pageIndex
        // is not stepped back here.
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }

    }

    public void requestRecommend(String url, HashMap<String, String> params) {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        // Replaces the stored id, so a later cancel affects only this newest request.
        requestId = ProtocolManager.getInstance().sendGetRequest(url, params, RecommendPageData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {
        // For example, refresh sends "1" and leaves pageIndex at 2, so the answer counts as a
        // refresh. The next page sends "2" and leaves pageIndex at 3, so its answer is appended.
        boolean refresh = pageIndex <= 2;
        if (resultCode == ErrorCode.SUCCESS && response != null && response instanceof RecommendPageData) {
            recommendData = (RecommendPageData) response;
            if (refresh) {
                articleGroups.clear();
            }
            // Focus images are replaced only by a non-empty list, so earlier ones survive pages
            // that carry none.
            if (!Utils.isEmpty(recommendData.getForcusImageList())) {
                this.focusImages = recommendData.getForcusImageList();
            }
            articleGroups.addAll(recommendData.getArticleGroupList());
        }
        // recommendData keeps the last successful answer. A later failure is still reported with
        // that answer's retMsg and canLoadMore, alongside the failing result code.
        if (recommendData != null) {
            boolean canLoadMore = "1".equals(recommendData.getCanLoadMore());
            sendMessageToUI(this, resultCode, recommendData.getRetMsg(), isListEmpty(), refresh, canLoadMore);
            // Only first-page answers with non-null headers are written to this channel's cache file.
            if (refresh && requestHeader != null) {
                FileUtil.writeObj2File(recommendData, cacheFilePath);
            }
        } else {
            // Reached only when nothing has ever loaded. For a first page, the channel's cache
            // file is tried.
            if (refresh) {
                RecommendPageData data;
                try {
                    data = (RecommendPageData) FileUtil.readObjFromFile(cacheFilePath);
                    if (data.getRetCode() == ErrorCode.SUCCESS) {
                        // Re-enters with the cached data as a success, so it goes through the
                        // normal clear-and-merge path.
                        onProtocoRequestFinish(requestId, ErrorCode.SUCCESS, requestHeader, data);
                        return;
                    }
                } catch (Exception e) {
                }
            }
            // canLoadMore is false because there is no data to page from.
            sendMessageToUI(this, resultCode, null, isListEmpty(), refresh, false);
        }
    }
}
