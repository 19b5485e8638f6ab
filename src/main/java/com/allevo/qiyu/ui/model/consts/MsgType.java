package com.allevo.qiyu.ui.model.consts;

/**
 * These codes are strings and are not unique: "1" and "2" each have two names. A string switch
 * cannot list both names of one value, because Java rejects duplicate case labels.
 */
public class MsgType {
    /**
     * 消息
     * 评论了自己的文章
     */
    public static final String SubjectArticleType = "1";

    /**
     * 消息
     * 评论了自己的电台节目单
     */
    public static final String SubjectRadioType = "2";

    /**
     * 消息
     * 关注
     */
    public static final String FansType = "3";

    /**
     * 消息
     * 获得赞
     */
    public static final String PariseType = "4";

    /**
     * 消息
     * 回复了自己的文章评论
     */
    public static final String ReplyCommentType = "2";

    /**
     * 消息
     * 推荐了自己的文章
     */
    public static final String CommentRecommendType = "1";

    /**
     * 消息
     * 点评了自己的优质电影
     */
    public static final String SubjectMovieType = "10";

    /**
     * 消息
     * 点评了自己的全屏模式评论
     */
    public static final String SubjectFullScreenType = "6";

    /**
     * 消息
     * 关注了自己
     */
    public static final String SubjectEnumFansType = "20";

    public static final String SubjectMovieCommentType = "11";//点击了自己发布的影评，进入影评详情
}
