/*
 * Integer comment-target codes. The values are distinct, 1 through 6, and are declared out of
 * numeric order.
 */
package com.allevo.qiyu.ui.model.consts;

public class CommentType {
    public static final int TYPE_ARTICLE = 1;//文章
    public static final int TYPE_FIND = 2;//帖子都一样
    public static final int TYPE_RADIO = 5;//电台和视频一样
    public static final int TYPE_FULLSCREEN = 4;
    public static final int TYPE_MOVIECOMMENT = 6;//影评
    public static final int TYPE_MOVIE = 3;//电影
}
