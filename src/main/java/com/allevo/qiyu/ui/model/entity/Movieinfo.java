/*
 * Holds one movie in a list: ids, title, year, countries, cast and director names (both as joined
 * strings and as lists), a has_video flag, a Source.Rating, posters and a full Source. Each field
 * is plain storage with a getter and setter; nothing is derived or checked.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Source;
import java.io.Serializable;
import java.util.List;

/** 电影列表中的一部电影。id 的字段不叫 id：fastjson 会把 set_id 归到名为 id 的字段上 */
public class Movieinfo implements Serializable {
    /**
     * getId and setId read and write filmId, so the id property and _id are two separate values;
     * setting one leaves the other as it was.
     */
    private String filmId;
    private String _id;
    private String title;
    private String year;
    private List<String> countries;
    /**
     * castNames and directorNames are kept beside the casts and directors lists; nothing here
     * builds one from the other, so they can differ.
     */
    private String castNames;
    private String directorNames;
    private List<Casts> casts;
    private List<Directors> directors;
    private boolean has_video;
    /**
     * Typed as Source.Rating but held in its own field, apart from _source; this class does not
     * read one from the other.
     */
    private Source.Rating rating;
    private Posters posters;
    private Source _source;

    public String getId() {
        return filmId;
    }

    public void setId(String filmId) {
        this.filmId = filmId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public String getCastNames() {
        return castNames;
    }

    public void setCastNames(String castNames) {
        this.castNames = castNames;
    }

    public String getDirectorNames() {
        return directorNames;
    }

    public void setDirectorNames(String directorNames) {
        this.directorNames = directorNames;
    }

    public List<Casts> getCasts() {
        return casts;
    }

    public void setCasts(List<Casts> casts) {
        this.casts = casts;
    }

    public List<Directors> getDirectors() {
        return directors;
    }

    public void setDirectors(List<Directors> directors) {
        this.directors = directors;
    }

    public boolean isHas_video() {
        return has_video;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public Source.Rating getRating() {
        return rating;
    }

    public void setRating(Source.Rating rating) {
        this.rating = rating;
    }

    public Posters getPosters() {
        return posters;
    }

    public void setPosters(Posters posters) {
        this.posters = posters;
    }

    public Source get_source() {
        return _source;
    }

    public void set_source(Source _source) {
        this._source = _source;
    }
}
