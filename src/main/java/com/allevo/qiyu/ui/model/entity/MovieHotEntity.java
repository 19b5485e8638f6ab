/*
 * Carries one response payload of movie entries with its paging data: a container object, a list
 * of Movieinfo items, a text can-load-more flag and an int page context. Every accessor reads or
 * writes its field directly, with no checks or copying, so unset fields read as null or 0.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class MovieHotEntity extends BaseResponseData {
    /**
     * Held as text rather than a boolean, so callers must compare the string; it stays null until
     * set.
     */
    private String canLoadMore;
    private Container container;
    private ArrayList<Movieinfo> contentList;
    private int currentPageContext;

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

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public ArrayList<Movieinfo> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<Movieinfo> contentList) {
        this.contentList = contentList;
    }
}
