/*
 * Holds one review as plain fields with getters and setters. Nothing is checked, defaulted or
 * computed, so an unset field reads as null, 0 or 0.0f. Getters return the stored references, so a
 * caller that changes the returned picUrls list, ShareUrl or Writerinfo changes this object too.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.moviefind.Writerinfo;
import java.io.Serializable;
import java.util.List;

/** 影评详情页中的影评 */
public class Filmrecommends implements Serializable {
    private String id;
    private String recommend;
    private List<String> picUrls;
    /**
     * A float with no range check; it reads 0.0f until set, which looks the same as a stored zero.
     */
    private float rating;
    private int watchN;
    private String location;
    private int type;
    /**
     * Stored as a long and returned as given; this class applies no unit or time zone.
     */
    private long createDate;
    private int commentCount;
    private String subjectId;
    private String subjectTitle;
    private String filmResourcesId;
    private ShareUrl shareUrl;
    /**
     * Type from the moviefind package, not FindFeedItem.WriterInfo; the two classes are separate
     * and can't stand in for each other.
     */
    private Writerinfo writerInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show up here.
     */
    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getWatchN() {
        return watchN;
    }

    public void setWatchN(int watchN) {
        this.watchN = watchN;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getFilmResourcesId() {
        return filmResourcesId;
    }

    public void setFilmResourcesId(String filmResourcesId) {
        this.filmResourcesId = filmResourcesId;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Writerinfo getWriterInfo() {
        return writerInfo;
    }

    public void setWriterInfo(Writerinfo writerInfo) {
        this.writerInfo = writerInfo;
    }
}
