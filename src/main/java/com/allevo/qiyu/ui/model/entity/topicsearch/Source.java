/*
 * Fields of one topic search item, added on top of VideoBase: a title, image, GIF and cover URLs,
 * a publish date, a video length and a loading flag, all stored as given.
 */
package com.allevo.qiyu.ui.model.entity.topicsearch;

import com.allevo.qiyu.ui.model.entity.VideoBase;

public class Source extends VideoBase {

    private String title;
    private String imgUrl;
    /**
     * gifImgUrl is kept beside imgUrl and coverUrl, and nothing here chooses which of them to
     * show.
     */
    private String gifImgUrl;
    private String coverUrl;
    private String pubDate;
    /**
     * videoTime and pubDate are text, so no time parsing happens here.
     */
    private String videoTime;
    /**
     * isLoadGif is a primitive and reads false until setIsLoadGif is called.
     */
    private boolean isLoadGif;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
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
