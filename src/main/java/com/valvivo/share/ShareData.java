/*
 * Holds the fields of one share as plain strings with no checks, so any value stays null until it
 * is set. Two accessor pairs reach the same storage: content is text and url is targetUrl. The
 * other link fields (titleUrl, siteUrl, linkUrl) and the three image fields are separate and are
 * never filled from these.
 */
package com.valvivo.share;

public class ShareData {

    private String title;
    private String text;
    private String targetUrl;
    private String titleUrl;
    private String siteUrl;
    private String linkUrl;
    private String image;
    private String imageUrlSrc;
    private String sinaImage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The text to share: the same value as text, which the share managers send. */
    public String getContent() {
        return text;
    }

    public void setContent(String content) {
        // Overwrites whatever setText stored, and setText overwrites this; after both calls the
        // later one decides what getText and getContent return.
        this.text = content;
    }

    /** The link to share: the same value as targetUrl, which the share managers send. */
    public String getUrl() {
        return targetUrl;
    }

    public void setUrl(String url) {
        // Writes the same field as setTargetUrl and leaves titleUrl, siteUrl and linkUrl
        // untouched, so a caller that needs them sets each one.
        this.targetUrl = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

    public String getSinaImage() {
        return sinaImage;
    }

    public void setSinaImage(String sinaImage) {
        this.sinaImage = sinaImage;
    }
}
