/*
 * Stores a User from com.allevo.qiyu.ui.entity.login and an ArrayList of SubscribeList; both stay
 * null until set, and the list is kept as passed rather than copied.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.ArrayList;

/** 登录、注册的返回：用户资料与已订阅的专题 */
public class LoginInfoData extends BaseResponseData implements Serializable {
    /**
     * A different type from the UserInfo classes nested in other entities.
     */
    private User userinfo;
    private ArrayList<SubscribeList> subTopicList;

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }

    public ArrayList<SubscribeList> getSubTopicList() {
        return subTopicList;
    }

    public void setSubTopicList(ArrayList<SubscribeList> subTopicList) {
        this.subTopicList = subTopicList;
    }
}
