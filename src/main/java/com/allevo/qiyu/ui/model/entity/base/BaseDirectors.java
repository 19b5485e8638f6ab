/*
 * Serializable holder for a person record: id, name, a nested AvatarPhotos and a local boolean
 * flag, each passed through its accessor pair.
 */
package com.allevo.qiyu.ui.model.entity.base;

import com.allevo.qiyu.ui.model.entity.moviedetailsbean.AvatarPhotos;
import java.io.Serializable;

/** 导演、演员的公共字段；isDir 只在本地标记导演 */
public class BaseDirectors implements Serializable {
    private String id;
    private String name;
    /**
     * The field keeps its underscore, so its accessors are getAvatar_photos and setAvatar_photos,
     * and JavaBeans-based mapping sees a property called avatar_photos.
     */
    private AvatarPhotos avatar_photos;
    /**
     * isDir starts as false. Its getter isDir() exposes a property called dir, while setIsDir()
     * exposes one called isDir.
     */
    private boolean isDir;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AvatarPhotos getAvatar_photos() {
        return avatar_photos;
    }

    public void setAvatar_photos(AvatarPhotos avatar_photos) {
        this.avatar_photos = avatar_photos;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }
}
