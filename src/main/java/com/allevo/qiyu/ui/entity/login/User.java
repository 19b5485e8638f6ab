/*
 * Plain serializable holder for a signed-in user's profile, experience and grade numbers and a
 * token; each field has a getter and setter with no checks or derived values.
 */
package com.allevo.qiyu.ui.entity.login;

import java.io.Serializable;

/** 登录用户的资料与等级信息 */
public class User implements Serializable {
    /**
     * A String, so an absent id is null rather than 0.
     */
    private String id;
    private String nickname;
    private String headImgUrl;
    private String desc;
    private String signature;
    /**
     * sex and birthday are free Strings; the setters enforce no format.
     */
    private String sex;
    private String birthday;
    /**
     * grade and the three XP bounds are independent ints; nothing here computes progress or keeps
     * xp between them, so a caller that works out progress must do it from these values.
     */
    private int grade;
    private int gradeNowMinXP;
    private int gradeToNextXP;
    private int gradeNextMinXP;
    private String label;
    private int xp;
    /**
     * The int default of 0 makes an unset score look like a real zero.
     */
    private int score;
    /**
     * Not transient, so default Java serialization writes it along with the other fields.
     */
    private String neteaseToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGradeNowMinXP() {
        return gradeNowMinXP;
    }

    public void setGradeNowMinXP(int gradeNowMinXP) {
        this.gradeNowMinXP = gradeNowMinXP;
    }

    public int getGradeToNextXP() {
        return gradeToNextXP;
    }

    public void setGradeToNextXP(int gradeToNextXP) {
        this.gradeToNextXP = gradeToNextXP;
    }

    public int getGradeNextMinXP() {
        return gradeNextMinXP;
    }

    public void setGradeNextMinXP(int gradeNextMinXP) {
        this.gradeNextMinXP = gradeNextMinXP;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }

    public void setNeteaseToken(String neteaseToken) {
        this.neteaseToken = neteaseToken;
    }
}
