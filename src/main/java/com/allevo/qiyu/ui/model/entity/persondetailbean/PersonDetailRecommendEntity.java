/*
 * Holds a person's details as a BaseResponseData carrying share info and a nested search result.
 * Data runs downward through nested types: _source holds a list of hits; each hit is an _id plus a
 * HitsSourceBean with the person's names, summary, avatar photos, photo lists and works; each work
 * wraps a SubjectBean with a movie id, title and Posters. A reader reaches a work's poster by
 * chaining get_source, getHits, an index, get_source, getWorks, an index, getSubject and
 * getPosters. Any step may return null, since nothing here fills defaults. Every nested type is
 * static, so it can be built without an outer instance.
 */
package com.allevo.qiyu.ui.model.entity.persondetailbean;

import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.AvatarPhotos;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import java.io.Serializable;
import java.util.List;

/** 影人详情：搜索结果中的影人、作品与照片 */
public class PersonDetailRecommendEntity extends BaseResponseData implements Serializable {
    /**
     * shareInfo uses the ShareUrl type from the entity package, not the empty ShareUrl in the
     * comment-bean package.
     */
    private ShareUrl shareInfo;
    /**
     * The outer _source and each hit's _source are different types, SourceBean and HitsSourceBean,
     * even though they share a name.
     */
    private SourceBean _source;

    public ShareUrl getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareUrl shareInfo) {
        this.shareInfo = shareInfo;
    }

    public SourceBean get_source() {
        return _source;
    }

    public void set_source(SourceBean _source) {
        this._source = _source;
    }

    public static class SourceBean implements Serializable {
        /**
         * hits stays null until set, so callers must check for both null and an empty list.
         */
        private List<HitsBean> hits;

        public List<HitsBean> getHits() {
            return hits;
        }

        public void setHits(List<HitsBean> hits) {
            this.hits = hits;
        }

        public static class HitsBean implements Serializable {
            /**
             * The _id is kept as a string beside the source; HitsSourceBean itself carries no id.
             */
            private String _id;
            private HitsSourceBean _source;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public HitsSourceBean get_source() {
                return _source;
            }

            public void set_source(HitsSourceBean _source) {
                this._source = _source;
            }

            public static class HitsSourceBean implements Serializable {
                private String name;
                private String name_en;
                private String summary;
                /**
                 * avatar_photos is an AvatarPhotos object, while photos and aliyun_photos are
                 * plain lists of strings; nothing here merges them or picks one.
                 */
                private AvatarPhotos avatar_photos;
                private List<String> photos;
                private List<String> aliyun_photos;
                private List<WorksBean> works;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName_en() {
                    return name_en;
                }

                public void setName_en(String name_en) {
                    this.name_en = name_en;
                }

                public String getSummary() {
                    return summary;
                }

                public void setSummary(String summary) {
                    this.summary = summary;
                }

                public AvatarPhotos getAvatar_photos() {
                    return avatar_photos;
                }

                public void setAvatar_photos(AvatarPhotos avatar_photos) {
                    this.avatar_photos = avatar_photos;
                }

                public List<String> getPhotos() {
                    return photos;
                }

                public void setPhotos(List<String> photos) {
                    this.photos = photos;
                }

                public List<String> getAliyun_photos() {
                    return aliyun_photos;
                }

                public void setAliyun_photos(List<String> aliyun_photos) {
                    this.aliyun_photos = aliyun_photos;
                }

                public List<WorksBean> getWorks() {
                    return works;
                }

                public void setWorks(List<WorksBean> works) {
                    this.works = works;
                }

                public static class WorksBean implements Serializable {
                    private SubjectBean subject;

                    public SubjectBean getSubject() {
                        return subject;
                    }

                    public void setSubject(SubjectBean subject) {
                        this.subject = subject;
                    }

                    public static class SubjectBean implements Serializable {
                        /**
                         * esid is the only id held here for a work's movie, kept as a string.
                         */
                        private String esid;
                        private String title;
                        /**
                         * posters reuses the three-size Posters holder, so a work offers large,
                         * medium and small picture strings.
                         */
                        private Posters posters;

                        public String getEsid() {
                            return esid;
                        }

                        public void setEsid(String esid) {
                            this.esid = esid;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public Posters getPosters() {
                            return posters;
                        }

                        public void setPosters(Posters posters) {
                            this.posters = posters;
                        }
                    }
                }
            }
        }
    }
}
