/*
 * Loads pages of channel content for one container id, merges them into contentList, and keeps the
 * channel info from the latest answer. The constructor takes the container id, a millisecond
 * timestamp of the cached data, and a forceRefresh flag, and it builds the cache path from the
 * container id. refreshIfStale either loads page 1 from the network or replays the cache through
 * onProtocoRequestFinish. refresh and loadNextPage always go to the network through requestPage,
 * which first cancels any pending request. Unlike the other recommend models, a first page is
 * recognised by the answer's currentPageContext, not by pageIndex.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.system.NotifyManager;
import com.common.utils.FileUtil;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Channelinfo;
import com.allevo.qiyu.ui.model.entity.Cotentlist;
import com.allevo.qiyu.ui.model.entity.RecommendVideoFragmentEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendVideoModel extends MultiPageModel implements ProtocolListener {

    private RecommendVideoFragmentEntity recommendData;
    private List<Cotentlist> contentList = new ArrayList<Cotentlist>();
    private HashMap<String, String> params = new HashMap<String, String>();
    private int pageIndex = 1;
    /**
     * Milliseconds. Each value is divided by 1000 separately before comparing.
     */
    private long timestamp = 0;
    private String containerId;
    private Channelinfo channelInfo;
    private int requestId;

    /**
     * Used once: the forced branch clears it, and a stale check sets it again.
     */
    private boolean forceRefresh;
    private String cacheFilePath;

    public RecommendVideoModel(String containerId, long timestamp, boolean forceRefresh) {
        super();
        this.containerId = containerId;
        this.timestamp = timestamp;
        this.forceRefresh = forceRefresh;
        // For example, containerId "5" gives "recommend5.cache", with no separator before the id.
        cacheFilePath = FileUtil.getCacheDir() + "/recommend" + this.containerId + ".cache";
    }

    public List<Cotentlist> getContentList() {
        return contentList;
    }

    public Channelinfo getChannelInfo() {
        return channelInfo;
    }


    public void requestPage(HashMap<String, String> params) {
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.RECOM_CHANNEL, params, RecommendVideoFragmentEntity.class, this);
    }

    /**
     * 刷新接口
     */
    public void refresh() {
        params.clear();
        pageIndex = 1;
        params.put("pageContext", String.valueOf(pageIndex++));
        params.put("containerId", containerId);
        requestPage(params);
    }

    /**
     * 刷新时生效的接口，通过900s，若不满900s，则读取本地数据，否则请求
     */
    public void refreshIfStale() {


        // 当前时间戳 - 获取到数据缓存时间戳 如果小于900s 则不请求
        long currentTime = System.currentTimeMillis();
        // Seconds are truncated before subtracting. For example, 10500 ms and 9999 ms give 10 - 9
        // = 1.
        long differenceInSecond = currentTime / 1000 - timestamp / 1000;
        if (forceRefresh) {
            forceRefresh = false;
            // Unlike refresh(), params are not cleared. Page 1 is sent.
            pageIndex = 1;
            params.put("pageContext", String.valueOf(pageIndex++));
            params.put("containerId", containerId);
            requestPage(params);
        } else if (differenceInSecond < 900) {
            Log.d("a", "------differenceInSecond<900," + timestamp / 1000);
            RecommendVideoFragmentEntity data;
            try {
                data = (RecommendVideoFragmentEntity) FileUtil.readObjFromFile(cacheFilePath);
                if (data != null && data.getRetCode() == ErrorCode.SUCCESS) {
                    // The replay uses requestId -1 and null headers, so the cache file is not
                    // written again.
                    onProtocoRequestFinish(-1, ErrorCode.SUCCESS, null, data);
                    // Continues paging after the cached page; for example, a cached page 1 makes
                    // the next load send "2".
                    pageIndex = data.getCurrentPageContext() + 1;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing cache file or an unsuccessful one falls back to a network refresh.
            refresh();
        } else {
            // Makes the next refreshIfStale call take the forced branch, whatever the time
            // difference.
            forceRefresh = true;
            pageIndex = 1;
            params.put("pageContext", String.valueOf(pageIndex++));
            params.put("containerId", containerId);
            requestPage(params);
            // Sent with an empty first argument and the key "recommend_channel_time" after the
            // stale reload is requested.
            NotifyManager.getInstance().notify("", "recommend_channel_time");
        }
    }

    @Override
    public void loadNextPage() {
        // pageIndex moves forward even if this request later fails or is cancelled, because
        // nothing steps it back.
        params.put("pageContext", String.valueOf(pageIndex++));
        params.put("containerId", containerId);
        requestPage(params);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {
        // Stays true only when no answer has ever succeeded. It is then used for the failure
        // message.
        boolean refresh = true;
        if (resultCode == ErrorCode.SUCCESS && response != null && response instanceof RecommendVideoFragmentEntity) {

            recommendData = (RecommendVideoFragmentEntity) response;
            channelInfo = recommendData.getChannelInfo();
            // A page-1 answer clears the list even if it arrives in reply to a next-page request.
            if (recommendData.getCurrentPageContext() == 1) {
                contentList.clear();
            }
            if (recommendData.getContentList() != null) {
                contentList.addAll(recommendData.getContentList());
            }

        }

        if (contentList.size() > 0) {
            Log.d("", "");
        }

        // After a failure, the last successful answer's page, retMsg and canLoadMore are reported.
        if (recommendData != null) {
            refresh = recommendData.getCurrentPageContext() == 1;
            sendMessageToUI(this, resultCode, recommendData.getRetMsg(), contentList.size() < 1, refresh,
                    "1".equals(recommendData.getCanLoadMore()));
            // Written only for page 1 when canLoadMore is "1" and headers are present. Replays from
            // refreshIfStale carry null headers.
            if (recommendData.getCurrentPageContext() == 1 && "1".equals(recommendData.getCanLoadMore()) && requestHeader != null) {
                FileUtil.writeObj2File(recommendData, cacheFilePath);
            }
            return;
        } else {
            // Unlike the other recommend models, the cache fallback applies to any page, as long
            // as nothing has loaded yet.
            RecommendVideoFragmentEntity data;
            try {
                data = (RecommendVideoFragmentEntity) FileUtil.readObjFromFile(cacheFilePath);
                if (data.getRetCode() == ErrorCode.SUCCESS) {
                    onProtocoRequestFinish(requestId, ErrorCode.SUCCESS, requestHeader, data);
                    return;
                }
            } catch (Exception e) {
            }
            // The list is reported empty only when contentList has no items.
            sendMessageToUI(this, resultCode, null, contentList.size() < 1, refresh, false);
        }

    }
}
