/*
 * Bean for one named group of articles, holding the group's id, name, article list and two
 * creation-time values; every member is a plain getter or setter with no checks or conversions. It
 * is Serializable, so it can be written out as a whole, together with its article list.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleGroup implements Serializable{
   /**
    * Setting this does not touch the id, and no member checks that the two agree.
    */
   private String articleGroupName;
    private String articleGroupId;
    /**
     * The setter stores the list it is given and the getter returns that same list, so changes
     * made through either are visible through both.
     */
    private ArrayList<ArticleObject> articleList;
    /**
     * Kept alongside the string date below; setting one never updates the other.
     */
    private long createDate;
    private String articleGroupDate;

    public String getArticleGroupName() {
        return articleGroupName;
    }

    public void setArticleGroupName(String articleGroupName) {
        this.articleGroupName = articleGroupName;
    }

    public String getArticleGroupId() {
        return articleGroupId;
    }

    public void setArticleGroupId(String articleGroupId) {
        this.articleGroupId = articleGroupId;
    }

    public ArrayList<ArticleObject> getArticleList() {
        return articleList;
    }

    public void setArticleList(ArrayList<ArticleObject> articleList) {
        this.articleList = articleList;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getArticleGroupDate() {
        return articleGroupDate;
    }

    public void setArticleGroupDate(String articleGroupDate) {
        this.articleGroupDate = articleGroupDate;
    }
}
