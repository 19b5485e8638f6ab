/*
 * Fetches a paged list of nearby users, filtered by sex, and reads each response into items,
 * paging state and the next cursor. The base class decides when to refresh or load the next page,
 * and both paths go through loadNearList, which passes this model as the response callback.
 * getResponseResultList saves lastId from each parsed response. A next-page request therefore
 * relies on an earlier response having been parsed.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FanMoviePersonNearData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FanNearPersonModel extends BasePreGetNextPageModel<FanMoviePersonNearData.AppUserPositionListEntity> {

    /**
     * Cursor taken from the most recently parsed response. It stays null until the first response
     * is parsed.
     */
    private String lastId;
    /**
     * Sent to the server as it stands. The constructor and setSex overwrite the empty default, and
     * either can set it to null.
     */
    private String sex = "";
    public FanNearPersonModel(String sex){
        this.sex = sex;
    }
    /**
     * Changes only requests sent after this call. Items already loaded keep their old filter until
     * the next refresh.
     */
    public void setSex(String sex){
        this.sex = sex;
    }
    /**
     * Reads the current location from LocationManager, asks for 20 entries per page, and returns
     * sendGetRequest's int result unchanged to the base class.
     */
    private int loadNearList(String lastId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", LocationManager.getInstance().getLatitude());
        params.put("longitude", LocationManager.getInstance().getLongitude());
        params.put("lastId", lastId);
        params.put("count","20");
        params.put("sex",sex);
        Log.v("kaka","*********************LocationManager.getInstance().getLatitude()********************" + LocationManager.getInstance().getLatitude());
        Log.v("kaka","*********************LocationManager.getInstance().getLongitude()********************" + LocationManager.getInstance().getLongitude());
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FANMOVIE_NEAR_LIST,
                params, FanMoviePersonNearData.class, this);
    }

    /**
     * 刷新获取列表数据
     */
    @Override
    protected int sendRefreshDataRequest() {
        // An empty lastId tells the server to start over from the first page.
        return loadNearList("");
    }

    /**
     * 获取下一页列表 数据
     */
    @Override
    protected int sendGetNetxPageRequest() {
        // Continues from the cursor saved in getResponseResultList. If no response has been parsed
        // yet, the cursor sent is null.
        return loadNearList(lastId);
    }

    /**
     * 检查回包 是否成功
     *
     * @param responseData
     */
    @Override
    protected int checkResponseIsSuccess(BaseResponseData responseData) {
        // Passes the server's retCode through as is. The base class decides which values count as
        // success.
        return  responseData.getRetCode();
    }

    /**
     * 获取 请求的当前页号
     *
     * @param responseData
     */
    @Override
    protected String getPageContextFromResponse(BaseResponseData responseData) {
        FanMoviePersonNearData  resultData = (FanMoviePersonNearData) responseData;
        String currentPageContext = null;
        // A null response gives a null page context. Otherwise the value is the response's current
        // page context plus one, turned into a String.
        if (resultData != null) {
            currentPageContext =  resultData.getCurrentPageContext()+1 + "";
        }
        return currentPageContext;
    }

    /**
     * 获取 回包里是否包含下一页列表
     *
     * @param responseData
     */
    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
        boolean res = false;
        FanMoviePersonNearData resultData = (FanMoviePersonNearData) responseData;
        if (resultData != null) {
            String canLoadMore =  resultData.getCanLoadMore();
            // Only the exact string "1" means more pages. A null, "0" or any other value stops
            // paging, and comparing from the literal side avoids a NullPointerException on null.
            if ("1".equals(canLoadMore)) {
                res = true;
            }
        }
        return res;
    }

    /**
     * 从回包里获取result结果
     *
     * @param responseData
     * @param isRefresh
     */
    @Override
    protected ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> getResponseResultList(BaseResponseData responseData, boolean isRefresh) {
        ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> res = null;
        FanMoviePersonNearData resultData = (FanMoviePersonNearData) responseData;
        if (resultData != null) {
            // Updated on every parsed response, whether refresh or next page, so the cursor always
            // follows the latest page received.
            lastId = resultData.getLastId();
            res = resultData.getAppUserPositionList();
        }
        return res;
    }
}
