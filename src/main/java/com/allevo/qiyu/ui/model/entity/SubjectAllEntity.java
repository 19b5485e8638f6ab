/*
 * Paged response listing Subjectlist entries. Its paging fields are the same pair that
 * SourceAccountData uses: canLoadMore as a String and currentPageContext as an int.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.util.ArrayList;

public class SubjectAllEntity extends BaseResponseData {

    private ArrayList<Subjectlist> subjectList;
    private String canLoadMore;
    /**
     * A primitive int, so it reads 0 when the response never sets it.
     */
    private int currentPageContext;

    public ArrayList<Subjectlist> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<Subjectlist> subjectList) {
        this.subjectList = subjectList;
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
