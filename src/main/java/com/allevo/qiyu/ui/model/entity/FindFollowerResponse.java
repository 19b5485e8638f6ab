/*
 * Holds one page of follow-feed items for the discovery screen, with paging markers, the reply
 * code and message, and a total count. Each field is a private value reached through its own
 * getter and setter, with no checks and Java's defaults (null, 0) until set.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * 发现中关注对象数据
 */
public class FindFollowerResponse extends BaseResponseData{

    private String lastId;
    /**
     * Held as a String rather than a boolean, so callers decide which text means more pages exist;
     * null until set.
     */
    private String canLoadMore;
    private int currentPageContext;
    private String pageContext;

    /**
     * The getter and setter pass this list reference through unchanged, so edits to the returned
     * list show up in this object.
     */
    private ArrayList<FindFeedItem> recommendsList;
    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public ArrayList<FindFeedItem> getRecommendsList() {
        return recommendsList;
    }

    public void setRecommendsList(ArrayList<FindFeedItem> recommendsList) {
        this.recommendsList = recommendsList;
    }

    private int retCode;
//  接口响应码，0为成功

    public int getRetCode() {
        return retCode;
    }

    /**
     * BaseResponseData declares setRetCode(int), so this method overrides it, and a call made
     * through a base-class reference writes this class's retCode field.
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * setRetMsg and getRetMsg below override base-class methods of the same signature, so calls
     * through a base-class reference reach this field.
     */
    private String retMsg;
//  接口响应码描述

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
