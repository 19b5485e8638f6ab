/*
 * Holds one page of a subscriber list. It inherits retCode, retMsg and the other common fields
 * from BaseResponseData and adds the list plus two paging fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class TopicSubscribeResponse extends BaseResponseData {

    /**
     * subscribeList is null until set, which is distinct from an empty page.
     */
    private ArrayList<TopicSubscribeInfo> subscribeList;
    /**
     * canLoadMore is an int here, while UserFeedResponse keeps a field of the same name as a
     * String.
     */
    private int canLoadMore;
    /**
     * currentPageContext holds whatever was last set; no paging arithmetic happens in this class.
     */
    private int currentPageContext;

    public ArrayList<TopicSubscribeInfo> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(ArrayList<TopicSubscribeInfo> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public int getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(int canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }
}
