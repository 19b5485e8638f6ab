/*
 * Describes one related article listed in ArticleDetailEntity: its id, title, URL, poster URL,
 * publication date, source, topic and tag. Values are only stored and returned, with no checks.
 * Being Serializable, it can be written out only if the source, topic and tag objects it holds can
 * be as well.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class Relationlist implements Serializable{

    /**
     * A double, unlike the int dates in Videoinfo, so a whole value reads back with a fraction,
     * for example 1500 returns as 1500.0.
     */
    private double relateArticlePubDate;
    /**
     * Typed as Object, so any value fits, and callers must check its runtime type before casting.
     */
    private Object relateArticleTag;
    /**
     * A non-null source here must be serializable for the whole entry to serialize.
     */
    private RelateArticleSource relateArticleSource;
    private String relateArticleTitle;
    private Relatearticletopic relateArticleTopic;
    private String relateArticleURL;
    private String relateID;
    private String relatePosterURL;

    public double getRelateArticlePubDate() {
        return relateArticlePubDate;
    }

    public void setRelateArticlePubDate(double relateArticlePubDate) {
        this.relateArticlePubDate = relateArticlePubDate;
    }

    public Object getRelateArticleTag() {
        return relateArticleTag;
    }

    public void setRelateArticleTag(Object relateArticleTag) {
        this.relateArticleTag = relateArticleTag;
    }

    public RelateArticleSource getRelateArticleSource() {
        return relateArticleSource;
    }

    public void setRelateArticleSource(RelateArticleSource relateArticleSource) {
        this.relateArticleSource = relateArticleSource;
    }

    public String getRelateArticleTitle() {
        return relateArticleTitle;
    }

    public void setRelateArticleTitle(String relateArticleTitle) {
        this.relateArticleTitle = relateArticleTitle;
    }

    public Relatearticletopic getRelateArticleTopic() {
        return relateArticleTopic;
    }

    public void setRelateArticleTopic(Relatearticletopic relateArticleTopic) {
        this.relateArticleTopic = relateArticleTopic;
    }

    public String getRelateArticleURL() {
        return relateArticleURL;
    }

    public void setRelateArticleURL(String relateArticleURL) {
        this.relateArticleURL = relateArticleURL;
    }

    public String getRelateID() {
        return relateID;
    }

    public void setRelateID(String relateID) {
        this.relateID = relateID;
    }

    public String getRelatePosterURL() {
        return relatePosterURL;
    }

    public void setRelatePosterURL(String relatePosterURL) {
        this.relatePosterURL = relatePosterURL;
    }
}
