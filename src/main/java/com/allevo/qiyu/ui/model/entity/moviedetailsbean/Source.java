/*
 * Mutable holder for one movie's details, filled only through setters and read through matching
 * getters, with no logic between them. Nested structures hang off it: a Rating with the average
 * score, two Posters objects for posters and images, lists of cast, directors, trailers and
 * bloopers, and a list of VideosSource entries, each pointing to a VideosSourceDetail. Every
 * getter returns the very reference its setter stored, so a caller that changes a returned list
 * changes this object. Because it is Serializable, Java serialization of the whole graph works
 * only if every object it references is Serializable as well.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 电影搜索结果的 _source：电影详情 */
public class Source implements Serializable {
    private String id;
    private String title;
    private String original_title;
    private String summary;
    /**
     * The year is a string, not a number, so no parsing or range check happens here.
     */
    private String year;
    private List<String> genres;
    private List<String> countries;
    /**
     * Durations and pubdates are lists of free strings; nothing here picks one entry or orders
     * them.
     */
    private List<String> durations;
    private List<String> pubdates;
    /**
     * castNames and directorNames are single strings kept apart from the casts and directors
     * lists, and nothing here keeps them in step with those lists.
     */
    private String castNames;
    private String directorNames;
    private Rating rating;
    private Posters posters;
    /**
     * images reuses the Posters type, so it carries the same large, medium and small strings as
     * posters.
     */
    private Posters images;
    private List<Casts> casts;
    private List<Directors> directors;
    private List<Trailers> trailers;
    private List<Bloopers> bloopers;
    private List<String> stage_photos;
    private List<String> still_urls;
    /**
     * has_video is a primitive, so it reads false until set, and nothing here ties it to whether
     * videos is empty.
     */
    private boolean has_video;
    /**
     * videos is declared as ArrayList rather than List, so its setter accepts only an ArrayList.
     */
    private ArrayList<VideosSource> videos;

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

    public String getOriginal_title() {
        return original_title;
    }

    public void setOriginal_title(String original_title) {
        this.original_title = original_title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public List<String> getDurations() {
        return durations;
    }

    public void setDurations(List<String> durations) {
        this.durations = durations;
    }

    public List<String> getPubdates() {
        return pubdates;
    }

    public void setPubdates(List<String> pubdates) {
        this.pubdates = pubdates;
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

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public Posters getPosters() {
        return posters;
    }

    public void setPosters(Posters posters) {
        this.posters = posters;
    }

    public Posters getImages() {
        return images;
    }

    public void setImages(Posters images) {
        this.images = images;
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

    public List<Trailers> getTrailers() {
        return trailers;
    }

    public void setTrailers(List<Trailers> trailers) {
        this.trailers = trailers;
    }

    public List<Bloopers> getBloopers() {
        return bloopers;
    }

    public void setBloopers(List<Bloopers> bloopers) {
        this.bloopers = bloopers;
    }

    public List<String> getStage_photos() {
        return stage_photos;
    }

    public void setStage_photos(List<String> stage_photos) {
        this.stage_photos = stage_photos;
    }

    public List<String> getStill_urls() {
        return still_urls;
    }

    public void setStill_urls(List<String> still_urls) {
        this.still_urls = still_urls;
    }

    public boolean isHas_video() {
        return has_video;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public ArrayList<VideosSource> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideosSource> videos) {
        this.videos = videos;
    }

    /** 评分 */
    public static class Rating implements Serializable {
        /**
         * The average is kept as text; a caller that needs a number must parse it and handle null
         * or malformed values itself.
         */
        private String average;

        public String getAverage() {
            return average;
        }

        public void setAverage(String average) {
            this.average = average;
        }
    }

    /**
     * One video entry: a detail object with a name and picture, a sample link string and a
     * need_pay flag.
     */
    public static class VideosSource implements Serializable {
        private VideosSourceDetail source;
        private String sample_link;
        /**
         * need_pay reads false when it was never set.
         */
        private boolean need_pay;

        public VideosSourceDetail getSource() {
            return source;
        }

        public void setSource(VideosSourceDetail source) {
            this.source = source;
        }

        public String getSample_link() {
            return sample_link;
        }

        public void setSample_link(String sample_link) {
            this.sample_link = sample_link;
        }

        public boolean isNeed_pay() {
            return need_pay;
        }

        public void setNeed_pay(boolean need_pay) {
            this.need_pay = need_pay;
        }
    }

    /**
     * Name and picture string for a video entry; both stay null until set.
     */
    public static class VideosSourceDetail implements Serializable {
        private String name;
        private String pic;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
