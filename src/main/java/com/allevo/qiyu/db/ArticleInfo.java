/*
 * Serializable holder for one row of the article table. The static strings are the column names
 * that DatabaseHelper creates and DbManager queries, and the fields carry that row's values as
 * text.
 */
package com.allevo.qiyu.db;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ArticleInfo implements Serializable {
    // ArticleInfo表的_id字段
    public final static String ID               = "_id";
    // ArticleInfo表的articleId字段
    public final static String ARTICLEID   = "articleId";
    // ArticleInfo表的articleScrollPosition字段
    public final static String ARTICLESCROLLPOSITION   = "articleScrollPosition";
    // ArticleInfo表的articleIdJson字段
    public final static String ARTICLEIDJSON   = "articleIdJson";

    /**
     * Holds the _id primary key as text; getId and setId read and write this field, not articleId.
     */
    private String rowId;
    private String articleId;
    private String articleScrollPosition;
    /**
     * Saved to and read from the articleIdJson column, so the field name and the column constant
     * differ.
     */
    private String articleJson;

    public String getArticleJson() {
        return articleJson;
    }

    public void setArticleJson(String articleJson) {
        this.articleJson = articleJson;
    }

    public String getId() {
        return rowId;
    }

    public void setId(String rowId) {
        this.rowId = rowId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
    public String getArticleScrollPosition() {
        return articleScrollPosition;
    }

    public void setArticleScrollPosition(String articleScrollPosition) {
        this.articleScrollPosition = articleScrollPosition;
    }
}
