/*
 * Pairs a type tag string with one Article in a serializable bean whose accessors store and return
 * both values unchanged.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class ArticleObject implements Serializable {

    /**
     * Kept as a free string; nothing here checks that it matches the kind of object held.
     */
    private String objectType;
    private Article object;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public Article getObject() {
        return object;
    }

    public void setObject(Article object) {
        this.object = object;
    }
}
