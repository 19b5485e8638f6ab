/*
 * Holds the display fields of one item on top of VideoBase: text, three image urls, a praise
 * count, a publish date, an author and a video length. SubscribeContent extends it by adding only
 * a cssType string.
 */
package com.allevo.qiyu.ui.model.entity;

public class SourceBean extends VideoBase {

    private String title;
    private String description;
    private String imgUrl;
    private String gifImgUrl;
    private String coverUrl;
    /**
     * Held as a String, unlike the int counts in some other entities here, so it must be parsed
     * before any arithmetic, and an unset value is null.
     */
    private String praiseCount;
    /**
     * A primitive long with no unit fixed here, so an absent value reads 0 rather than null.
     */
    private long pubDate;
    private String sourceAuthor;
    private String videoTime;
    /**
     * Defaults to false. Its accessors are isLoadGif() and setIsLoadGif(), so any lookup by method
     * name must use those exact names, and subclasses inherit both.
     */
    private boolean isLoadGif;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getSourceAuthor() {
        return sourceAuthor;
    }

    public void setSourceAuthor(String sourceAuthor) {
        this.sourceAuthor = sourceAuthor;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public boolean isLoadGif() {
        return isLoadGif;
    }

    public void setIsLoadGif(boolean isLoadGif) {
        this.isLoadGif = isLoadGif;
    }
}
