/*
 * Holds one page of user activity items on top of the common response fields inherited from
 * BaseResponseData.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

/** 用户动态列表 */
public class UserFeedResponse extends BaseResponseData implements Serializable {
    /**
     * feedsList is null until set, which is separate from an empty page.
     */
    private ArrayList<UserFeedItem> feedsList;
    /**
     * canLoadMore is kept as a String, and this class does not check which values it holds.
     */
    private String canLoadMore;
    /**
     * currentPageContext holds whatever was set; nothing here advances it.
     */
    private int currentPageContext;

    public ArrayList<UserFeedItem> getFeedsList() {
        return feedsList;
    }

    public void setFeedsList(ArrayList<UserFeedItem> feedsList) {
        this.feedsList = feedsList;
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
}
