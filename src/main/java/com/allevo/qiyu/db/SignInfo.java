/*
 * Holds the column names of the sign-in table and a matching set of fields for one row. DbManager
 * builds its CREATE statement, inserts, updates and lookups from these constants, but moves the
 * row data through Cmsdaymarklist instead of this class. createDay and updateDate are ints in the
 * object but sit in varchar columns, so they are written as text and parsed back when read.
 */
package com.allevo.qiyu.db;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SignInfo implements Serializable {
    // SignInfo表的_id字段
    public final static String ID = "_id";
    /**
     * The constants here are not in the table's column order. That order is set in
     * DatabaseHelper.onCreate, and the cursor indexes follow it.
     */
    public final static String CONTENTID = "contentId";
    public final static String CONTENTTITLE = "contentTitle";
    public final static String CONTENTTYPE = "contentType";
    public final static String CREATEDAY = "createDay";
    // SignInfo表的imgPathName字段
    public final static String IMGPATHNAME = "imgPathName";
    public final static String INTRODUCTION = "introduction";
    public final static String ISSGIN = "isSgin";
    public final static String ISSHOW = "isShow";
    public final static String LOGO = "logo";
    public final static String MARKCALENDAR = "markCalendar";
    public final static String MARKDAY = "markDay";
    public final static String MARKMONTH = "markMonth";
    // SignInfo表的id字段
    public final static String SIGNID = "id";
    public final static String TITLE = "title";
    public final static String UPDATEDATE = "updateDate";

    /**
     * Backs getId and setId, meaning the id column rather than _id.
     */
    private String signId;
    private String logo;
    private String title;
    private String contentTitle;
    /**
     * As DbManager writes them, the month is an English abbreviation such as "Mar" and the day
     * carries a "th" suffix, such as "12th".
     */
    private String markMonth;
    private String isSgin;
    private String markDay;
    private String contentType;
    /**
     * DbManager reads this back as 0 when the stored text is empty or null.
     */
    private int createDay;
    private String markCalendar;
    private String contentId;
    private String introduction;
    /**
     * Handled the same way as createDay: stored as text and parsed back to an int, with empty text
     * giving 0.
     */
    private int updateDate;
    private String isShow;
    private String imgPathName;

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

    public void setId(String signId) {
        this.signId = signId;
    }

    public String getId() {
        return signId;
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
