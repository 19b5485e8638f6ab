/*
 * Serializable record of one user activity item: ids and type strings, comment text, author, date
 * and location, a float rating, a view counter, picture addresses and an optional nested
 * FilmResources, plus two client-side fields. Accessors pass values through unchanged. The one
 * extra method, getFilmResource, returns the same nested object as getFilmResources but typed as
 * Object.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.List;

/** 用户的一条动态；mposition/isExpand 为本地显示状态 */
public class UserFeedItem implements Serializable {
    private String id;
    private String userId;
    /**
     * feedType and contentType are raw Strings; this class neither validates them nor branches on
     * them.
     */
    private String feedType;
    private String contentType;
    private String contentId;
    private String contentTitle;
    private String commentId;
    private String commentContent;
    private String authorName;
    /**
     * createDate is a String here, while MoviedetailRecommendEntity.ContentList keeps createDate
     * as a long, so the two cannot share date handling without conversion.
     */
    private String createDate;
    private String location;
    /**
     * rating is a float, so fractional values such as 3.5 are kept; ContentList stores rating as
     * an int.
     */
    private float rating;
    /**
     * top is a String flag that no method here interprets.
     */
    private String top;
    private int watchN;
    /**
     * The setter stores the caller's list reference and the getter returns that same object, so
     * changes made through either side show up in this item.
     */
    private List<String> picUrls;
    /**
     * filmResourcesId and filmResources.getId() are stored separately and never synchronised, so
     * they can disagree.
     */
    private String filmResourcesId;
    private FilmResources filmResources;
    /**
     * mposition starts at 0, which is also a valid first position, so an unset value cannot be
     * distinguished from position 0.
     */
    private int mposition;
    /**
     * isExpand() exposes a JavaBeans property called expand, while setIsExpand() exposes one
     * called isExpand, so the two accessors do not pair up by name.
     */
    private boolean isExpand;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public int getWatchN() {
        return watchN;
    }

    public void setWatchN(int watchN) {
        this.watchN = watchN;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getFilmResourcesId() {
        return filmResourcesId;
    }

    public void setFilmResourcesId(String filmResourcesId) {
        this.filmResourcesId = filmResourcesId;
    }

    public FilmResources getFilmResources() {
        return filmResources;
    }

    public void setFilmResources(FilmResources filmResources) {
        this.filmResources = filmResources;
    }

    public int getMposition() {
        return mposition;
    }

    public void setMposition(int mposition) {
        this.mposition = mposition;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Returns the same reference as getFilmResources, or null when none was set. Because it is
     * typed as Object, callers must cast to FilmResources to read id or title.
     */
    public Object getFilmResource() {
        return filmResources;
    }

    /**
     * Static nested, so it can be built on its own. It holds only the id and title of the linked
     * resource and must be Serializable because UserFeedItem holds it in a field.
     */
    public static class FilmResources implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
