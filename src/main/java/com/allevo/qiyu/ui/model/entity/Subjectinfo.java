/*
 * Serializable details of one subject: a title, a logo, a description, a comment count and a
 * nested ShareUrl.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Subjectinfo implements Serializable {

    private String title;
    private String logo;
    private String description;
    /**
     * A primitive int, so it is 0 by default rather than null.
     */
    private int commentCount;
    /**
     * Held by reference and null unless set, so callers must check it before reading any share
     * field.
     */
    private ShareUrl shareUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }
}
