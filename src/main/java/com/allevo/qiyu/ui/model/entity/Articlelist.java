/*
 * Serializable list entry for an article: id, title, image, a numeric publish date and a list of
 * TagInfo tags, each reachable through a plain getter and setter.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class Articlelist implements Serializable {

    private String id;
    private String title;
    private String image;
    /**
     * A primitive long, so an unset value reads as 0 rather than null; callers cannot tell a
     * missing date from a zero one.
     */
    private long pubDate;
    /**
     * Stays null until set. The getter returns this same list instance, so changes made through it
     * alter this bean.
     */
    private ArrayList<TagInfo> tagsList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public ArrayList<TagInfo> getTagsList() {
        return tagsList;
    }

    public void setTagsList(ArrayList<TagInfo> tagsList) {
        this.tagsList = tagsList;
    }
}
