/*
 * Serializable id and tag-name pair, both strings and null until set.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class TagList implements Serializable {

    private String id;
    private String tagName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
