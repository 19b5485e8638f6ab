/*
 * Wraps one Commentlist entry, reached through getCommentinfo and setCommentinfo, on top of
 * BaseResponseData as the data of a comment-reply response.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

/**
 *
 * comment: 评论回复实体
 */

public class CommentReply extends BaseResponseData {

    private Commentlist commentInfo;

    public void setCommentinfo(Commentlist commentInfo) {
        this.commentInfo = commentInfo;
    }

    public Commentlist getCommentinfo() {
        return commentInfo;
    }
}
