/*
 * Gathers a user's home-page data in one reply object: a profile (UserInfoEntity with a nested
 * ScoreInfo), favourite labels and favourite movies, one UserFeedItem, want-to-watch and watched
 * film lists, and three counts. The outer class and most nested types implement Serializable. The
 * nested types are inner (non-static) classes, so each instance holds a hidden reference to its
 * enclosing object and is written together with it. Java serialization of this object also walks
 * every field, so UserFeedItem and FilmResource must be serializable too for it to succeed. All
 * values are stored exactly as set; nothing here computes, checks or links one field to another.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MineHomeDetailsEntity extends BaseResponseData implements Serializable{

    /**
     * Uses this file's inner FavoriteLabelListEntity, not the Parcelable one in
     * InterestDetailData, so the two list types cannot be assigned to each other.
     */
    private List<FavoriteLabelListEntity> favoriteLabelList;
    /**
     * Null until setUserInfo runs; code reading nested values such as getUserInfo().getScoreInfo()
     * must handle null at both levels.
     */
    private UserInfoEntity userInfo;
    private UserFeedItem feedinfo;
    private String requestId;
    /**
     * moviesCount, wantToWatchCount and watchedsCount are stored apart from the lists; nothing
     * here ties wantToWatchCount to filmUserWantToWatchList.size() or watchedsCount to
     * watchedList.size(), so a reply can carry a count for a list it does not include.
     */
    private int moviesCount;
    private List<FavoriteMovieListEntity> favoriteMovieList;
    private int wantToWatchCount;
    /**
     * retCode and retMsg are declared again here; the overriding setters below write these fields,
     * so getRetCode and getRetMsg on this class return the value from the last setter call,
     * whether that call went through this type or through BaseResponseData.
     */
    private int retCode;
    private String retMsg;
    private int watchedsCount;
    /**
     * Both film lists are stored and returned by reference; adding to the list returned by
     * getWatchedList(), for example, changes this object's watchedList.
     */
    private ArrayList<FilmResource> filmUserWantToWatchList;
    private ArrayList<FilmResource> watchedList;
    /**
     * The only boolean on the outer class; read with isClear(), written with setIsClear(), and
     * false until set.
     */
    private boolean isClear;


    public boolean isClear() {
        return isClear;
    }

    public void setIsClear(boolean isClear) {
        this.isClear = isClear;
    }

    public UserFeedItem getFeedinfo() {
        return feedinfo;
    }

    public void setFeedinfo(UserFeedItem feedinfo) {
        this.feedinfo = feedinfo;
    }

    public ArrayList<FilmResource> getFilmUserWantToWatchList() {
        return filmUserWantToWatchList;
    }

    public void setFilmUserWantToWatchList(ArrayList<FilmResource> filmUserWantToWatchList) {
        this.filmUserWantToWatchList = filmUserWantToWatchList;
    }

    public ArrayList<FilmResource> getWatchedList() {
        return watchedList;
    }

    public void setWatchedList(ArrayList<FilmResource> watchedList) {
        this.watchedList = watchedList;
    }

    public void setFavoriteLabelList(List<FavoriteLabelListEntity> favoriteLabelList) {
        this.favoriteLabelList = favoriteLabelList;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setMoviesCount(int moviesCount) {
        this.moviesCount = moviesCount;
    }

    public void setFavoriteMovieList(List<FavoriteMovieListEntity> favoriteMovieList) {
        this.favoriteMovieList = favoriteMovieList;
    }

    public void setWantToWatchCount(int wantToWatchCount) {
        this.wantToWatchCount = wantToWatchCount;
    }

    @Override
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    @Override
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setWatchedsCount(int watchedsCount) {
        this.watchedsCount = watchedsCount;
    }

    public List<FavoriteLabelListEntity> getFavoriteLabelList() {
        return favoriteLabelList;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getMoviesCount() {
        return moviesCount;
    }

    public List<FavoriteMovieListEntity> getFavoriteMovieList() {
        return favoriteMovieList;
    }

    public int getWantToWatchCount() {
        return wantToWatchCount;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getWatchedsCount() {
        return watchedsCount;
    }

    /**
     * Inner class that does not implement Serializable, and it needs an enclosing
     * MineHomeDetailsEntity to be created; isOnlypicture is a String, not a boolean, and picUrls
     * is a list of Strings.
     */
    public class FeedInfoEntity {
        private String commentContent;
        private String isOnlypicture;
        private ArrayList<String> picUrls;

        public String getCommentContent() {
            return commentContent;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getIsOnlypicture() {
            return isOnlypicture;
        }

        public void setIsOnlypicture(String isOnlypicture) {
            this.isOnlypicture = isOnlypicture;
        }

        public ArrayList<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(ArrayList<String> picUrls) {
            this.picUrls = picUrls;
        }
    }

    /**
     * Differs from InterestDetailData.FavoriteLabelListEntity: this one is an inner Serializable
     * class with bookkeeping fields such as rowNo, the dates, delFlag and userId, and it has
     * neither selection flags nor Parcelable support.
     */
    public class FavoriteLabelListEntity implements Serializable {
        private int rowNo;
        /**
         * updateDate and createDate are kept as raw Strings; no date parsing or format check
         * happens here.
         */
        private String updateDate;
        private String labelId;
        private String labelTitle;
        private String id;
        /**
         * Read through isIsNewRecord(), the only getter for this flag in this class.
         */
        private boolean isNewRecord;
        /**
         * A String, not a boolean; interpreting its text is left to callers.
         */
        private String delFlag;
        private String userId;
        private String createDate;

        public void setRowNo(int rowNo) {
            this.rowNo = rowNo;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelTitle(String labelTitle) {
            this.labelTitle = labelTitle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getRowNo() {
            return rowNo;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLabelTitle() {
            return labelTitle;
        }

        public String getId() {
            return id;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public String getUserId() {
            return userId;
        }

        public String getCreateDate() {
            return createDate;
        }
    }

    /**
     * Inner Serializable profile class that owns a ScoreInfo. It holds two separate URL
     * collections, urls as a List and picUrls as an ArrayList, which are set and read
     * independently.
     */
    public class UserInfoEntity implements Serializable {
        private List<String> urls;
        /**
         * Kept as a String; the class never converts it to a boolean.
         */
        private String isAttention;
        private String headImgUrl;
        private String constellation;
        private String signature;
        private String sex;
        private String nickname;
        private String id;
        private String headImgMediumUrl;
        /**
         * The only int in the profile; it is set directly, not computed from any other field, and
         * is 0 until set.
         */
        private int age;
        private String headImgMinUrl;
        private String desc;
        private String content;
        private ArrayList<String> picUrls;
        private ScoreInfo scoreInfo;

        public ScoreInfo getScoreInfo() {
            return scoreInfo;
        }

        public void setScoreInfo(ScoreInfo scoreInfo) {
            this.scoreInfo = scoreInfo;
        }

        public ArrayList<String> getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(ArrayList<String> picUrls) {
            this.picUrls = picUrls;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIsAttention(String isAttention) {
            this.isAttention = isAttention;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setHeadImgMediumUrl(String headImgMediumUrl) {
            this.headImgMediumUrl = headImgMediumUrl;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setHeadImgMinUrl(String headImgMinUrl) {
            this.headImgMinUrl = headImgMinUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIsAttention() {
            return isAttention;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getSignature() {
            return signature;
        }

        public String getSex() {
            return sex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getId() {
            return id;
        }

        public String getHeadImgMediumUrl() {
            return headImgMediumUrl;
        }

        public int getAge() {
            return age;
        }

        public String getHeadImgMinUrl() {
            return headImgMinUrl;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Inner class of UserInfoEntity, so serializing it also writes the enclosing profile. Its
         * five ints and label are stored exactly as set, with no range check, and nothing here
         * derives one value from another.
         */
        public class ScoreInfo implements Serializable {
            private int grade;
            private int gradeNextMinXP;
            private int gradeToNextXP;
            private int score;
            private String label;
            private int gradeNowMinXP;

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

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }
    }

    /**
     * Inner Serializable record of a favourite movie; esId and id are separate String fields and
     * neither is derived from the other.
     */
    public class FavoriteMovieListEntity implements Serializable {
        private int rowNo;
        private String updateDate;
        private String esId;
        private String id;
        private String title;
        private boolean isNewRecord;
        private String delFlag;
        private String userId;
        private String createDate;


        /**
         * isNewRecord() and isIsNewRecord() below return the same field, so either name reads the
         * flag written by setIsNewRecord.
         */
        public boolean isNewRecord() {
            return isNewRecord;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRowNo(int rowNo) {
            this.rowNo = rowNo;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setEsId(String esId) {
            this.esId = esId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getRowNo() {
            return rowNo;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getEsId() {
            return esId;
        }

        public String getId() {
            return id;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public String getUserId() {
            return userId;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
