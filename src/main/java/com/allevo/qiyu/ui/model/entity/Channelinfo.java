/*
 * Serializable channel header with a title, logo and description as plain strings.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Channelinfo implements Serializable {

    /**
     * No id field exists here, so a channel cannot be matched by identity from this bean alone.
     */
    private String title;
    private String logo;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
