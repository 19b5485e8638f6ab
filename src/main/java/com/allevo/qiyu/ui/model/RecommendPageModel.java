/*
 * Follows the same request, merge and cache-fallback flow as RecommendArticleModel, but for
 * infoList and without a navigation id. A loading flag keeps pageIndex in step when requests are
 * cancelled or fail. requestRecommend sets the flag. The finish handler clears it only for the
 * current requestId, and steps pageIndex back by one when a page after the first fails, so the
 * next loadNextPage retries the same page. cancelRequest applies the same step back.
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
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home recommend list with focus images. First-page responses are cached in "recommend.cache";
 * RecommendArticleModel keeps its own cache file per channel.
 */
public class RecommendPageModel extends MultiPageModel implements ProtocolListener {
    private RecommendPageData recommendData;//首页精选保存在文件的对象
    private ArrayList<FocusImage> focusImages;
    private ArrayList<RecommendPageData.InfoListBean> infoList = new ArrayList<RecommendPageData.InfoListBean>();
    private HashMap<String, String> params = new HashMap<String, String>();
    private int requestId;
    /**
     * The next page number to send. It stays one ahead of the page in flight.
     */
    private int pageIndex = 1;
    /**
     * True from sending until the matching answer arrives or cancelRequest runs.
     */
    private boolean loading;
    private String cacheFilePath = FileUtil.getCacheDir() + "/recommend.cache";

    public ArrayList<RecommendPageData.InfoListBean> getInfoList() {
        return infoList;
    }

    public ArrayList<FocusImage> getFocusImages() {
        return focusImages;
    }

    public boolean isListEmpty() {
        return Utils.isEmpty(infoList);
    }

    @Override
    public void loadNextPage() {
        // Same as requestNextPage: sends the current pageIndex, then advances it. A page still
        // pending is cancelled by requestRecommend, so its index is sent again.
        if (loading) {
            pageIndex--;
        }
        // For example, with page "2" pending and pageIndex 3, the step back gives 2, "2" is sent
        // again, and pageIndex returns to 3.
        params.put("pageContext", String.valueOf(pageIndex++));
        requestRecommend(CgiPrefix.DEFAULT_RECOMMEND, params);
    }

    public void refresh() {
        params.clear();
        pageIndex = 1;

        params.put("pageContext", String.valueOf(pageIndex++));
        requestRecommend(CgiPrefix.DEFAULT_RECOMMEND, params);
    }

    /**
     * Unlike loadNextPage, there is no step back here, so a pending page is cancelled and the
     * following index is sent instead.
     */
    public void requestNextPage() {
        params.put("pageContext", String.valueOf(pageIndex++));
        requestRecommend(CgiPrefix.DEFAULT_RECOMMEND, params);
    }

    public void cancelRequest() {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        if (loading) {
            loading = false;
            // For example, page "3" was sent and pageIndex is 4. Cancelling brings it back to 3,
            // so the next load asks for "3" again.
            pageIndex--;
        }

    }

    public void requestRecommend(String url, HashMap<String, String> params) {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        loading = true;
        requestId = ProtocolManager.getInstance().sendGetRequest(url, params, RecommendPageData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {
        // Computed before any step back, so the answer is classified by the page that was actually
        // sent.
        boolean refresh = pageIndex <= 2;
        // Answers to older, cancelled ids leave both loading and pageIndex alone.
        if (loading && requestId == this.requestId) {
            loading = false;
            // A failed refresh is not stepped back, since refresh resets pageIndex itself. For
            // example, a failed page "3" with pageIndex 4 drops it to 3.
            if (!refresh && !(resultCode == ErrorCode.SUCCESS && response instanceof RecommendPageData)) {
                pageIndex--;
            }
        }
        if (resultCode == ErrorCode.SUCCESS && response != null && response instanceof RecommendPageData) {
            recommendData = (RecommendPageData) response;
            if (refresh) {
                infoList.clear();
            }
            // An empty focus image list keeps the earlier images.
            if (!Utils.isEmpty(recommendData.getForcusImageList())) {
                this.focusImages = recommendData.getForcusImageList();
            }
            infoList.addAll(recommendData.getInfoList());

        }
        // After an earlier success, a failure still reports the stored retMsg and canLoadMore.
        if (recommendData != null) {
            boolean canLoadMore = "1".equals(recommendData.getCanLoadMore());
            sendMessageToUI(this, resultCode, recommendData.getRetMsg(), isListEmpty(), refresh, canLoadMore);
            if (refresh && requestHeader != null) {
                FileUtil.writeObj2File(recommendData, cacheFilePath);
            }
        } else {
            if (refresh) {
                RecommendPageData data;
                try {
                    data = (RecommendPageData) FileUtil.readObjFromFile(cacheFilePath);
                    if (data.getRetCode() == ErrorCode.SUCCESS) {
                        // By this point loading is already false, so the replay cannot step
                        // pageIndex back a second time.
                        onProtocoRequestFinish(requestId, ErrorCode.SUCCESS, requestHeader, data);
                        return;
                    }
                } catch (Exception e) {
                }
            }
            // Reports the failure with no message and no more pages.
            sendMessageToUI(this, resultCode, null, isListEmpty(), refresh, false);
        }
    }
}
