/*
 * Shared fields for trailers and bloopers: a title, the resource URL and two picture sizes, small
 * and medium, all plain strings. Unlike Posters it has no large size, and nothing here checks that
 * the URL is well formed.
 */
package com.allevo.qiyu.ui.model.entity.moviefind;

import java.io.Serializable;

/** 片花、花絮的公共字段 */
public class TrailersBloopersBase implements Serializable {
    private String title;
    private String resource_url;
    private String small;
    private String medium;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }
}
