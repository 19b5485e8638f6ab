/*
 * Serializable set of share fields: a title, text content, a target url and two image strings.
 * Subjectinfo carries one of these as its shareUrl.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class ShareUrl implements Serializable {

    private String title;
    private String content;
    private String url;
    /**
     * image and imageUrlSrc are independent fields, and setting one leaves the other unchanged, so
     * each caller chooses which one to read and must handle a null in it.
     */
    private String image;
    private String imageUrlSrc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrlSrc() {
        return imageUrlSrc;
    }

    public void setImageUrlSrc(String imageUrlSrc) {
        this.imageUrlSrc = imageUrlSrc;
    }
}
