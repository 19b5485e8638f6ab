/*
 * Bean for one film resource entry in a list: the resource object with its id and title, a user id
 * and a check flag; every member is a plain getter or setter.
 */
package com.allevo.qiyu.ui.model.entity;

public class FilmListBean {
    private FilmResource filmResources;
    private String filmResourcesId;
    private String filmResourcesTitle;
    private String userid;
    /**
     * A plain flag read through isCheck and written through setIsCheck; it defaults to false.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public FilmResource getFilmResources() {
        return filmResources;
    }

    /**
     * Returns the same field as getFilmResources, so the two getters always give the same value.
     */
    public FilmResource getFilmResource() {
        return filmResources;
    }

    /**
     * Sets only the object; filmResourcesId and filmResourcesTitle are not filled in from it.
     */
    public void setFilmResources(FilmResource filmResources) {
        this.filmResources = filmResources;
    }

    public String getFilmResourcesId() {
        return filmResourcesId;
    }

    public void setFilmResourcesId(String filmResourcesId) {
        this.filmResourcesId = filmResourcesId;
    }

    public String getFilmResourcesTitle() {
        return filmResourcesTitle;
    }

    public void setFilmResourcesTitle(String filmResourcesTitle) {
        this.filmResourcesTitle = filmResourcesTitle;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
