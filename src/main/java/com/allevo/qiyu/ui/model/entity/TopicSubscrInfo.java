/*
 * Serializable holder for one topic item: a still image address, an animated image address, a
 * cover address and a client-side boolean isLoadGif. Every accessor is a direct field read or
 * write.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class TopicSubscrInfo implements Serializable {

    private String id;
    private String title;
    private String imgUrl;
    private String gifImgUrl;
    private String coverUrl;
    /**
     * Under JavaBeans naming, isLoadGif() exposes a property called loadGif, while setIsLoadGif()
     * exposes one called isLoadGif. The getter and setter therefore do not name the same property.
     */
    private boolean isLoadGif;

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

    public boolean isLoadGif() {
        return isLoadGif;
    }

    public void setIsLoadGif(boolean isLoadGif) {
        this.isLoadGif = isLoadGif;
    }
}
