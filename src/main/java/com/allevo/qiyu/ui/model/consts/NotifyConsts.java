/*
 * Names the UI's notification events as string keys. The keys are grouped under headings for
 * shared, home, Village, search, promotional, film, topic, feed, login, location, comment, video,
 * messaging and user-info events. Every key is a public static final String, so Java treats it as
 * a compile-time constant and copies its text into each class that references it; a changed value
 * reaches only callers that are recompiled. The class has no state and no methods. Several keys
 * share their value with another key, so code that tells events apart by string equality cannot
 * separate them.
 */
package com.allevo.qiyu.ui.model.consts;

/**
 * 事件通知
 */
public class NotifyConsts {

    /**
     * 共用
     **/
    public static final String NIGHT = "night";//日夜模式切换
    /**
     * Only this key holds "finish". MOVIE_FILM_RECOM_FINISH, MOVIE_LIST_IMPORT_FINISH and
     * VIDEO_DETAILS_SOURCE_FINISH just end with that word, so an event must be matched on its
     * whole value and never by suffix.
     */
    public static final String FINISH = "finish";


    /**
     * 主页
     */
    public static final String MINE_DYNAMIC_REFRESH = "mine_dynamic_refresh";//刷新动态
    public static final String MINE_LIST_REFRESH = "mine_list_refresh";//刷新想看看过
    public static final String MINE_LIST_REFRESH_FIND = "mine_list_refresh_find";//刷新发现刷新
    public static final String FEEDBACK_DELETE_PHOTO = "feedback_delete_photo";//我要反馈删除图片
    public static final String DYNAMIC_REFRESH = "dynamic_refresh";//动态刷新
    public static final String FEED_ITEM_DELETE = "feed_item_delete";//删除某个item
    /**
     * The value is spelled "uptate_html", unlike the constant's name, so code that writes the
     * literal instead of this constant must use that exact spelling to match it.
     */
    public static final String UPDATE_HTML = "uptate_html";//更新Html


    /****
     * 首页Home
     */
    public static final String MINE_HOME_SUCCESS = "mine_home_success";//刷新
    public static final String MUSIC_RECOMMENT_HIDE = "music_recomment_hide";//音乐推荐语隐藏
    public static final String MUSIC_RECOMMENT_SHOW = "music_recomment_show";//音乐推荐语显示
    public static final String MUSIC_READY = "music_ready";
    /**
     * The value reads "music_next_notify", not the constant's name, so a text search for
     * "music_article" finds no place that uses the literal.
     */
    public static final String MUSIC_ARTICLE_NOTIFY = "music_next_notify";//下一页
    public static final String RECOMMEND_TITLE_HIDE = "recommend_title_hide";//推荐标题隐藏
    public static final String RECOMMEND_TITLE_SHOW = "recommend_title_show";//推荐标题显示
    /**
     * These five subscription keys share the "recommend_" prefix and the "_subscr_notify" suffix.
     * They differ only in the segment between them, which is empty for RECOMMEND_SUBSCR_NOTIFY, so
     * each receiver must compare the full value.
     */
    public static final String RECOMMEND_ARTICLE_SUBSCR_NOTIFY = "recommend_article_subscr_notify";//推荐专辑订阅
    public static final String RECOMMEND_ITEM_SUBSCR_NOTIFY = "recommend_item_subscr_notify";//推荐Item订阅
    public static final String RECOMMEND_SUBSCR_NOTIFY = "recommend_subscr_notify";//推荐订阅
    public static final String RECOMMEND_ZZ_SUBSCR_NOTIFY = "recommend_zz_subscr_notify";//转载文章
    public static final String RECOMMEND_LM_SUBSCR_NOTIFY = "recommend_lm_subscr_notify";//栏目订阅
    public static final String RECOMMEND_GO_TOPIC = "recommend_go_topic";//推荐跳转活动
    public static final String RECOMMEND_CHANNEL_TIME = "recommend_channel_time";//推荐标记订阅时间
    /**
     * VIDEO_DETAILS_NOTIFY further down is assigned the same text, "source_main_back", so a
     * receiver that matches one also matches the other.
     */
    public static final String SOURCE_MAIN_BACK = "source_main_back";//从子服务返回至主页


