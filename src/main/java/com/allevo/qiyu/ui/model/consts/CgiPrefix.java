/*
 * Builds every backend endpoint URL once, as static constants, when the class initialises. getUrl
 * supplies the main host, from the system property qiyu.backend or a built-in default, and BaseUrl
 * adds "/uread" to it. Almost every other constant appends a path to BaseUrl. Two external bases
 * come from getDoubanUrl instead, which reads the system property qiyu.douban. Both properties
 * must be set before this class is first touched, because later changes never reach the
 * already-built strings.
 */
package com.allevo.qiyu.ui.model.consts;

public class CgiPrefix {
    private static final String TAG = "CgiPrefix";

    /**
     * Reads the property on every call. The static fields call it only during class
     * initialisation, so setting qiyu.backend afterwards changes what this method returns but not
     * any constant below.
     */
    public final static String getUrl(){
        return System.getProperty("qiyu.backend", "https://www.api-service.example");
    }

    /**
     * Base of the douban URLs: system property "qiyu.douban" when set, else the given original host.
     */
    public final static String getDoubanUrl(String host){
        // When qiyu.douban is set, both GET_FILM_POST_DATA and DB_USER take that one value as
        // their base, even though their fallback hosts differ.
        return System.getProperty("qiyu.douban", host);
    }

    /**
     * Built directly from getUrl rather than BaseUrl. The result still starts with the same host
     * plus "/uread", so keep both in step if the prefix changes.
     */
    public final static String LONG_SOCKET = getUrl() + "/uread/cometd";


    /**
     * Static fields initialise top to bottom, so BaseUrl must stay above every field that uses it.
     * Java rejects a forward reference by simple name, and a qualified one would read null and
     * produce "null/api/...".
     */
    public final static String BaseUrl = getUrl() +"/uread";
    /**
     * Worked example: with qiyu.backend set to H, this becomes
     * "H/uread/api/v3/channel/selection/page?". Constants ending in "?" are ready for a query
     * string to be appended, those ending in "/" for a path segment, and the rest are complete as
     * written.
     */
    public final static String DEFAULT_RECOMMEND = BaseUrl + "/api/v3/channel/selection/page?";
    public final static String HISTORY_ARTICLE_ALL = BaseUrl + "/api/v3/channel/selection/lastDays?";
    /**
     * Same path as HISTORY_ARTICLE_ALL but ends in "/". Callers append a path segment instead of a
     * query string.
     */
    public final static String HISTORY_ALL_List = BaseUrl + "/api/v3/channel/selection/lastDays/";//老版本影评 回看列表
    public final static String ARTICLE_DETAIL_HASH = BaseUrl + "/api/v3/article/getTemplate?";//影评详情
    public final static String ARTICLE_DETAIL_NEW = BaseUrl + "/api/v3/viewArt/artDetail/"; //旧的影评详情 html列表
    public final static String ARTICLE_DETAIL = BaseUrl + "/api/v3/article/artDetail?";//老版本影评详情

    public final static String HTML_REQUEST = BaseUrl + "/api/v3";
    public final static String ARTICLE_COLLECT = BaseUrl + "/api/v3/userCollectArticle/collect?";
    public final static String ARTICLE_COLLECT_DELETE = BaseUrl + "/api/v3/userCollectArticle/delete?";
    public final static String ARTICLE_PRAISE = BaseUrl + "/api/v3/userPraiseArticle/praise?";
    public final static String ARTICLE_PRAISE_DELETE = BaseUrl + "/api/v3/userPraiseArticle/delete?";

    public final static String RECOMMEND_PRAISE = BaseUrl + "/api/v3/praise/userPraise?";
    /**
     * Shares its path with RECOMMEND_PRAISE. Only the trailing "/" differs, so a cancel request
     * puts its identifier in the path.
     */
    public final static String RECOMMEND_CANCELPRAISE = BaseUrl + "/api/v3/praise/userPraise/";
    public final static String SOURCE_DETAIL = BaseUrl + "/api/v3/source/sourceDetail?";
    public final static String SOURCE_ACCOUNT = BaseUrl + "/api/v3/source/list?";


