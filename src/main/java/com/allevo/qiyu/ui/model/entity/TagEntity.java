/*
 * Holds one page of tag results: a list of TagInfo items with a load-more flag, a total count and
 * an int page context, all set and read through plain accessors.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;

import java.util.ArrayList;

public class TagEntity extends BaseResponseData {

    /**
     * The load-more flag is a String, not a boolean, so callers compare its text; it may be null
     * when never set.
     */
    private String canLoadMore;
    private ArrayList<TagInfo> infoList;

    private int totalCount;
    private int currentPageContext;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<TagInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<TagInfo> infoList) {
        this.infoList = infoList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }
}