    /**
     * Village
     */
    public static final String FIND_COMMENT = "find_comment";//Village刷新轮询
    public static final String SHOW_REPORT_DIALOG = "show_report_dialog";
    public static final String FIND_RECC_FRAGMENT_REFRESH = "find_recc_fragment_refresh";//village频道推荐滚动刷新
    public static final String FIND_MOVIE_SEARCH_FRAGMENT_REFRESH = "find_movie_search_fragment_refresh";//Village频道搜索影视滚动刷新
    /**
     * These values keep the names' spelling "reccommend_vedio", and the unpraise value differs
     * from the praise value only by the "un" before "praise".
     */
    public static final String RECCOMMEND_VEDIO_ITEM_UNPRAISE = "reccommend_vedio_item_unpraise";
    public static final String RECCOMMEND_VEDIO_ITEM_PRAISE = "reccommend_vedio_item_praise";
    /**
     * The value contains "collect" ("video_details_collect_share"), which the name lacks. It still
     * differs from VIDEO_DETAILS_COLLECT_LOGIN's value in its last segment.
     */
    public static final String VIDEO_DETAILS_SHARE = "video_details_collect_share";//视频详情分享
    public static final String VIDEO_DETAILS_COLLECT_LOGIN = "video_details_collect_login";//视频详情收藏登录成功回调的标记



    /**
     * Village Search
     */
    public static final String FIND_SEARCH_RECC = "find_search_recc";//搜索推荐
    public static final String FIND_MOVIE_SEARCH_NEXT = "find_movie_search_next";//搜索影视下页


    /**
     * Each FANMOVIE key's value is its constant name in lower case, so the name alone gives the
     * text to match.
     */
    public static final String FANMOVIE_NEAR_SEX = "fanmovie_near_sex";
    public static final String FANMOVIE_NEAR_SEX_ISVISIABLE = "fanmovie_near_sex_isvisiable";
    public static final String FANMOVIE_POT = "fanmovie_pot";
    public static final String FANMOVIE_SEARCH_LIST_SELECT_GONE = "fanmovie_search_list_select_gone";
    public static final String FANMOVIE_SEARCH_LIST_SELECT_VISIABLE = "fanmovie_search_list_select_visiable";
    public static final String FANMOVIE_SEARCH_NO_RESULT = "fanmovie_search_no_result";
    public static final String FANMOVIE_SEARCH_RESULT = "fanmovie_search_result";
    public static final String FANMOVIE_SEARCH_RESULT_CITY = "fanmovie_search_result_city";


    /**
     * Fix宣传文件
     */
    public static final String FIX_HOME_CAPTURE = "fix_home_capture";//影视头视频宣传文件
    /**
     * These two values are mixed case ("tryCaptureView_close", "tryCaptureView_open"). String
     * equality is case-sensitive, so an all-lower-case literal would not match them.
     */
    public static final String TRYCAPTUREVIEW_CLOSE = "tryCaptureView_close";//影视头视频宣传文件收起
    public static final String TRYCAPTUREVIEW_OPEN = "tryCaptureView_open";//影视头视频宣传文件展开
    public static final String FIX_HOME_MOVIE_SELECT = "fix_home_movie_select";//栏目选择
    public static final String FIX_HOME_MOVIE_ADD = "fix_home_movie_add";//栏目添加
    public static final String FIX_HOME_MOVIE_CONTENT_ADD = "fix_home_movie_content_add";//栏目添加内容
    public static final String FIX_HOME_INTEREST_SELECT = "fix_home_interest_select";//感兴趣选择

    /**
     * 影视文件
     */
    public static final String MOVIE_DETAILS_FILM_COMMENT = "movie_details_film_comment";//影视详情短评登录结果
    public static final String MOVIE_DETAILS_FILM_ISWANT = "movie_details_film_iswant";//影视详情短评滚动