    //full screen comment list
    public final static String FULL_SCREEN_COMMENT_LIST = BaseUrl + "/api/v3/comment/userComment?";
    public final static String FULL_SCREEN_COMMENT_PRAISE = BaseUrl + "/api/v3/comment/userpraise?";
    /**
     * Same path as FULL_SCREEN_COMMENT_PRAISE, with a trailing "/" for a path segment instead of
     * "?".
     */
    public final static String FULL_SCREEN_COMMENT_CANCEL_PRAISE = BaseUrl + "/api/v3/comment/userpraise/";


    //Topic list
    public final static String TOPIC_LIST = BaseUrl + "/api/v3/topic/topicList";
    public final static String TOPIC_LIST_NEW = BaseUrl + "/api/v3/contentsRecommend/categoryList";
    /**
     * Resolves to exactly the same string as TOPIC_LIST. The two are separate fields, so editing
     * one leaves the other unchanged.
     */
    public final static String TOPIC_UPDATE_LIST = BaseUrl + "/api/v3/topic/topicList";

    //Topic Detail
    public final static String TOPIC_DETAIL = BaseUrl + "/api/v3/topic/topicDetail?";
    public final static String TOPIC_DETAIL_ARTICLE_LIST = BaseUrl + "/api/v3/topic/topicDetail/articleList?";
    public final static String TOPIC_DETAIL_SUBSCRIBE_LIST = BaseUrl + "/api/v3/topic/topicDetail/subscribeList?";
    public final static String TOPIC_SUBSCRIBE = BaseUrl+"/api/v3/topic/subscribe?";
    public final static String TOPIC_DELETE_SUBSCRIBE = BaseUrl+"/api/v3/topic/deleteSubscribe?";


    //Author Detail
    public final static String AUTHOR_DETAIL = BaseUrl + "/api/v3/source/authorArtList?";

    //Upload
    public final static String FIND_IMG_POLICY = BaseUrl + "/api/v3/ali/getToken?";
    /**
     * FILM_RECOMMEND and MOVIE_COMMENT_DETAILS hold this same URL. FIND_PRAISE, FIND_CANCEL_PRAISE
     * and FIND_REPORT likewise equal their MOVIE_COMMENT_ counterparts. Each is an independent
     * field, so a path change has to be made in every copy that should follow it.
     */
    public final static String FIND_RECOMMEND = BaseUrl + "/api/v3/filmRecommend";
    public final static String FIND_HOT_LIST = BaseUrl + "/api/v3/filmRecommend/hot";
    public final static String FOLLOW_LIST = BaseUrl + "/api/v3/filmRecommend/follow";
    public final static String FIND_PRAISE = BaseUrl + "/api/v3/filmRecommend/praise";
    public final static String FIND_CANCEL_PRAISE = BaseUrl + "/api/v3/filmRecommend/cancelPraise";
    public final static String FIND_REPORT = BaseUrl + "/api/v3/filmRecommend/report";

    public final static String FIND_DELETE = BaseUrl+"/api/v3/filmRecommend/delete/";
    //comment
    public final static String FIND_COMMENT_LIST = BaseUrl + "/api/v3/film/comment/list?";
    public final static String FIND_COMMENT_DELETE = BaseUrl + "/api/v3/film/comment/delete?";
    /**
     * Shares the "/comment/film" path with FIND_MOVIEDETAILS_COMMENT_LIST but ends in "/", so an
     * identifier is appended to it.
     */
    public final static String FILM_COMMENT_DELETE = BaseUrl + "/api/v3/comment/film/";
    public final static String FIND_COMMENT_REPORT = BaseUrl + "/api/v3/film/comment/report?";
    public final static String FIND_COMMENT_POST = BaseUrl + "/api/v3/film/comment/comment?";
    /**
     * Has no trailing "?" or "/". Callers append whatever suffix they need, and the "/remarkable?"
     * and "/praise" variants below extend this same path.
     */
    public static final String FIND_MOVIEDETAILS_COMMENT_LIST = BaseUrl +"/api/v3/comment/film";
    public static final String FIND_MOVIEDETAILS_MARVELLOUS_COMMENT_LIST = BaseUrl +"/api/v3/comment/film/remarkable?";
    public static final String MOVIEDETAILS_NEWCOMMENT = BaseUrl +"/api/v3/film/";
    public static final String MOVIEDETAILS_COMMENT_PRAISE = BaseUrl +"/api/v3/film/comment/praiseComment?";
    public static final String MOVIEDETAILS_COMMENT_UNPRAISE = BaseUrl +"/api/v3/film/comment/cancelPraiseComment?";
    public static final String CMSRECOMMENDMOVIE = BaseUrl +"/api/v3/recommendMovie";
    public static final String FANMOVIE_NEAR_LIST = BaseUrl +"/api/v3/appUserPosition/list?";
    public static final String UPLOAD_POSITION = BaseUrl +"/api/v3/appUserPosition?";
    public final static String MOVIE_COMMENT_POST = BaseUrl + "/api/v3/film/comment/commentFilmResources?";
    public static final String FILM_RECOMMEND = BaseUrl +"/api/v3/filmRecommend";
    public static final String MOVIEDETAILS_COMMENTS_PRAISE = BaseUrl +"/api/v3/comment/film/praise";
    public static final String MOVIEDETAILS_COMMENTS_CANCELPRAISE = BaseUrl +"/api/v3/comment/film/cancelPraise";

