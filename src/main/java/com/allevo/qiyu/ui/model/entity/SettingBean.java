/*
 * Holds a config object whose settings are all strings. They cover registration, article offset,
 * collection and user info import urls with an import flag, third-party images, movie videos, the
 * app version, an app url, MQTT and a last-days display option. Config is an inner, non-static
 * class, so each instance is tied to an enclosing SettingBean and must be created through one, as
 * in settingBean.new Config(). Switches are kept as text, so callers decide how a value counts as
 * on or off.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class SettingBean extends BaseResponseData {
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Keeps an implicit reference to the SettingBean that created it, which holds that outer
     * object in memory for as long as the Config is reachable.
     */
    public class Config {
        private String isAllowRegister;
        private String articleOffsetEnable;
        private String doubanFilmCollectionListUrl;
        private String doubanUserInfoUrl;
        private String canImportDouban;
        /**
         * The name is spelled thirdImgResEnbale, and its accessors use the same spelling, so any
         * lookup by name must match it exactly.
         */
        private String thirdImgResEnbale;
        private String movieVideosEnable;
        private String updateAppVersion;
        private String appItunesUrl;
        /**
         * The only field here that begins with a capital letter; the setter below assigns it
         * without this. because its parameter mqttEnabled differs in case.
         */
        private String MqttEnabled;
        private String showLastDaysAll;

        public String getIsAllowRegister() {
            return isAllowRegister;
        }

        public void setIsAllowRegister(String isAllowRegister) {
            this.isAllowRegister = isAllowRegister;
        }

        public String getArticleOffsetEnable() {
            return articleOffsetEnable;
        }

        public void setArticleOffsetEnable(String articleOffsetEnable) {
            this.articleOffsetEnable = articleOffsetEnable;
        }

        public String getDoubanFilmCollectionListUrl() {
            return doubanFilmCollectionListUrl;
        }

        public void setDoubanFilmCollectionListUrl(String doubanFilmCollectionListUrl) {
            this.doubanFilmCollectionListUrl = doubanFilmCollectionListUrl;
        }

        public String getDoubanUserInfoUrl() {
            return doubanUserInfoUrl;
        }

        public void setDoubanUserInfoUrl(String doubanUserInfoUrl) {
            this.doubanUserInfoUrl = doubanUserInfoUrl;
        }

        public String getCanImportDouban() {
            return canImportDouban;
        }

        public void setCanImportDouban(String canImportDouban) {
            this.canImportDouban = canImportDouban;
        }

        public String getThirdImgResEnbale() {
            return thirdImgResEnbale;
        }

        public void setThirdImgResEnbale(String thirdImgResEnbale) {
            this.thirdImgResEnbale = thirdImgResEnbale;
        }

        public String getMovieVideosEnable() {
            return movieVideosEnable;
        }

        public void setMovieVideosEnable(String movieVideosEnable) {
            this.movieVideosEnable = movieVideosEnable;
        }

        public String getUpdateAppVersion() {
            return updateAppVersion;
        }

        public void setUpdateAppVersion(String updateAppVersion) {
            this.updateAppVersion = updateAppVersion;
        }

        public String getAppItunesUrl() {
            return appItunesUrl;
        }

        public void setAppItunesUrl(String appItunesUrl) {
            this.appItunesUrl = appItunesUrl;
        }

        public String getMqttEnabled() {
            return MqttEnabled;
        }

        public void setMqttEnabled(String mqttEnabled) {
            MqttEnabled = mqttEnabled;
        }

        public String getShowLastDaysAll() {
            return showLastDaysAll;
        }

        public void setShowLastDaysAll(String showLastDaysAll) {
            this.showLastDaysAll = showLastDaysAll;
        }
    }
}
