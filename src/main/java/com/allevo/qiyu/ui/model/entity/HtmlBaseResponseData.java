/*
 * Pairs a DataResponse payload with an actionkey string for an HTML page; unlike its neighbours it
 * does not extend BaseResponseData, so it inherits no reply code or message.
 */
package com.allevo.qiyu.ui.model.entity;

/**
 * <p>描述：Html页面的data对象</p>
 */
public class HtmlBaseResponseData {
  private DataResponse data;
  private String actionkey;

    public String getActionkey() {
        return actionkey;
    }

    public void setActionkey(String actionkey) {
        this.actionkey = actionkey;
    }

    public DataResponse getData() {
        return data;
    }

    public void setData(DataResponse data) {
        this.data = data;
    }
}
