/*
 * Response for a movie detail screen, built on BaseResponseData: two String status flags, share
 * data, a MovieInfo and two lists of nested types. ContentList carries one user entry with numeric
 * dates. RelationArticleBean carries one linked article with image addresses and a free-form type
 * and data pair. All accessors store and return references directly, with no copying or
 * validation.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.List;

/** 电影详情页：电影信息、我的想看/看过、相关文章 */
public class MoviedetailRecommendEntity extends BaseResponseData implements Serializable {
    /**
     * isWantToWatch and isWatched are Strings; this class attaches no meaning to their values and
     * never relates one to the other.
     */
    private String isWantToWatch;
    private String isWatched;
    /**
     * ShareUrl is imported from the entity package and stays null until set.
     */
    private ShareUrl shareUrl;
    private MovieInfo movieInfo;
    /**
     * Both lists are held by reference and are null until set, which is distinct from an empty
     * list.
     */
    private List<ContentList> contentList;
    private List<RelationArticleBean> relationArticle;

    public String getIsWantToWatch() {
        return isWantToWatch;
    }

    public void setIsWantToWatch(String isWantToWatch) {
        this.isWantToWatch = isWantToWatch;
    }

    public String getIsWatched() {
        return isWatched;
    }

    public void setIsWatched(String isWatched) {
        this.isWatched = isWatched;
    }

    public ShareUrl getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(ShareUrl shareUrl) {
        this.shareUrl = shareUrl;
    }

    public MovieInfo getMovieInfo() {
        return movieInfo;
    }

    public void setMovieInfo(MovieInfo movieInfo) {
        this.movieInfo = movieInfo;
    }

    public List<ContentList> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentList> contentList) {
        this.contentList = contentList;
    }

    public List<RelationArticleBean> getRelationArticle() {
        return relationArticle;
    }

    public void setRelationArticle(List<RelationArticleBean> relationArticle) {
        this.relationArticle = relationArticle;
    }

    /**
     * Static nested, so entries can be built on their own. It must be Serializable because the
     * outer class serializes the list that holds these entries.
     */
    public static class ContentList implements Serializable {
        private String id;
        private String content;
        /**
         * type is an int code that this class does not interpret.
         */
        private int type;
        /**
         * rating is an int here, unlike UserFeedItem's float rating, so a value such as 3.5 cannot
         * be held.
         */
        private int rating;
        private int watchN;
        /**
         * watchDate and createDate are longs, unlike UserFeedItem.createDate, which is a String;
         * their unit is not fixed by this class.
         */
        private long watchDate;
        private String location;
        private long createDate;
        /**
         * The film resource id and title are flat fields here, where UserFeedItem nests them in a
         * FilmResources object.
         */
        private String filmResourcesId;
        private String filmResourcesTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public int getWatchN() {
            return watchN;
        }

        public void setWatchN(int watchN) {
            this.watchN = watchN;
        }

        public long getWatchDate() {
            return watchDate;
        }

        public void setWatchDate(long watchDate) {
            this.watchDate = watchDate;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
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
    }

    /**
     * Static nested and Serializable for the same reason as ContentList; it describes one linked
     * article.
     */
    public static class RelationArticleBean implements Serializable {
        private String id;
        private String title;
        private String imgUrl;
        /**
         * gifImgUrl sits beside imgUrl, and nothing here sets isLoadGif from whether gifImgUrl is
         * present.
         */
        private String gifImgUrl;
        /**
         * pubDate is a String, unlike ContentList's long dates.
         */
        private String pubDate;
        /**
         * isLoadGif() exposes a JavaBeans property called loadGif, while setIsLoadGif() exposes
         * one called isLoadGif.
         */
        private boolean isLoadGif;
        /**
         * type and data are both free Strings, and this class does not parse data according to
         * type.
         */
        private String type;
        private String data;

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

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getGifImgUrl() {
            return gifImgUrl;
        }

        public void setGifImgUrl(String gifImgUrl) {
            this.gifImgUrl = gifImgUrl;
        }

        public String getPubDate() {
            return pubDate;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public boolean isLoadGif() {
            return isLoadGif;
        }

        public void setIsLoadGif(boolean isLoadGif) {
            this.isLoadGif = isLoadGif;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
