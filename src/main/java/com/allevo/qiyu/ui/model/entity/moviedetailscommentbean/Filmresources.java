/*
 * Describes one film as a flat bean: titles, ids, summary, year, links, counts, nested Images and
 * Rating objects, and lists of names, casts and directors. Every accessor only assigns or returns
 * its field, so nothing is validated, copied or derived. It shares its simple name with
 * moviefind.Filmresources, a different class whose fields are all Object, so the import decides
 * which one a file gets. MovieDetailsCommentNewEntity holds one instance.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import java.util.List;

/**
 * com: 电影实体
 */

public class Filmresources {

    private String alt;
    /**
     * The int counts default to 0, so a count that was never set reads the same as a real zero.
     */
    private int collect_count;
    private int comments_count;
    private String current_season;
    /**
     * Unlike the int counts, do_count, episodes_count and seasons_count are strings and may be
     * null. Parse them before comparing or adding.
     */
    private String do_count;
    private String douban_site;
    private String episodes_count;
    private String id;
    /**
     * Images and Rating are nested objects that stay null until set, so check them before reading
     * their members.
     */
    private Images images;
    private String mobile_url;
    private String original_title;
    private Rating rating;
    private int ratings_count;
    private int reviews_count;
    private String schedule_url;
    private String seasons_count;
    private String summary;
    private String title;
    private int wish_count;
    private String year;
    /**
     * The list fields start as null, so a reader must check before iterating.
     */
    private List<String> aka;
    private List<Casts> casts;
    private List<String> countries;
    private List<Directors> directors;
    private List<String> genres;
    /**
     * There are two separate share fields. shareUrl holds a ShareUrl object through getShareUrl
     * and setShareUrl, while share_url holds a string through getShare_url and setShare_url.
     * Setting one never touches the other.
     */
    private ShareUrl shareUrl;
    private String subtype;
    private String share_url;

    /**
     * The list is stored as the same reference passed in. Later changes to the caller's list show
     * through this object, and changes made through this object show in the caller's list.
     */
    public void setAka(List<String> aka) {
        this.aka = aka;
    }

    public List<String> getAka() {
        return aka;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getAlt() {
        return alt;
    }

    public void setCasts(List<Casts> casts) {
        this.casts = casts;
    }

    public List<Casts> getCasts() {
        return casts;
    }

    /**
     * Accessors use camel-case names while the fields use underscores; for example,
     * setCollectCount writes collect_count. Binding by field name and binding by accessor name
     * therefore use different keys.
     */
    public void setCollectCount(int collectCount) {
        this.collect_count = collectCount;
    }

    public int getCollectCount() {
        return collect_count;
    }

    public void setCommentsCount(int commentsCount) {
        this.comments_count = commentsCount;
    }

    public int getCommentsCount() {
        return comments_count;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public List<String> getCountries() {
        return countries;
    }

    public void setCurrentSeason(String currentSeason) {
        this.current_season = currentSeason;
    }

    public String getCurrentSeason() {
        return current_season;
    }

    public void setDirectors(List<Directors> directors) {
        this.directors = directors;
    }

    public List<Directors> getDirectors() {
        return directors;
    }

    public void setDoCount(String doCount) {
        this.do_count = doCount;
    }

    public String getDoCount() {
        return do_count;
    }

    public void setDoubanSite(String doubanSite) {
        this.douban_site = doubanSite;
    }

    public String getDoubanSite() {
        return douban_site;
    }

    public void setEpisodesCount(String episodesCount) {
        this.episodes_count = episodesCount;
    }

    public String getEpisodesCount() {
        return episodes_count;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public Images getImages() {
        return images;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobile_url = mobileUrl;
    }

    public String getMobileUrl() {
        return mobile_url;
    }

    public void setOriginalTitle(String originalTitle) {
        this.original_title = originalTitle;
    }

    public String getOriginalTitle() {
        return original_title;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRatingsCount(int ratingsCount) {
        this.ratings_count = ratingsCount;
    }

    public int getRatingsCount() {
        return ratings_count;
    }

    public void setReviewsCount(int reviewsCount) {
        this.reviews_count = reviewsCount;
    }

    public int getReviewsCount() {
        return reviews_count;
    }

    public void setScheduleUrl(String scheduleUrl) {
        this.schedule_url = scheduleUrl;
    }

    public String getScheduleUrl() {
        return schedule_url;
    }

    public void setSeasonsCount(String seasonsCount) {
        this.seasons_count = seasonsCount;
    }

    public String getSeasonsCount() {
        return seasons_count;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShare_url(String shareUrl) {
        this.share_url = shareUrl;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setWishCount(int wishCount) {
        this.wish_count = wishCount;
    }

    public int getWishCount() {
        return wish_count;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

}