    public static final String MOVIEDETAIL_ADD_WANTSEE = "moviedetail_add_wantsee";//添加想看
    public static final String MOVIEDETAIL_ADD_HAVESEE = "moviedetail_add_havesee";//添加已看
    public static final String MOVIEDETAIL_DELETE_WANTSEE = "moviedetail_delete_wantsee";//写短评已看不在想看列表显示
    public static final String MOVIEDETAIL_DELETE_HAVESEE = "moviedetail_delete_havesee";//删除已看
    public static final String MOVIEDETAIL_UPDATE_WANTSEE = "moviedetail_update_wantsee";//更新想看
    public static final String MOVIEDETAIL_UPDATE_HAVESEE = "moviedetail_update_havesee";//更新看过
    public static final String FILM_RECOMMEND_IMG = "film_recommend_img";
    public static final String FILM_RECOMMEND_CAPTURE = "film_recommend_capture";
    /**
     * FILM_RECOMMEND_SUCCESS's value "film_recommend_suc" is a prefix of this one, and
     * FILM_RECOMMEND_SEND_FAILURE's value is a prefix of the NODATA variant's. Only whole-value
     * comparison keeps each pair apart.
     */
    public static final String FILM_RECOMMEND_SUCCESS_ISWRITE = "film_recommend_suc_iswrite";
    public static final String FILM_RECOMMEND_SUCCESS = "film_recommend_suc";
    public static final String FILM_RECOMMEND_SEND_FAILURE = "film_recommend_send_failure";
    public static final String FILM_RECOMMEND_SEND_FAILURE_NODATA = "film_recommend_send_failure_nodata";
    public static final String MOVIE_FILM_RECOM_FINISH = "movie_film_recom_finish";
    public static final String MOVIE_LIST_IMPORT_FINISH = "movie_list_import_finish";//影单导入finish
    public static final String YUNXIN_MESSAGE_IN = "yunxin_message_in";
    public static final String UNREGISTER_NOTIFY = "unregister_notify";//影视反注册
    /**
     * The fans-count and follow-count keys carry the same note but have distinct values, so each
     * count can be signalled on its own.
     */
    public static final String YUNXIN_MESSAGE_FANSCOUNT = "yunxin_message_fanscount";//定义圈子消息Notify
    public static final String YUNXIN_MESSAGE_FOLLOWCOUNT = "yunxin_message_followcount";//定义圈子消息Notify
    /**
     * Every MOVIESLIST_ constant produces a value beginning with "movielist_", without the S, so a
     * search for the value text must drop that letter.
     */
    public static final String MOVIESLIST_WANTTO_DATA = "movielist_wantto_data";//定义数据加载完成
    public static final String MOVIESLIST_WANTTO_REF = "movielist_wantto_ref";//定义下拉刷新
    public static final String MOVIESLIST_WANTTO_REF_FRAGMENT = "movielist_wantto_ref_fragment";//下拉刷新
    public static final String MOVIESLIST_WATCHED_REF_FRAGMENT = "movielist_watched_ref_fragment";//下拉刷新
    public static final String MOVIESLIST_WANTTO_NODATA = "movielist_wantto_nodata";
    public static final String MOVIESLIST_WATCHED_NODATA = "movielist_watched_nodata";
    public static final String MOVIESLIST_WATCHED_REF = "movielist_watched_ref";//定义下拉刷新
    public static final String MOVIESLIST_WANTTOWATCH_TITLE_CLICK = "movielist_wanttowatch_title_click";
    public static final String MOVIESLIST_WANTTOWATCH_BOTTOMTAB_DELETE = "movielist_wanttowatch_bottomtab_delete";
    public static final String MOVIESLIST_WATCHED_TITLE_CLICK = "movielist_watched_title_click";
    /**
     * The value says "watch", not "watched" as in the name and in MOVIESLIST_WATCHED_TITLE_CLICK's
     * value.
     */
    public static final String MOVIESLIST_WATCHED_BOTTOMTAB_DELETE = "movielist_watch_bottomtab_delete";
    public static final String MOVIESLIST_CANCEL_STATE = "movielist_cancel_state";//取消事件状态
    public static final String MOVIESLIST_DELETE_STATE = "movielist_delete_state";//删除事件状态
    /**
     * The value mixes case and spelling ("movielist_bottomTabVisiable"), so a hand-typed literal
     * has to copy it exactly.
     */
    public static final String MOVIESLIST_BOTTOMTAB_VISIBILITY = "movielist_bottomTabVisiable";//底部按钮显示隐藏
    public static final String MOVIE_WH_DELETE = "movie_wh_delete";//想看删除