    public static final String MOVIE_COMMENT_PRAISE = BaseUrl + "/api/v3/filmRecommend/praise";
    public static final String MOVIE_COMMENT_CANCEL_PRAISE = BaseUrl + "/api/v3/filmRecommend/cancelPraise";
    public static final String MOVIE_COMMENT_DELETE = BaseUrl + "/api/v3/comment/filmRecommend/delete/";
    public static final String MOVIE_COMMENT_REPORT = BaseUrl + "/api/v3/filmRecommend/report";
    public static final String MOVIE_COMMENT_DETAILS = BaseUrl + "/api/v3/filmRecommend";
    public static final String MOVIE_COMMENTS = BaseUrl + "/api/v3/comment/filmRecommend";



    public static final String MOVIE_VIDEO_STATISTICS = BaseUrl +"/api/v3/poststatistics/savePostLog?";

    public static final String MOVIE_COMMENTS_PRAISE = BaseUrl + "/api/v3/comment/filmRecommend/praise";
    public static final String MOVIE_COMMENTS_CANCELPRAISE = BaseUrl + "/api/v3/comment/filmRecommend/cancelPraise";
    public static final String PERSON_DETAILS = BaseUrl +"/api/v3/celebrity/";
    /**
     * These three names use the full-width low line "＿", not an ASCII underscore. Java accepts it
     * as an identifier character, but references must use that exact character.
     */
    public final static String FILM_SEARCH＿NEW = BaseUrl + "/api/v3/search/movie?";
    public final static String FILM_SEARCH＿CONTENT = BaseUrl + "/api/v3/search/article?";
    public final static String FILM_SEARCH＿VIDEO = BaseUrl + "/api/v3/video/search?";
    /**
     * The external base comes from qiyu.douban with a plain-http fallback. GET_FILM_POST_DATA_NEW,
     * on the next line, serves the same "/movie/subject/" path suffix from the app's own backend.
     */
    public final static String GET_FILM_POST_DATA = getDoubanUrl("http://api.douban.com") + "/v2/movie/subject/";
    public final static String GET_FILM_POST_DATA_NEW = BaseUrl + "/api/v3/movie/subject/";
    // 影评文章评论
    public final static String ARTICLE_COMMENT_LIST = BaseUrl + "/api/v3/userCommentArticle/commentList?";
    public final static String ARTICLE_POST_COMMENT = BaseUrl + "/api/v3/userCommentArticle/commitComment?";
    public final static String ARTICLE_COMMENT_DELETE = BaseUrl + "/api/v3/userCommentArticle/delete?";
    public final static String FULLSCREEN_COMMENT_DELETE = BaseUrl + "/api/v3/comment/userComment/";
    public final static String ARTICLE_COMMENT_REPORT = BaseUrl + "/api/v3/userCommentArticle/report?";


    public final static String USER_FEED_LIST = BaseUrl + "/api/v3/userFeeds/list?";

