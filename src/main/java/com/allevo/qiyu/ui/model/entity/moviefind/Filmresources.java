/*
 * Holds film data with every field typed as Object, so each getter returns whatever value was
 * stored, or null. Callers must check the runtime type and cast before use. Setters store the
 * argument unchanged. This class is separate from moviedetailscommentbean.Filmresources despite
 * the shared name.
 */
package com.allevo.qiyu.ui.model.entity.moviefind;

public class Filmresources {
    /**
     * Because the fields are Object, a list, string or number may sit here. A cast to the wrong
     * type fails with ClassCastException where the value is used, not where it is stored.
     */
    private Object directors;
    private Object douban_id;
    private Object esId;
    private Object images;
    private Object links;
    private Object posters;
    private Object subtype;
    private Object title;
    private Object year;
    private Object bloopers;
    private Object casts;
    private Object id;
    private Object stage_photos;
    public Object getDirectors() {
        return directors;
    }

    public void setDirectors(Object directors) {
        this.directors = directors;
    }

    public Object getDouban_id() {
        return douban_id;
    }

    public void setDouban_id(Object douban_id) {
        this.douban_id = douban_id;
    }

    public Object getEsId() {
        return esId;
    }

    public void setEsId(Object esId) {
        this.esId = esId;
    }

    public Object getStage_photos() {
        return stage_photos;
    }

    public void setStage_photos(Object stage_photos) {
        this.stage_photos = stage_photos;
    }


    public Object getImages() {
        return images;
    }

    public void setImages(Object images) {
        this.images = images;
    }

    public Object getLinks() {
        return links;
    }

    public void setLinks(Object links) {
        this.links = links;
    }

    public Object getPosters() {
        return posters;
    }

    public void setPosters(Object posters) {
        this.posters = posters;
    }

    public Object getSubtype() {
        return subtype;
    }

    public void setSubtype(Object subtype) {
        this.subtype = subtype;
    }

    public Object getTitle() {
        return title;
    }

    public void setTitle(Object title) {
        this.title = title;
    }
    /**
     * Declared after the methods but behaves like the other fields: it is null until setTrailers
     * is called.
     */
    private Object trailers;

    public Object getBloopers() {
        return bloopers;
    }

    public void setBloopers(Object bloopers) {
        this.bloopers = bloopers;
    }

    public Object getCasts() {
        return casts;
    }

    public void setCasts(Object casts) {
        this.casts = casts;
    }

    public Object getTrailers() {
        return trailers;
    }

    public void setTrailers(Object trailers) {
        this.trailers = trailers;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }



    public Object getYear() {
        return year;
    }

    public void setYear(Object year) {
        this.year = year;
    }
}
