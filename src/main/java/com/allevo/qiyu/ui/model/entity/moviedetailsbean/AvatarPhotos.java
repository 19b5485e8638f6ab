/*
 * Serializable holder for a single image address, large, which is null until set.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;

/** 影人头像 */
public class AvatarPhotos implements Serializable {
    private String large;

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}