    public final static String MIME_FRAGMENT = BaseUrl + "/api/v3/user/userDetailMore";
    public final static String MINE_HOME_DETAIL = BaseUrl + "/api/v3/user/userDetail";//个人主页信息
    public final static String MIME_USERDETAIL = BaseUrl + "/api/v3/user/userDetail?";
    public final static String MIME_SAVE = BaseUrl + "/api/v3/user/editUser?";
    public final static String FIX_MINE_HOME_SAVE = BaseUrl + "/api/v3/user/editUser";//个人信息编辑接口
    public final static String MIME_MSG = BaseUrl + "/api/v3/usermsg/usermsgs?";
    public final static String MIME_MSG_NOTICE = BaseUrl + "/api/v3/usermsg/sysmsgs?";
    public final static String MINE_HOME_INTEREST = BaseUrl + "/api/v3/appUserFavoriteLabel/labelList?";
    public final static String MINE_HOME_INTEREST_P = BaseUrl + "/api/v3/appUserFavoriteLabel/list?";
    public final static String MINE_HOME_FAVORITE_MOVIE = BaseUrl + "/api/v3/appUserFavoriteMovie/movieList?";
    public final static String MINE_HOME_FAVORITE_MOVIE_P = BaseUrl + "/api/v3/appUserFavoriteMovie/list?";
    public final static String MIME_REGISTER_SEND_CHECKCODE = BaseUrl + "/api/v3/regValidate/getSMSCode?";
    public final static String MIME_REGISTER_CHECK_CHECKCODE = BaseUrl + "/api/v3/regValidate/validateSMSCode?";
    public final static String MIME_REGISTER_REQUESTID = BaseUrl + "/api/v3/regValidate/getRequestId?";
    public final static String MIME_MSG_DELETE = BaseUrl + "/api/v3/usermsg/delete?";
    public final static String MIME_SUBSCRIBE = BaseUrl + "/api/v3/topic/user/subscribeList?";
    public final static String MIME_FANS = BaseUrl + "/api/v3/userFollowAuthor/fansList?"; //粉丝
    public final static String MIME_FOCUS = BaseUrl + "/api/v3/userFollowAuthor/followList?"; //关注列表
    /**
     * Unlike the API endpoints, these two point to pages under "/uread/app".
     */
    public final static String MIME_USERPROTOCOL = BaseUrl + "/app/privacyAndroid.html";
    public final static String MIME_USERPROTOCOL_NEW = BaseUrl + "/app/privacy.jsp?";
    public final static String MIME_REGISTER = BaseUrl + "/api/v3/user/regValidate?";
    /**
     * Ends in ".png?", so the request returns an image resource and the caller appends query
     * parameters.
     */
    public final static String MIME_REGISTER_SAFE_CODE = BaseUrl + "/api/v3/regValidate/getPngCode.png?";
    public final static String MIME_LOGIN = BaseUrl + "/api/v3/user/login?";
    public final static String MIME_LOGINOUT = BaseUrl + "/api/v3/user/loginOut";
    public final static String MIME_SETTING = BaseUrl + "/api/v3/setting/shareApp?";
    public final static String MIME_THIRDLOGIN = BaseUrl + "/api/v3/user/loginThird?";
    public final static String MIME_REGISTER_INFO = BaseUrl + "/api/v3/user/register?";  //新的注册
    public final static String MIME_FEEDBACK = BaseUrl + "/api/v3/setting/feedback?";
    public final static String MIME_PWD = BaseUrl + "/api/v3/user/getPassword?";

    //用户关注
    public final static String USERHOME_FOCUS_CANCEL = BaseUrl + "/api/v3/userFollowAuthor/delete?";
    public final static String USERHOME_FOCUS = BaseUrl + "/api/v3/userFollowAuthor/follow?";

    //电影
    public final static String MSG_REPORT = BaseUrl + "/api/v3/film/comment/report?";
    public final static String MOVIELIST_WANT = BaseUrl + "/api/v3/film/userWatch/wantToWatchs?";  //想看
    public final static String MOVIELIST_SEE = BaseUrl + "/api/v3/film/userWatch/watcheds?";//已看

    //检查更新
    public final static String UPDATE_CHECK = BaseUrl + "/api/v3/setting/versionAndroid?";
    public final static String SAME_INTERESTS_CHECK = BaseUrl + "/api/v3/film/sameInterests?";

    //在线状态接口
    public final static String LOGIN_STATE = BaseUrl + "/api/v3/session/update?";


    public final static String CsVideo_Details = BaseUrl +"/api/v3/video/cmsVideo/";
    public final static String CsVideo_DetailsComment = BaseUrl +"/api/v3/comment/userComment";

