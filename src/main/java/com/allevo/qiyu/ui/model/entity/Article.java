/*
 * Data holder for one feed entry: text, image and GIF urls with sizes, counters, a pictorial's url
 * lists, tags, topics, jump info, source and author, each kept in a private field behind a plain
 * getter and setter with no checks. Three static nested Serializable types carry the jump target,
 * a tag's image and the author's id and name. No method computes or validates anything; callers
 * fill and read the fields directly.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adds its own fields to those of VideoBase; nothing here overrides or reads the parent's state.
 */
public class Article extends VideoBase {

    private String title;
    private String description;
    private String imgUrl;
    private String gifImgUrl;
    private String coverUrl;
    private int imgWidth;
    private int imgHeight;
    /**
     * An int, so any ratio kept here has no fraction; it is stored apart from imgWidth and
     * imgHeight, and nothing here derives one from the others.
     */
    private int imageProportion;
    private String cssType;
    /**
     * The two counts are Strings, so a caller that wants to add to one must parse it and handle
     * null or non-numeric text itself.
     */
    private String commentCount;
    private String praiseCount;
    /**
     * A String, not a boolean: tests must compare text with equals, and the value is null until
     * set.
     */
    private String isCollect;
    private String keyword;
    /**
     * A long, so it can hold values beyond int range; this class fixes no unit for it.
     */
    private long pubDate;
    private String sourceAuthor;
    private String videoTime;
    private String articleContentUrl;
    private String pictorialName;
    /**
     * Held as a String, so numeric use needs parsing first.
     */
    private String pictorialGridCount;
    /**
     * The three url lists are independent fields; nothing here keeps their lengths or order in
     * step.
     */
    private ArrayList<String> pictorialUrls;
    private ArrayList<String> pictorialUrlsRemark;
    private ArrayList<String> pictorialUrlsRemarkMin;
    /**
     * List fields start out null, not empty, and getters return the stored list itself, so callers
     * must check for null and any change they make shows up in this Article.
     */
    private ArrayList<TagMark> tagMarkList;
    private ArrayList<RecommendTopicInfo> topicInfoList;
    private ArticleJumpInfo articleJumpInfo;
    /**
     * Set and read as a whole object; this class never looks inside it.
     */
    private ArticleSource articleSource;
    private AuthorInfo authorInfo;
    /**
     * False until setIsLoadGif(true) is called.
     */
    private boolean isLoadGif;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImageProportion() {
        return imageProportion;
    }

    public void setImageProportion(int imageProportion) {
        this.imageProportion = imageProportion;
    }

    public String getCssType() {
        return cssType;
    }

    public void setCssType(String cssType) {
        this.cssType = cssType;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getSourceAuthor() {
        return sourceAuthor;
    }

    public void setSourceAuthor(String sourceAuthor) {
        this.sourceAuthor = sourceAuthor;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getArticleContentUrl() {
        return articleContentUrl;
    }

    public void setArticleContentUrl(String articleContentUrl) {
        this.articleContentUrl = articleContentUrl;
    }

    public String getPictorialName() {
        return pictorialName;
    }

    public void setPictorialName(String pictorialName) {
        this.pictorialName = pictorialName;
    }

    public String getPictorialGridCount() {
        return pictorialGridCount;
    }

    public void setPictorialGridCount(String pictorialGridCount) {
        this.pictorialGridCount = pictorialGridCount;
    }

    public ArrayList<String> getPictorialUrls() {
        return pictorialUrls;
    }

    /**
     * Stores the given list without copying, so the caller and this object share it; the same
     * holds for the other list setters.
     */
    public void setPictorialUrls(ArrayList<String> pictorialUrls) {
        this.pictorialUrls = pictorialUrls;
    }

    public ArrayList<String> getPictorialUrlsRemark() {
        return pictorialUrlsRemark;
    }

    public void setPictorialUrlsRemark(ArrayList<String> pictorialUrlsRemark) {
        this.pictorialUrlsRemark = pictorialUrlsRemark;
    }

    public ArrayList<String> getPictorialUrlsRemarkMin() {
        return pictorialUrlsRemarkMin;
    }

    public void setPictorialUrlsRemarkMin(ArrayList<String> pictorialUrlsRemarkMin) {
        this.pictorialUrlsRemarkMin = pictorialUrlsRemarkMin;
    }

    public ArrayList<TagMark> getTagMarkList() {
        return tagMarkList;
    }

    public void setTagMarkList(ArrayList<TagMark> tagMarkList) {
        this.tagMarkList = tagMarkList;
    }

    public ArrayList<RecommendTopicInfo> getTopicInfoList() {
        return topicInfoList;
    }

    public void setTopicInfoList(ArrayList<RecommendTopicInfo> topicInfoList) {
        this.topicInfoList = topicInfoList;
    }

    public ArticleJumpInfo getArticleJumpInfo() {
        return articleJumpInfo;
    }

    public void setArticleJumpInfo(ArticleJumpInfo articleJumpInfo) {
        this.articleJumpInfo = articleJumpInfo;
    }

    public ArticleSource getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(ArticleSource articleSource) {
        this.articleSource = articleSource;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public boolean isLoadGif() {
        return isLoadGif;
    }

    public void setIsLoadGif(boolean isLoadGif) {
        this.isLoadGif = isLoadGif;
    }

    /**
     * Static and Serializable, so it can be created and serialized without an Article.
     */
    public static class ArticleJumpInfo implements Serializable {

        /**
         * jumpType is a bare int; jumpContentId and jumpContentUrl are both stored, and nothing
         * here picks one over the other.
         */
        private int jumpType;
        private String jumpContentId;
        private String jumpContentUrl;

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpContentId() {
            return jumpContentId;
        }

        public void setJumpContentId(String jumpContentId) {
            this.jumpContentId = jumpContentId;
        }

        public String getJumpContentUrl() {
            return jumpContentUrl;
        }

        public void setJumpContentUrl(String jumpContentUrl) {
            this.jumpContentUrl = jumpContentUrl;
        }
    }

    /**
     * Each tag carries only an image url.
     */
    public static class TagMark implements Serializable {

        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * id and authorName are independent of the outer sourceAuthor field; nothing keeps them in
     * step.
     */
    public static class AuthorInfo implements Serializable {

        private String id;
        private String authorName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }
    }
}
