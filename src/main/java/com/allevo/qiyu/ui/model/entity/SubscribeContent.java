package com.allevo.qiyu.ui.model.entity;

/** A subscriptions-feed item: a source item with its row style. */
public class SubscribeContent extends SourceBean {

    private String cssType;

    public String getCssType() {
        return cssType;
    }

    public void setCssType(String cssType) {
        this.cssType = cssType;
    }
}
