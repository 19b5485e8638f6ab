/*
 * Holds a list of article history entries. Each has a type string, a container id, date parts and
 * a nested ObjectBean with the article's title, video time, image, GIF image, description and a
 * GIF flag. All data sits in plain fields with getters and setters; nothing parses, formats or
 * checks them, and list and object references are kept as given.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

public class HistoryArticleData extends BaseResponseData {

    /**
     * Null until set; getInfoList returns the stored list itself, so callers that change it change
     * this object.
     */
    private ArrayList<InfoListBean> infoList;

    public ArrayList<InfoListBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<InfoListBean> infoList) {
        this.infoList = infoList;
    }

    public static class InfoListBean implements Serializable {

        private String objectType;
        /**
         * Kept as given; this class checks no link to any other id.
         */
        private String containerId;
        /**
         * month and day are Strings kept beside the long createDay; no code here derives one from
         * another, so they can disagree if set separately.
         */
        private String month;
        private String day;
        private long createDay;
        /**
         * This is the class's own ObjectBean, not the RecommendPageData one used by
         * HistoryAllListData.
         */
        private ObjectBean object;

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getContainerId() {
            return containerId;
        }

        public void setContainerId(String containerId) {
            this.containerId = containerId;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public long getCreateDay() {
            return createDay;
        }

        public void setCreateDay(long createDay) {
            this.createDay = createDay;
        }

        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public static class ObjectBean implements Serializable {

            private String id;
            private String title;
            /**
             * Held as text; no duration parsing happens here.
             */
            private String videoTime;
            private String imageRecommend;
            /**
             * Both a still image and a GIF image are stored; this class does not choose between
             * them.
             */
            private String gifImageRecommend;
            private String descriptionRecommend;
            /**
             * A boolean that starts false; only setIsLoadGif changes it, and no other field here
             * reads it.
             */
            private boolean isLoadGif;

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

            public String getVideoTime() {
                return videoTime;
            }

            public void setVideoTime(String videoTime) {
                this.videoTime = videoTime;
            }

            public String getImageRecommend() {
                return imageRecommend;
            }

            public void setImageRecommend(String imageRecommend) {
                this.imageRecommend = imageRecommend;
            }

            public String getGifImageRecommend() {
                return gifImageRecommend;
            }

            public void setGifImageRecommend(String gifImageRecommend) {
                this.gifImageRecommend = gifImageRecommend;
            }

            public String getDescriptionRecommend() {
                return descriptionRecommend;
            }

            public void setDescriptionRecommend(String descriptionRecommend) {
                this.descriptionRecommend = descriptionRecommend;
            }

            public boolean isLoadGif() {
                return isLoadGif;
            }

            public void setIsLoadGif(boolean isLoadGif) {
                this.isLoadGif = isLoadGif;
            }
        }
    }
}