    public final static String CsVideo_DetailsCommentZan = BaseUrl +"/api/v3/comment/userpraise";

    public final static String COLLECT = BaseUrl +"/api/v3/collect/userCollect";

    public final static String SETTING_CONFIG = BaseUrl + "/api/v3/setting/config?";

    public final static String TOKEN = BaseUrl + "/api/v3/rong/getToken?";
    public final static String SPLASHIMG = BaseUrl + "/api/v3/splash/splashList?";

    public final static String REPORTIMGERROR = BaseUrl + "/api/v3/poststatistics/reportImgError";

    public final static String RECOMMENDTAG = BaseUrl + "/api/v3/tags/recommendTag";
    public final static String TAGLIST = BaseUrl + "/api/v3/tags/tagsContents";


    /**
     * Uses the same qiyu.douban override as GET_FILM_POST_DATA, but with an https fallback host
     * and a different path. The trailing "/" expects a user identifier to be appended.
     */
    public final static String DB_USER = getDoubanUrl("https://m.douban.com") + "/rexxar/api/v2/user/";

    /**
     * The path is "/api/film/..." without the "/v3" segment that the other BaseUrl paths carry, so
     * it reaches a different route on the same host.
     */
    public final static String DB_USER_LIST_UPLOAD_SERVICE = BaseUrl +"/api/film/userWatch/importDoubanMovies";



    public static final String RECOM_CHANNEL_LIST = BaseUrl + "/api/v3/channel?";//频道间的切换
    public static final String RECOM_CHANNEL = BaseUrl + "/api/v3/channel/contents?";
    //订阅列表接口
    public static final String RECOM_SUBSCRIBELIST = BaseUrl+"/api/v3/subscribe/userSubscribe/content?";

    public final static String RECOM_SUBSCRIBELIST_ZL = BaseUrl + "/api/v3/subscribe/userSubscribe?";

    /**
     * Same path as RECOM_SUBSCRIBELIST_ZL, without the "?".
     */
    public final static String RECOM_SUBSCRIBELIST_UN = BaseUrl + "/api/v3/subscribe/userSubscribe";

    public final static String TOPIC_SUBSCRIBELIST_ZL = BaseUrl + "/api/v3/topic/index?";
    public final static String TOPIC_SUBSCRIBELIST_ZL_NEXT = BaseUrl + "/api/v3/topic?";
    public final static String TOPIC_SUBSCRIBELIST_ZZ = BaseUrl + "/api/v3/author/index2";
    public final static String TOPIC_SUBSCRIBELIST_ZZ_NEXT = BaseUrl + "/api/v3/author?";

    public final static String SOURCE_DETAILS = BaseUrl + "/api/v3/author/content?";
    public final static String LM_DETAILS = BaseUrl + "/api/v3/topic/content?";
    public final static String SUBJECT_DETAILS = BaseUrl +"/api/v3/subject";
    public final static String REQUEST_DEVICEID = BaseUrl +"/api/v3/setting/deviceId";

    public final static String ARTILCE_MOVIE_COLLECT_DELETE = BaseUrl + "/api/v3/article/collectMovies?";
    public final static String  ERROR = BaseUrl +"/api/v3/error/report";

    public final static String TOPIC_INDEX = BaseUrl + "/api/v3/find/index?";

    public final static String MOVIE_HOT_LIST = BaseUrl + "/api/v3/recommendMovie/content?";
    /**
     * Ends in "/", so an identifier is appended as a path segment.
     */
    public final static String FEEDS_DELETE = BaseUrl + "/api/v3/userFeeds/";
    public final static String SIGN_DATA = BaseUrl + "/api/v3/daymark?";
    //社区签到
    public final static String SIGN = BaseUrl + "/api/v3/usersign?";
    //分享上报
    public final static String SHARE_REPORT_APP = BaseUrl + "/api/v3/share/shareApp?";//应用分享上报接口
    public final static String SHARE_REPORT = BaseUrl + "/api/v3/share?";//资源分享数据上报

    //想看已看列表
    public final static String MOVIE_WANTSEE = BaseUrl + "/api/v3/film/wantToWatchContent?";
    public final static String MOVIE_HAVESEE = BaseUrl + "/api/v3/film/watchedContent?";
    public final static String UPDATE_PWD = BaseUrl + "/api/v3/user/modifyPwd?";
}
