/*
 * Holds the fields of one comment as plain values, all kept as strings: identifiers, time, text,
 * counts and status, plus a boolean expand flag. Each setter stores its argument unchanged and
 * each getter returns it, with no checks or conversion. Fields that were never set read as null
 * and the flag reads as false. Commentlist keeps one instance of this class next to the user data
 * for the same entry.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

public class Commentinfo {

    private String articleid;
    private String commentid;
    private String commenttime;
    private String content;
    private String filmRecommendsid;
    private String filmResourcesid;
    private String idType;
    private String isHot;
    private String parentid;
    /**
     * The counts are strings, not numbers, so a reader that needs arithmetic must parse them and
     * handle null or non-numeric text itself.
     */
    private String praisenum;
    private String replynum;
    private String reportstatus;
    private String title;
    /**
     * This flag is separate from the isExpand field on Commentlist, and setting one leaves the
     * other unchanged. It defaults to false.
     */
    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommenttime(String commenttime) {
        this.commenttime = commenttime;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Accessor names lower-case part of the field name, as filmrecommendsid against
     * filmRecommendsid, and likewise idtype and ishot. Code that binds by accessor name and code
     * that binds by field name see different keys.
     */
    public void setFilmrecommendsid(String filmrecommendsid) {
        this.filmRecommendsid = filmrecommendsid;
    }

    public String getFilmrecommendsid() {
        return filmRecommendsid;
    }

    public void setFilmresourcesid(String filmresourcesid) {
        this.filmResourcesid = filmresourcesid;
    }

    public String getFilmresourcesid() {
        return filmResourcesid;
    }

    public void setIdtype(String idtype) {
        this.idType = idtype;
    }

    public String getIdtype() {
        return idType;
    }

    public void setIshot(String ishot) {
        this.isHot = ishot;
    }

    public String getIshot() {
        return isHot;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReportstatus(String reportstatus) {
        this.reportstatus = reportstatus;
    }

    public String getReportstatus() {
        return reportstatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
