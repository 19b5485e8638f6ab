/*
 * Searches films by keyword for the paging base class, using start offsets. A refresh starts at 0,
 * and each response's start plus count becomes the next start. Paging stops once that offset
 * reaches the reported total. Changing the keyword through setKeyword first clears the loaded
 * data.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmSearchResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FilmSearchModel extends BasePreGetNextPageModel<MovieInfo> {
    private int total;
    private String keyword;
    /**
     * Set only in getPageContextFromResponse, so it is null until the first response has been
     * handled.
     */
    private String nextStart;

    public int getTotal() {
        return total;
    }

    public FilmSearchModel(String mKeyword) {
        this.keyword = mKeyword;
    }

    public void setKeyword(String mKeyword) {
        // Data is cleared only when the new keyword is non-null and different. Setting null keeps
        // the data but still stores null, and later requests then leave out the query.
        if (mKeyword != null && !mKeyword.equals(keyword)) {
            clearData();
        }
        this.keyword = mKeyword;
    }

    private int requestSearch(HashMap<String, String> parms) {
        if (keyword != null) {
            // With a null keyword, no "query" parameter is sent.
            parms.put("query", keyword);
            Log.d("a", "URLEncoder.encode(mKeyword)=" + URLEncoder.encode(keyword));
        }
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FILM_SEARCH＿NEW, parms, FilmSearchResponse.class, this);
    }

    @Override
    protected int sendRefreshDataRequest() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("start", "0");
        return requestSearch(parms);
    }

    @Override
    protected int sendGetNetxPageRequest() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("start", nextStart);
        return requestSearch(parms);
    }

    @Override
    protected int checkResponseIsSuccess(BaseResponseData jsonData) {
        return jsonData.getRetCode();
    }

    @Override
    protected String getPageContextFromResponse(BaseResponseData jsonData) {
        FilmSearchResponse rep = (FilmSearchResponse) jsonData;
        String pageContext = null;
        if (rep != null) {
            // The next offset is start plus count, e.g. start 20 and count 20 give "40", which
            // nextStart then carries into the next-page request.
            pageContext = (rep.getStart() + rep.getCount()) + "";
        }
        nextStart = pageContext;
        return pageContext;
    }

    @Override
    protected boolean getHasNextPageFromResponse(BaseResponseData jsonData) {
        FilmSearchResponse rep = (FilmSearchResponse) jsonData;
        if (rep != null) {
            total = rep.getTotal();
            // e.g. start 40, count 17, total 57: 57 < 57 is false, so paging stops, while a total
            // of 60 would continue. total is also refreshed here for getTotal.
            return (rep.getStart() + rep.getCount()) < rep.getTotal();
        }
        return false;
    }

    @Override
    protected ArrayList<MovieInfo> getResponseResultList(BaseResponseData jsonData, boolean isRefresh) {
        FilmSearchResponse rep = (FilmSearchResponse) jsonData;
        return rep != null ? rep.getHits() : null;
    }
}
