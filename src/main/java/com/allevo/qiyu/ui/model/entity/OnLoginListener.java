/*
 * Callback contract for sign-in and sign-up, each returning a boolean result to the caller.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.MinePageData.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onSignin(String account, HashMap<String, Object> data);

    boolean onSignUp(UserInfo uinfo);
}
