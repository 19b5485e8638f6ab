/*
 * Holds a profile page response: a nested UserInfo with its own ScoreInfo, plus five int counters
 * for fans, follows, want-to-watch, watched and collected articles. All values sit in plain fields
 * with getters and setters; no count is derived from a list, and each counter reads 0 until set.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;

/** 个人主页：资料与各项计数 */
public class MinePageData extends BaseResponseData implements Serializable {
    private UserInfo userInfo;
    /**
     * Each counter is an int with no lower-bound check, so whatever the setter gets, a negative
     * number included, is kept.
     */
    private int fansCount;
    private int followCount;
    private int wantToWatchCount;
    private int watchedsCount;
    private int userCollectArtCount;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getWantToWatchCount() {
        return wantToWatchCount;
    }

    public void setWantToWatchCount(int wantToWatchCount) {
        this.wantToWatchCount = wantToWatchCount;
    }

    public int getWatchedsCount() {
        return watchedsCount;
    }

    public void setWatchedsCount(int watchedsCount) {
        this.watchedsCount = watchedsCount;
    }

    public int getUserCollectArtCount() {
        return userCollectArtCount;
    }

    public void setUserCollectArtCount(int userCollectArtCount) {
        this.userCollectArtCount = userCollectArtCount;
    }

    /**
     * This UserInfo belongs to MinePageData and differs from the UserInfo types nested in other
     * entities such as FullScreenCommentItem; it adds signature, sex and a ScoreInfo.
     */
    public static class UserInfo implements Serializable {
        private String id;
        private String nickname;
        private String headImgUrl;
        private String signature;
        /**
         * sex is a String; no set of values is defined here, so callers compare text and must
         * handle null.
         */
        private String sex;
        /**
         * Null until set; callers reading grade or XP values go through it, so they need a null
         * check first.
         */
        private ScoreInfo scoreInfo;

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

        public ScoreInfo getScoreInfo() {
            return scoreInfo;
        }

        public void setScoreInfo(ScoreInfo scoreInfo) {
            this.scoreInfo = scoreInfo;
        }

        /**
         * Stores the grade, three XP ints and a label exactly as given. It computes nothing from
         * them, so any progress figure between the current and next grade must be worked out by
         * the caller.
         */
        public static class ScoreInfo implements Serializable {
            private int grade;
            private int gradeNowMinXP;
            /**
             * gradeToNextXP is kept in its own field rather than computed from gradeNowMinXP and
             * gradeNextMinXP, so nothing here keeps the three consistent.
             */
            private int gradeToNextXP;
            private int gradeNextMinXP;
            private String label;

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
        }
    }
}
