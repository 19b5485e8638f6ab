/*
 * Wraps one FullScreenCommentItem for the full-screen comment view in a BaseResponseData reply;
 * the field stays null until its setter runs.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

/**
 * <p>描述：获取全屏弹幕</p>
 */
public class FullScreenCommentResponse extends BaseResponseData {

    private FullScreenCommentItem usercommentlist;

    public FullScreenCommentItem getUsercommentlist() {
        return usercommentlist;
    }

    public void setUsercommentlist(FullScreenCommentItem usercommentlist) {
        this.usercommentlist = usercommentlist;
    }
}