    public static final String FIND_RECOMMENT_REFRESH = "find_recomment_refresh";//数据刷新
    /**
     * The double underscore in these FIND_RECOMMENT__ names becomes a single underscore in their
     * values.
     */
    public static final String FIND_RECOMMENT__NEWEST_FOLLOW_ADAPTER = "find_recomment_newest_follow_adapter";//最新短评关注
    public static final String FIND_RECOMMENT__NEWEST_FOLLOW_ADAPTER_CANCEL = "find_recomment_newest_follow_adapter_cancel";//最新短评关注取消
    public static final String FIND_RECOMMENT__HOST_FOLLOW_ADAPTER = "find_recomment_host_follow_adapter";//最热点评关注
    public static final String FIND_RECOMMENT__HOST_FOLLOW_ADAPTER_CANCEL = "find_recomment_host_follow_adapter_cancel";//最热点评关注取消
    public static final String FIND_RECOMMENT__MOVIECOMMENT_DELETE = "find_recomment_moviecomment_delete";//点评删除
    /**
     * This key has the same value as FIND_RECOMMENT__NEWEST_FOLLOW_ADAPTER, so a detail-page
     * follow and a newest-review follow produce an identical event string.
     */
    public static final String FIND_RECOMMENT__MOVIECOMMENT_FOLLOW = "find_recomment_newest_follow_adapter";//详情短评关注
    /**
     * This key has the same value as FIND_RECOMMENT__NEWEST_FOLLOW_ADAPTER_CANCEL, so the two
     * cancel events cannot be told apart by their text.
     */
    public static final String FIND_RECOMMENT__MOVIECOMMENT_FOLLOW_CANCEL = "find_recomment_newest_follow_adapter_cancel";//详情短评关注取消


    public static final String MOVIE_COMMENT_SUCCESS = "movie_comment_success";//短评页提交数据成功

    public static final String MOVIE_COMMENT_DELETE = "movie_comment_delete";//删除短评

    public static final String MOVIE_COMMENT_DETAILS_KEYBOARD = "movie_comment_details_keyboard";//显示键盘
    /**
     * The value starts with an upper-case "MOVIE_" and reads "comment_details", while
     * MOVIE_DETAILS_COMMENT_REMOVE_ITEM reads "details_comment". The two keys share a note but
     * their values stay distinct.
     */
    public static final String MOVIE_COMMENT_DETAILS_REMOVE_ITEM = "MOVIE_comment_details_remove_item";//删除点评_移除item
    public static final String MOVIE_COMMENT_DETAILS_COUNT = "movie_comment_details_count";//刷新界面
    public static final String MOVIE_DETAILS_COMMENT = "movie_details_comment";
    /**
     * ADD's value is a prefix of ADD_ITEM's, and REMOVE's is a prefix of REMOVE_ITEM's. All four
     * begin with an upper-case "MOVIE_", unlike MOVIE_DETAILS_COMMENT's lower-case value, so
     * whole, case-sensitive matching is needed.
     */
    public static final String MOVIE_DETAILS_COMMENT_ADD = "MOVIE_details_comment_add";//滚动至底部
    public static final String MOVIE_DETAILS_COMMENT_ADD_ITEM = "MOVIE_details_comment_add_item";//滚动至底部事件
    public static final String MOVIE_DETAILS_COMMENT_REMOVE = "MOVIE_details_comment_remove";//删除点评_滚动至顶部
    public static final String MOVIE_DETAILS_COMMENT_REMOVE_ITEM = "MOVIE_details_comment_remove_item";//删除点评_移除item


    /**
     * 搜索结果
     */
    public static final String FINDMOVIESEARCHCLIKC = "FindMovieSearchClick";
    public static final String TOPICMOVIESEARCHCLIKC = "topicMovieSearchClick";
    public static final String TOPICRECOMMENDTAG = "topicRecommendTag";//搜索话题点击推荐标签
    /**
     * The values of this key and of the two clear keys spell "Hostory", not "History" as in the
     * names.
     */
    public static final String TOPICHISTORYITEM = "topicHostoryItem";//搜索话题历史记录点击
    /**
     * TOPICHISTORYCLEAR and TOPICHISTORYCLEAR_ differ only by a trailing underscore, in both name
     * and value, so they are separate events.
     */
    public static final String TOPICHISTORYCLEAR = "topicHostoryClear";//搜索影视清空历史记录
    public static final String TOPICHISTORYCLEAR_ = "topicHostoryClear_";
    public static final String TOPICSEARCHVIDEOTITLESHOW = "topicSearchVideoTitleShow";
    public static final String TOPICSEARCHVIDEOTITLEHIDE = "topicSearchVideoTitleHide";
    public static final String TOPICMOVIESEARCH = "topicMovieSearch";


    /******
     * 话题
     ****/
    public static final String TOPICNEXTPAGE = "topicNextPage";//下一页
    public static final String TOPICDETAIL_LOAD = "topicDetailLoad";//加载
    public static final String TOPICDETAIL_LOGIN = "topicDetailLogin";//登录
    /**
     * ALLTOPIC_LOGIN repeats TOPICDETAIL_LOGIN's value "topicDetailLogin", so the two names denote
     * one event string.
     */
    public static final String ALLTOPIC_LOGIN = "topicDetailLogin";//话题登录

