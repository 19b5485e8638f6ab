/*
 * Carries a full article-detail response: the article itself, app and source info, comments,
 * related articles, topics and tags, plus display settings. It extends BaseResponseData, and every
 * value passes through plain getters and setters without checks. Being Serializable, it can be
 * written out whole only if each object it holds can be as well, including TagInfo from the
 * video-comment package.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailEntity extends BaseResponseData implements Serializable {

    private Appinfo appInfo;
    private Article article;
    private Articlesource articleSource;
    private List<Comments> comments;
    /**
     * Stored as given; no font choice is derived here.
     */
    private  String fontType;
    /**
     * These int flags are kept apart from the comments, relationList and topicList lists, so one
     * may say an item exists while the matching list is null or empty, and callers should check
     * both.
     */
    private int hasComments;
    private int hasRelates;
    private int hasTopics;
    private List<Relationlist> relationList;
    /**
     * Echoed request id, held separately from the one in ArticleHtmlHashEntity.
     */
    private String requestId;
    /**
     * An int whose values are not read here; the code that lays out the screen decides what each
     * one means.
     */
    private int screenMode;
    private List<Topiclist> topicList;
    /**
     * The accessors keep the lowercase e, as geteTag and seteTag, so any code or mapping that
     * names this property must use exactly those forms.
     */
    private String eTag;
    /**
     * A String, unlike the int has-flags above, so it is tested by comparing text and may be null
     * when it was never set.
     */
    private String hasTags;
    private List<TagInfo> tagsList;

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public String getHasTags() {
        return hasTags;
    }

    public void setHasTags(String hasTags) {
        this.hasTags = hasTags;
    }

    public List<TagInfo> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<TagInfo> tagsList) {
        this.tagsList = tagsList;
    }

    public Appinfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(Appinfo appInfo) {
        this.appInfo = appInfo;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Articlesource getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(Articlesource articleSource) {
        this.articleSource = articleSource;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public int getHasComments() {
        return hasComments;
    }

    public void setHasComments(int hasComments) {
        this.hasComments = hasComments;
    }

    public int getHasRelates() {
        return hasRelates;
    }

    public void setHasRelates(int hasRelates) {
        this.hasRelates = hasRelates;
    }

    public int getHasTopics() {
        return hasTopics;
    }

    public void setHasTopics(int hasTopics) {
        this.hasTopics = hasTopics;
    }

    public List<Relationlist> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<Relationlist> relationList) {
        this.relationList = relationList;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public List<Topiclist> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Topiclist> topicList) {
        this.topicList = topicList;
    }
}
