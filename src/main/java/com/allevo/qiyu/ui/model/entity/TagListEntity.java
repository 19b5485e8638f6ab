/*
 * Holds one page of TagInfoList entries with paging data: a String load-more flag, an int page
 * context, a last id and a total count. The accessors only read and write the fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class TagListEntity extends BaseResponseData {

    private String canLoadMore;
    private ArrayList<TagInfoList> infoList;
    private int currentPageContext;
    /**
     * The last id and the int page context are separate paging values, and nothing here keeps them
     * in step.
     */
    private String lastId ;

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    /**
     * Defaults to 0 if never set.
     */
    private int totalCount ;


    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<TagInfoList> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<TagInfoList> infoList) {
        this.infoList = infoList;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