    /**
     * TOPICSUBSCRIBEADD below holds the same "topicSubscribeAdd", so these two names denote one
     * event. TOPICDETAIL_SUBSCRIBE further down uses a different value, "topicDetailSubscrible".
     */
    public static final String TOPICDETAILSUBSCRIBEADD = "topicSubscribeAdd";//订阅
    public static final String TOPICDETAILSUBSCRIBEREMOVE = "topicSubscribeRemove";//取消订阅

    /**
     * The value is "topicMovieCommend", which differs from the constant name.
     */
    public static final String TOPICMOVIERECOMMEND = "topicMovieCommend";//搜索视频推荐
    public static final String TOPICSUBSCRIBE = "topicSubscribe";//推荐点击订阅
    public static final String TOPICVIDEOSEARCH = "topicVideoSearch";
    public static final String TOPICSUBSCRIBEADD = "topicSubscribeAdd";
    public static final String TOPICSUBSCRIBE_NOLOGIN = "topicSubscribeNoLogin";
    /**
     * Like TOPICHISTORYCLEAR_, this value ends with an underscore and spells "Hostory".
     */
    public static final String TOPICVIDEOHISTORYCLEAR_ = "topicVideoHostoryClear_";//搜索视频历史记录

    /**
     * The FRAGMENT and NEXT keys for video, film and content search each have their own value, and
     * none is shared with another search type.
     */
    public static final String TOPICVIDEOSEARCHFRAGMENT = "topicVideoSearchFragment";
    public static final String TOPICVIDEOSEARCHNEXT = "topicVideoSearchNext";//搜索视频下页

    public static final String TOPICMOVIESEARCHFRAGMENT = "topicMovieSearchFragment";
    public static final String TOPICMOVIESEARCHNEXT = "topicMovieSearchNext";//搜索影视下页


    /**
     * These two content-search keys share a note, but their values differ by the "Fragment"
     * suffix.
     */
    public static final String TOPICCONTENTSEARCHFRAGMENT = "topicContentSearchFragment";//搜索内容话题
    public static final String TOPICCONTENTSEARCH = "topicContentSearch";//搜索内容话题
    public static final String TOPICCONTENTSEARCHNEXT = "topicContentSearchNext";//搜索内容话题->左右滚动下一页


    /**
     * The values spell "Subscrible", unlike the names, and the unsubscribe value adds "Un" with a
     * capital U.
     */
    public static final String TOPICDETAIL_SUBSCRIBE = "topicDetailSubscrible";//订阅
    public static final String TOPICDETAIL_UNSUBSCRIBE = "topicDetailUnSubscrible";//取消订阅

    /**
     * These names begin with ATICLEDETAIL, but their values begin with "articledetail", the same
     * prefix used by ArticleDetail_PRAISE and ArticleDetail_UNPRAISE below.
     */
    public static final String ATICLEDETAIL_SUBSCRIBE_SUCCEED = "articledetail_subscribe_succeed";//订阅广播
    public static final String ATICLEDETAIL_UNSUBSCRIBE_SUCCEED = "articledetail_unsubscribe_succeed";//取消订阅广播

    /*****FEED流*****/
    public static final String FIND_FOCUS_FEED_DELETE = "feedDelete";//关注删除
    public static final String ArticleDetail_UNPRAISE = "articledetail_unpraise";//取消点赞广播
    public static final String ArticleDetail_PRAISE = "articledetail_praise";//点赞广播


    /**
     * 登录成功无需关闭我所页
     */
    public static final String LOGIN_SUCCESS = "loginsuccess";//登录成功无需关闭我所页

    /**
     * 定位
     */
    public static final String LOCATION_SUCCESS = "location_success";//定位成功
    public static final String LOCATION_ERROR = "location_error";//定位失败


    /**
     * These general comment keys are distinct from the VIDEO_DETAILS_COMMENT_ keys below, whose
     * values add a "video_details_" prefix.
     */
    public static final String COMMENT_ADD = "comment_add";//添加评论广播
    public static final String COMMENT_DELETE = "comment_delete";//删除评论广播


