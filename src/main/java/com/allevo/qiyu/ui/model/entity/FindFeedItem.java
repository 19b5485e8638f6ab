/*
 * Holds one feed post as plain fields with getters and setters, together with its nested author
 * type. It extends ItemData but declares no constructor, so ItemData's no-argument constructor
 * runs and no item type is passed up the way FullScreenCommentItem does. Nothing is validated:
 * unset fields stay null, 0, 0.0f or false, and every setter keeps the reference it is given.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 影迷圈的一条影评/晒图；isWrite 标记本地刚发出、尚未上传完的 */
public class FindFeedItem extends ItemData implements Serializable {
    private String id;
    private long createDate;
    private String recommend;
    private List<String> picUrls;
    private String subjectId;
    private String subjectTitle;
    private String filmResourcesId;
    /**
     * Both filmResourcesId and the FilmResource object are kept; nothing here makes them agree, so
     * callers should not assume one follows from the other.
     */
    private FilmResource filmResources;
    private String location;
    private int type;
    private int watchN;
    private float rating;
    private int commentCount;
    /**
     * praiseCount and commentCount are plain ints that this class never updates on its own; any
     * change in a count comes only from a setter call.
     */
    private int praiseCount;
    /**
     * A String rather than a boolean, so checks must compare text; null until set.
     */
    private String isPraise;
    /**
     * A text slot only; this class never fills it.
     */
    private String commentError;
    /**
     * A new instance starts false; only setIsWrite changes it.
     */
    private boolean isWrite;
    /**
     * This nested WriterInfo belongs to FindFeedItem and is separate from the moviefind Writerinfo
     * used by Filmrecommends.
     */
    private WriterInfo writerInfo;
    /**
     * Declared as ArrayList, not List, so the setter needs an ArrayList; the list is stored as
     * passed, not copied.
     */
    private ArrayList<WriterInfoSameInterests> writerInfoSameInterests;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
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
     * Keeps the list reference it is given, so later changes by the caller are seen through
     * getPicUrls.
     */
    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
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

    public FilmResource getFilmResources() {
        return filmResources;
    }

    public void setFilmResources(FilmResource filmResources) {
        this.filmResources = filmResources;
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

    public int getWatchN() {
        return watchN;
    }

    public void setWatchN(int watchN) {
        this.watchN = watchN;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public String getCommentError() {
        return commentError;
    }

    public void setCommentError(String commentError) {
        this.commentError = commentError;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setIsWrite(boolean isWrite) {
        this.isWrite = isWrite;
    }

    public WriterInfo getWriterInfo() {
        return writerInfo;
    }

    public void setWriterInfo(WriterInfo writerInfo) {
        this.writerInfo = writerInfo;
    }

    public ArrayList<WriterInfoSameInterests> getWriterInfoSameInterests() {
        return writerInfoSameInterests;
    }

    public void setWriterInfoSameInterests(ArrayList<WriterInfoSameInterests> writerInfoSameInterests) {
        this.writerInfoSameInterests = writerInfoSameInterests;
    }

    /**
     * Author data for the post; isAttention is a String like isPraise, so comparisons are textual.
     * It is Serializable on its own, which the enclosing item needs when it is serialized with a
     * writer set.
     */
    public static class WriterInfo implements Serializable {
        private String id;
        private String nickname;
        private String headImgUrl;
        private String isAttention;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(String isAttention) {
            this.isAttention = isAttention;
        }
    }
}
