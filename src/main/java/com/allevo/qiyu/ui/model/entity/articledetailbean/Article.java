/*
 * Serializable holder for an article's detail: title, date, image size, display settings, body
 * content, lists of comments, related items, topics and tags, and a source. The has flags sit
 * beside the lists they describe but are set independently, so a flag and its list can disagree,
 * and readers should also check the list itself.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import java.io.Serializable;
import java.util.List;

public class Article implements Serializable {

    private String articleTitle;
    private String pubDate;
    /**
     * imageWidth and imageHeight start at 0 when unset. An int aspect computation such as height /
     * width with width 0 and height 300 throws ArithmeticException, so guard against a zero width.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * screenMode is a plain boolean whose meaning this class does not define.
     */
    private boolean screenMode;
    /**
     * fontSize is a String, not a number, so it must be parsed before any size arithmetic.
     */
    private String fontSize;
    /**
     * comments, relate and topic hold the caller's list references and are null until set; their
     * element types come from this package.
     */
    private List<Comments> comments;
    private List<Relationlist> relate;
    private List<Topiclist> topic;
    private Articlesource articleSource;
    private boolean hasComments;
    private boolean hasRelates;
    private boolean hasTopics;
    /**
     * TagInfo comes from the videodetailscommentbean package, not this one.
     */
    private List<TagInfo> tagsList;
    /**
     * hasTags is a String, unlike the three boolean has flags, and nothing here derives it from
     * tagsList.
     */
    private String hasTags;
    /**
     * content is stored verbatim, with no escaping or parsing.
     */
    private String content;

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public boolean isScreenMode() {
        return screenMode;
    }

    public void setScreenMode(boolean screenMode) {
        this.screenMode = screenMode;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public List<Relationlist> getRelate() {
        return relate;
    }

    public void setRelate(List<Relationlist> relate) {
        this.relate = relate;
    }

    public List<Topiclist> getTopic() {
        return topic;
    }

    public void setTopic(List<Topiclist> topic) {
        this.topic = topic;
    }

    public Articlesource getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(Articlesource articleSource) {
        this.articleSource = articleSource;
    }

    public boolean isHasComments() {
        return hasComments;
    }

    public void setHasComments(boolean hasComments) {
        this.hasComments = hasComments;
    }

    public boolean isHasRelates() {
        return hasRelates;
    }

    public void setHasRelates(boolean hasRelates) {
        this.hasRelates = hasRelates;
    }

    public boolean isHasTopics() {
        return hasTopics;
    }

    public void setHasTopics(boolean hasTopics) {
        this.hasTopics = hasTopics;
    }

    public List<TagInfo> getTagsList() {
        return tagsList;
    }

    public void setTagsList(List<TagInfo> tagsList) {
        this.tagsList = tagsList;
    }

    public String getHasTags() {
        return hasTags;
    }

    public void setHasTags(String hasTags) {
        this.hasTags = hasTags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
