/*
 * Response body that carries a single comment item on top of the base response fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class CommentResponse extends BaseResponseData {
    private CommentItem commentInfo;

    public CommentItem getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentItem commentInfo) {
        this.commentInfo = commentInfo;
    }
}
