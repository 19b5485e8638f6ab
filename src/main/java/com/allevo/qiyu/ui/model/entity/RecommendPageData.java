/*
 * Models one page of the recommendation feed: a load-more flag, focus images, article groups and a
 * list of InfoListBean entries. Each InfoListBean tags its payload with an objectType string,
 * carries one ObjectBean and can nest further InfoListBean entries in contentList, so the feed
 * forms a tree whose depth nothing here limits. ObjectBean extends VideoBase with the display
 * fields of one item, including picture lists, tags and InfosBean title and description pairs.
 * Every type here is a plain holder: its setters store the references they are given without
 * copying them, and no method checks or derives a value.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.TagInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class RecommendPageData extends BaseResponseData {

    /**
     * Held as a String, not a boolean, so callers compare its text; it is null until set.
     */
    private String canLoadMore;
    private ArrayList<FocusImage> forcusImageList;
    private ArrayList<ArticleGroup> articleGroupList;
    /**
     * These are the top-level entries of the feed tree; each one may hold children in its own
     * contentList.
     */
    private ArrayList<InfoListBean> infoList;

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public ArrayList<FocusImage> getForcusImageList() {
        return forcusImageList;
    }

    public void setForcusImageList(ArrayList<FocusImage> forcusImageList) {
        this.forcusImageList = forcusImageList;
    }

    public ArrayList<ArticleGroup> getArticleGroupList() {
        return articleGroupList;
    }

    public void setArticleGroupList(ArrayList<ArticleGroup> articleGroupList) {
        this.articleGroupList = articleGroupList;
    }

    public ArrayList<InfoListBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<InfoListBean> infoList) {
        this.infoList = infoList;
    }

    /**
     * Serializable, so a whole tree can be written out, but only if every object reachable from
     * its fields is serializable too; otherwise writing fails with NotSerializableException.
     */
    public static class InfoListBean implements Serializable {

        /**
         * A free string tag that nothing here checks; readers decide from it how to treat object.
         */
        private String objectType;
        private ObjectBean object;
        /**
         * Self-referencing list, so an entry can nest entries of its own type with no depth limit;
         * null means no children and must be checked before iterating.
         */
        private ArrayList<InfoListBean> contentList;

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public ArrayList<InfoListBean> getContentList() {
            return contentList;
        }

        public void setContentList(ArrayList<InfoListBean> contentList) {
            this.contentList = contentList;
        }

        /**
         * As a static nested class it holds no reference to an enclosing InfoListBean; it only
         * adds display fields to VideoBase.
         */
        public static class ObjectBean extends VideoBase {

            private String title;
            private String description;
            private String imgUrl;
            private String gifImgUrl;
            private String coverUrl;
            private String logo;
            /**
             * A free style key with no values checked here; SubscribeContent declares a field of
             * the same name.
             */
            private String cssType;
            /**
             * commentCount is an int while praiseCount is a String, so an unset commentCount reads
             * 0 but an unset praiseCount reads null, and only the first can be used as a number
             * directly.
             */
            private int commentCount;
            private String praiseCount;
            private String keyword;
            /**
             * All four date fields are primitive longs with no unit fixed here, so each reads 0
             * rather than null when never set.
             */
            private long pubDate;
            private long createDay;
            private long createDate;
            private long recommendDate;
            private String sourceAuthor;
            private String videoTime;
            private int articlesNum;
            private int subscribeNum;
            /**
             * A count held as text, so numeric use needs parsing first.
             */
            private String pictorialGridCount;
            /**
             * pictorialUrls and the two remark lists are separate fields, and nothing keeps them
             * the same length, so using an index from one list in another can go out of range.
             */
            private ArrayList<String> pictorialUrls;
            private ArrayList<String> pictorialUrlsRemark;
            private ArrayList<String> pictorialUrlsRemarkMin;
            /**
             * TagInfo comes from the videodetailscommentbean package, not from this one.
             */
            private ArrayList<TagInfo> tagsList;
            private ArrayList<InfosBean> infos;
            /**
             * The type is nested inside Article.
             */
            private Article.ArticleJumpInfo articleJumpInfo;
            private ArticleSource articleSource;
            /**
             * Defaults to false. Its accessors are isLoadGif() and setIsLoadGif(), so any lookup
             * by method name must use those exact names.
             */
            private boolean isLoadGif;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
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

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getCssType() {
                return cssType;
            }

            public void setCssType(String cssType) {
                this.cssType = cssType;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public String getPraiseCount() {
                return praiseCount;
            }

            public void setPraiseCount(String praiseCount) {
                this.praiseCount = praiseCount;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public long getPubDate() {
                return pubDate;
            }

            public void setPubDate(long pubDate) {
                this.pubDate = pubDate;
            }

            public long getCreateDay() {
                return createDay;
            }

            public void setCreateDay(long createDay) {
                this.createDay = createDay;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public long getRecommendDate() {
                return recommendDate;
            }

            public void setRecommendDate(long recommendDate) {
                this.recommendDate = recommendDate;
            }

            public String getSourceAuthor() {
                return sourceAuthor;
            }

            public void setSourceAuthor(String sourceAuthor) {
                this.sourceAuthor = sourceAuthor;
            }

            public String getVideoTime() {
                return videoTime;
            }

            public void setVideoTime(String videoTime) {
                this.videoTime = videoTime;
            }

            public int getArticlesNum() {
                return articlesNum;
            }

            public void setArticlesNum(int articlesNum) {
                this.articlesNum = articlesNum;
            }

            public int getSubscribeNum() {
                return subscribeNum;
            }

            public void setSubscribeNum(int subscribeNum) {
                this.subscribeNum = subscribeNum;
            }

            public String getPictorialGridCount() {
                return pictorialGridCount;
            }

            public void setPictorialGridCount(String pictorialGridCount) {
                this.pictorialGridCount = pictorialGridCount;
            }

            public ArrayList<String> getPictorialUrls() {
                return pictorialUrls;
            }

            public void setPictorialUrls(ArrayList<String> pictorialUrls) {
                // Stores the given list itself, so later changes the caller makes to it show
                // through getPictorialUrls.
                this.pictorialUrls = pictorialUrls;
            }

            public ArrayList<String> getPictorialUrlsRemark() {
                return pictorialUrlsRemark;
            }

            public void setPictorialUrlsRemark(ArrayList<String> pictorialUrlsRemark) {
                this.pictorialUrlsRemark = pictorialUrlsRemark;
            }

            public ArrayList<String> getPictorialUrlsRemarkMin() {
                return pictorialUrlsRemarkMin;
            }

            public void setPictorialUrlsRemarkMin(ArrayList<String> pictorialUrlsRemarkMin) {
                this.pictorialUrlsRemarkMin = pictorialUrlsRemarkMin;
            }

            public ArrayList<TagInfo> getTagsList() {
                return tagsList;
            }

            public void setTagsList(ArrayList<TagInfo> tagsList) {
                this.tagsList = tagsList;
            }

            public ArrayList<InfosBean> getInfos() {
                return infos;
            }

            public void setInfos(ArrayList<InfosBean> infos) {
                this.infos = infos;
            }

            public Article.ArticleJumpInfo getArticleJumpInfo() {
                return articleJumpInfo;
            }

            public void setArticleJumpInfo(Article.ArticleJumpInfo articleJumpInfo) {
                this.articleJumpInfo = articleJumpInfo;
            }

            public ArticleSource getArticleSource() {
                return articleSource;
            }

            public void setArticleSource(ArticleSource articleSource) {
                this.articleSource = articleSource;
            }

            public boolean isLoadGif() {
                return isLoadGif;
            }

            public void setIsLoadGif(boolean isLoadGif) {
                this.isLoadGif = isLoadGif;
            }

            /**
             * A title and description pair kept apart from the item's own title and description;
             * infos holds a list of them.
             */
            public static class InfosBean implements Serializable {

                private String title;
                private String description;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }
            }
        }
    }
}
