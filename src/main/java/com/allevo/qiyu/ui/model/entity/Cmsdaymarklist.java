/*
 * Bean for one daily marked entry, holding its logo and image path, titles, the mark's month, day
 * and calendar text, the linked content's type and id, two integer dates, display and sign flags,
 * an introduction and share links; each member is a plain getter or setter.
 */
package com.allevo.qiyu.ui.model.entity;

public class Cmsdaymarklist {
    private String logo;
    private String imgPathName;
    private String id;
    private String title;
    private String contentTitle;
    /**
     * Month, day and calendar text are separate strings; no member builds one from the others.
     */
    private String markMonth;
    private String isSgin;
    /**
     * Kept as text, unlike createDay and updateDate, which are ints.
     */
    private String markDay;
    private String contentType;
    /**
     * An int that stays 0 when never set.
     */
    private int createDay;
    private String markCalendar;
    /**
     * contentType and contentId together describe the linked content; no member checks that both
     * are set.
     */
    private String contentId;
    /**
     * An int; it has the same 0 default when the field is never filled in.
     */
    private int updateDate;
    /**
     * isShow and isSgin are strings rather than booleans; the name isSgin is used as spelled by
     * both its getter and setter.
     */
    private String isShow;
    private String introduction;


    /**
     * The shareUrl field is declared below these accessors; field order in a Java class does not
     * affect how they read or write it.
     */
    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Holds a ShareUrl object, not a string; it is null until set.
     */
    private ShareUrl shareUrl;

    public String getImgPathName() {
        return imgPathName;
    }

    public void setImgPathName(String imgPathName) {
        this.imgPathName = imgPathName;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public int getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(int updateDate) {
        this.updateDate = updateDate;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    public String getLogo() {
        return logo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getMarkMonth() {
        return markMonth;
    }

    public void setMarkMonth(String markMonth) {
        this.markMonth = markMonth;
    }

    public String getIsSgin() {
        return isSgin;
    }

    public void setIsSgin(String isSgin) {
        this.isSgin = isSgin;
    }

    public String getMarkDay() {
        return markDay;
    }

    public void setMarkDay(String markDay) {
        this.markDay = markDay;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getCreateDay() {
        return createDay;
    }

    public void setCreateDay(int createDay) {
        this.createDay = createDay;
    }

    public String getMarkCalendar() {
        return markCalendar;
    }

    public void setMarkCalendar(String markCalendar) {
        this.markCalendar = markCalendar;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getIntroduction() {
        return introduction;
    }
}
