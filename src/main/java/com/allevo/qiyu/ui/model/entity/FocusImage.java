/*
 * Holds one focus image entry: an image URL, two titles, a type string, a link with its title, a
 * ShareUrl and several target ids of different kinds, all as independent fields with getters and
 * setters. Nothing here chooses which id applies or checks that any is present. Each unset field
 * reads as null, and the type is kept as a String, so callers compare it as text.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class FocusImage implements Serializable {

    /**
     * Held as text; this class defines no set of allowed values.
     */
    private String forcusImageType;
    private String imageUrl;
    private String mainTitle;
    private String subTitle;
    /**
     * articleId, topicId, contentId, esId, filmRecommendsId and subjectId sit side by side; any
     * number of them may be null, and this class does not enforce that only one is filled.
     */
    private String articleId;
    private String topicId;
    private String contentId;
    private String esId;
    private String filmRecommendsId;
    private String subjectId;
    private String subjectTitle;
    /**
     * A link and its title are stored apart; setting one leaves the other unchanged.
     */
    private String forcusTypeUrl;
    private String forcusTypeUrlTitle;
    /**
     * The reference is kept as given; the same ShareUrl type is also used by Filmrecommends.
     */
    private ShareUrl shareUrl;

    public String getForcusImageType() {
        return forcusImageType;
    }

    public void setForcusImageType(String forcusImageType) {
        this.forcusImageType = forcusImageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getEsId() {
        return esId;
    }

    public void setEsId(String esId) {
        this.esId = esId;
    }

    public String getFilmRecommendsId() {
        return filmRecommendsId;
    }

    public void setFilmRecommendsId(String filmRecommendsId) {
        this.filmRecommendsId = filmRecommendsId;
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

    public String getForcusTypeUrl() {
        return forcusTypeUrl;
    }

    public void setForcusTypeUrl(String forcusTypeUrl) {
        this.forcusTypeUrl = forcusTypeUrl;
    }

    public String getForcusTypeUrlTitle() {
        return forcusTypeUrlTitle;
    }

    public void setForcusTypeUrlTitle(String forcusTypeUrlTitle) {
        this.forcusTypeUrlTitle = forcusTypeUrlTitle;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }
}
