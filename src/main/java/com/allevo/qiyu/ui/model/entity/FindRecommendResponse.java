/*
 * Carries one page of recommendation items for the discovery screen, together with a list of
 * Subjectlist entries and the paging markers lastId, canLoadMore and currentPageContext. Every
 * field is private and is read or written only through its getter and setter, with no checks.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现中推荐对象数据
 */
public class FindRecommendResponse extends BaseResponseData{

    private String lastId;
    private String canLoadMore;
    private int currentPageContext;
    /**
     * Typed as List while recommendsList is an ArrayList, so this setter accepts any List
     * implementation and the getter returns whatever was stored.
     */
    private List<Subjectlist> subjectList;

    private ArrayList<FindFeedItem> recommendsList;

    public List<Subjectlist> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<Subjectlist> subjectList) {
        this.subjectList = subjectList;
    }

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



    public ArrayList<FindFeedItem> getRecommendsList() {
        return recommendsList;
    }

    public void setRecommendsList(ArrayList<FindFeedItem> recommendsList) {
        this.recommendsList = recommendsList;
    }

}
