/*
 * Holds an actionkey string and a nested Data with a url and a type, both Strings; unlike most
 * entities here, it is not Serializable.
 */
package com.allevo.qiyu.ui.model.entity;

public class HtmlSubscribeData {

    private String actionkey;
    private Data data;

    public String getActionkey() {
        return actionkey;
    }

    public void setActionkey(String actionkey) {
        this.actionkey = actionkey;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested holder; both fields stay null until set, and nothing checks the url.
     */
    public static class Data {

        private String url;
        private String type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
