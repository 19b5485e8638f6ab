/*
 * Pages through the hot-film list for one container on top of BasePreGetNextPageModel. Refresh
 * always asks for pageContext "1". getPageContextFromResponse writes the next page number into the
 * inherited mPageContext, which the next-page request then sends, so a response must be parsed
 * before a next page is requested. Each parsed response is also kept as hotEntity.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MovieHotEntity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieHotListModel extends BasePreGetNextPageModel<Movieinfo>
        implements ProtocolListener {
    /**
     * Set once by the constructor and sent with every paged request.
     */
    private String containerId;

    public MovieHotEntity getHotEntity() {
        return hotEntity;
    }

    private MovieHotEntity hotEntity;

    public MovieHotListModel(String containerId) {
        this.containerId = containerId;
    }

    /**
     * 获取热门影片列表
     */
    public int requestHotList(String containerId) {
        // A separate request without the cookie that takes its own container id rather than the
        // stored one. Its result still arrives through this model as listener.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("containerId", containerId);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIE_HOT_LIST,
                params, MovieHotEntity.class, this);
    }

    /**
     * 获取热门影片列表
     */
    public int requestHotListWithParams(HashMap<String, String> params) {
        // Paged requests go through this variant, which carries the cookie.
        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.MOVIE_HOT_LIST,
                params, LoginManager.getInstance().getCookie(), MovieHotEntity.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageContext", "1");
        params.put("containerId", containerId);
        return requestHotListWithParams(params);

    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // mPageContext holds the value set by the last parsed response, for example "3" after a
        // response reporting current page 2.
        params.put("pageContext", mPageContext);
        params.put("containerId", containerId);
        return requestHotListWithParams(params);

    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData responseData) {
        return responseData.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData responseData) {
        MovieHotEntity result = (MovieHotEntity) responseData;
        String curpageContext = null;
        if (result != null) {
            curpageContext = "" + (result.getCurrentPageContext() + 1);
        }
        // The inherited field is also set here, to null when the response is null.
        mPageContext = curpageContext;
        return curpageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
        MovieHotEntity result = (MovieHotEntity) responseData;
        boolean hasNextPage = false;
        if (result != null) {
            String hasNextPageStr = result.getCanLoadMore();
            // Only "1" means another page.
            if ("1".equals(hasNextPageStr)) {
                hasNextPage = true;
            }
        }
        return hasNextPage;
    }

    @Override
    protected ArrayList<Movieinfo> getResponseResultList(BaseResponseData responseData, boolean refresh) {
        ArrayList<Movieinfo> dataList = null;
        MovieHotEntity result = (MovieHotEntity) responseData;
        if (result != null) {
            // hotEntity is replaced only by non-null responses, so a null response keeps the old
            // entity.
            hotEntity = (MovieHotEntity) responseData;
            dataList = result.getContentList();
        }

        return dataList;
    }

}
