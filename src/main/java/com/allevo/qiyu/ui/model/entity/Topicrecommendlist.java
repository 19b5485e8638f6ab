/*
 * Wraps one recommended entry as a type tag plus a nested ObjectBean that carries the data. The
 * tag and the bean are set independently, and nothing here checks that they agree.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

public class Topicrecommendlist implements Serializable {

    /**
     * objectType is a free String that this class never reads or interprets.
     */
    private String objectType;
    /**
     * object is null until setObject is called, so readers must check it before use.
     */
    private ObjectBean object;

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

    /**
     * Static nested, so it can be built without an enclosing Topicrecommendlist. It must be
     * Serializable because the outer serializable class holds it in a field. Its fields cover both
     * titled items (title, imgUrl, logo) and people (nickname, headImgUrl), and any of them stays
     * null when the entry does not supply it.
     */
    public static class ObjectBean implements Serializable {

        private String id;
        private String title;
        private String nickname;
        private String headImgUrl;
        private String imgUrl;
        private String logo;
        /**
         * subscribeNum starts at 0 when unset, so an unset value and a real zero look the same.
         */
        private int subscribeNum;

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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getSubscribeNum() {
            return subscribeNum;
        }

        public void setSubscribeNum(int subscribeNum) {
            this.subscribeNum = subscribeNum;
        }
    }
}
