/*
 * Serializable movie reference with identity, year, countries, people and imagery. Cast and
 * directors are kept twice: as display strings and as lists of Person. Pictures come from both a
 * Posters object and an Images object. Every accessor passes values through unchanged, so the
 * parallel representations must be filled and kept consistent by whoever sets them.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Source;
import java.io.Serializable;
import java.util.List;

/** 影评、片单中引用的电影 */
public class FilmResource implements Serializable {
    private String id;
    private String title;
    /**
     * A string, so a year such as "1999" must be parsed before any numeric comparison.
     */
    private String year;
    /**
     * Stays null until set; the getter returns the same list instance.
     */
    private List<String> countries;
    /**
     * Display text held apart from the casts list; changing one does not update the other, and the
     * same holds for directorNames and directors.
     */
    private String castNames;
    private String directorNames;
    /**
     * A primitive boolean that defaults to false, so a missing value reads the same as "no video".
     */
    private boolean has_video;
    /**
     * Reuses the Rating type nested in Source, so the rating layout follows that class.
     */
    private Source.Rating rating;
    private Posters posters;
    /**
     * A second set of images next to posters; neither is derived from the other.
     */
    private Images images;
    private List<Person> casts;
    private List<Person> directors;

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

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public List<Person> getCasts() {
        return casts;
    }

    public void setCasts(List<Person> casts) {
        this.casts = casts;
    }

    public List<Person> getDirectors() {
        return directors;
    }

    public void setDirectors(List<Person> directors) {
        this.directors = directors;
    }

    /**
     * Three image sizes as plain strings; none falls back to another when empty.
     */
    public static class Images implements Serializable {
        private String large;
        private String medium;
        private String small;

        public String getLarge() {
            return large;
        }

        public void setLarge(String large) {
            this.large = large;
        }

        public String getMedium() {
            return medium;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }
    }

    /**
     * Wraps only a name, which is all the casts and directors lists carry per person.
     */
    public static class Person implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
