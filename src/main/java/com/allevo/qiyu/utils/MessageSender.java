/*
 * String keys that name comment events, one for adding a comment and one for deleting one.
 */
package com.allevo.qiyu.utils;

public class MessageSender {
    /**
     * 评论了文章
     */
    public final static String COMMENT_ADD = "comment_add";

    /**
     * 删除了评论
     */
    public final static String COMMENT_DELETE = "comment_delete";
}