    public static final String VIDEO_DETAILS_COMMENT_ADD = "video_details_comment_add";//添加视频评论
    public static final String VIDEO_DETAILS_COMMENT_REMOVE = "video_details_comment_remove";//删除视频评论
    public static final String VIDEO_DETAILS_COMMENT_LOAD = "video_details_comment_load";//刷新视频评论
    public static final String VIDEO_DETAILS_KEYBOARD = "video_details_keyboard";//显示键盘
    /**
     * VIDEO_DETAILS_LOADVIDEO below has the same value as this key. The RELEVANT, SOURCE and
     * SOURCE_FINISH values all contain "comment", although their names do not.
     */
    public static final String VIDEO_DETAILS_RELEVANT = "video_details_comment_relevant";//显示推荐视频
    /**
     * This value is a prefix of VIDEO_DETAILS_SOURCE_FINISH's value.
     */
    public static final String VIDEO_DETAILS_SOURCE = "video_details_comment_source";//播放视频源
    public static final String VIDEO_DETAILS_PRAISE = "video_details_praise";//添加赞
    public static final String VIDEO_DETAILS_UNPRAISE = "video_details_unpraise";//取消赞
    /**
     * This key has the same value as VIDEO_DETAILS_RELEVANT, so the two names produce one event
     * string.
     */
    public static final String VIDEO_DETAILS_LOADVIDEO = "video_details_comment_relevant";
    /**
     * This key holds "source_main_back", which is the value of SOURCE_MAIN_BACK in the home group
     * rather than a video-details value.
     */
    public static final String VIDEO_DETAILS_NOTIFY = "source_main_back";
    public static final String VIDEO_DETAILS_SOURCE_FINISH = "video_details_comment_source_finish";
    /****
     * 网易云信登录
     */
    public static final String YUNXIN_LOGIN_SUCCESS = "yunxin_login_success";
    public static final String YUNXIN_LOGIN_ERROR = "yunxin_login_error";


    /**
     * Both values use camel case "MsgTips", and VISIABLE's value spells "Visable".
     */
    public static final String MSGTIP_VISIABLE = "MsgTipsVisable";
    public static final String MSGTIP_GONE = "MsgTipsGone";

    /**
     * 用户信息修改
     */
    public static final String FIX_USERINFO = "fixUserInfo";
    public static final String FIX_USERINFO_SUCCESS = "fix_userinfo_success";
    public static final String FIX_USERINFO_ERROR = "fix_userinfo_error";
    /**
     * 消息通知是否显示红色小点
     */
    public static final String MSG_NOTICE_TIP_GONE = "msg_notice_tip_gone";
    /**
     * The value spells "visible", while the constant name spells VISIABLE.
     */
    public static final String MSG_NOTICE_TIP_VISIABLE = "msg_notice_tip_visible";
    public static final String MSG_NOTICE_ISNOTICE = "msg_notice_isnotice";


    public static final String MOVIEDETAILS_COMMENT_NEWEST_TITLE_CLICK = "moviedetails_comment_newest_title_click";
    public static final String MOVIEDETAILS_COMMENT_MARVELLOUS_TITLE_CLICK = "moviedetails_comment_marvellous_title_click";
    /**
     * 没有登录，用户点评，用于详情点击登录成功后刷新数据
     */
    public static final String MOVIE_DETAILS_LOGIN = "movie_details_login";
    /**
     * 想看列表取消订阅。短评列表刷新
     */
    public static final String MOVIECOMMENT_UNREGISTER_NOTIFY = "moviecomment_unregister_notify";

    /**
     * This key is distinct from MOVIE_COMMENT_DETAILS_KEYBOARD and VIDEO_DETAILS_KEYBOARD, which
     * carry the same note.
     */
    public static final String MOVIE_DETAILS_KEYBOARD = "movie_details_keyboard";//显示键盘

    //ONITEM
    public static final String MOVIE_ONITEM_CLICK = "movie_onitem_click";
    /**
     * MOVIE_WH_LIST_DELETE's value is a prefix of MOVIE_WH_LIST_DELETE_ACT's. MOVIE_WH_DELETE in
     * the film group is a third, separate key.
     */
    public static final String MOVIE_WH_LIST_DELETE = "movie_wh_list_delete";
    public static final String MOVIE_WH_LIST_DELETE_ACT = "movie_wh_list_delete_act";
    public static final String RY_RECEIVE_POINT = "ry_receive_point";

    /**
     * "find_search" is a prefix of FIND_SEARCH_RECC's value, "find_search_recc".
     */
    public static final String FIND_SEARCH = "find_search";

    public static final String MOVIE_FIND_FAIL_SEND = "movie_find_fail_send";
    public static final String MOVIE_FIND_FAIL_DELETE = "movie_find_fail_delete";

}
