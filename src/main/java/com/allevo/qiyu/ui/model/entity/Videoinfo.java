/*
 * Holds the data for one video: cover, title, duration text, description, producer, dates, a
 * collect value, a praise count, related videos and tags. It extends VideoBase and overrides the
 * cover, title and video-time accessors, so these values live in this class's own fields. Being
 * Serializable, it can be written out whole only if the ArticleSource, Videorelationlist and
 * TagList objects it holds are serializable too.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.List;

public class Videoinfo extends VideoBase implements Serializable {
    private String coverUrl;
    private ArticleSource articleSource;
    /**
     * Stored as an int, so no value above 2147483647 can be held; pubDate has the same limit.
     */
    private int createDate;
    private String description;
    /**
     * A String rather than a boolean, so callers must compare its text instead of testing it
     * directly.
     */
    private String isCollect;
    private String keywords;
    private String producer;
    private int pubDate;
    private String title;
    private List<Videorelationlist> videoRelationList;
    private String videoTime;
    private List<TagList> tagsList;
    /**
     * Kept as text, so any arithmetic on the count needs parsing first.
     */
    private String praiseNum;

    /**
     * Because these accessors override VideoBase, a caller holding a VideoBase reference still
     * reads and writes the fields of this class.
     */
    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public ArticleSource getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(ArticleSource articleSource) {
        this.articleSource = articleSource;
    }

    public int getCreateDate() {
        return createDate;
    }

    public void setCreateDate(int createDate) {
        this.createDate = createDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public int getPubDate() {
        return pubDate;
    }

    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public List<Videorelationlist> getVideoRelationList() {
        return videoRelationList;
    }

    public void setVideoRelationList(List<Videorelationlist> videoRelationList) {
        this.videoRelationList = videoRelationList;
    }

    @Override
    public String getVideoTime() {
        return videoTime;
    }

    @Override
    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public List<TagList> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<TagList> tagsList) {
        this.tagsList = tagsList;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
}
