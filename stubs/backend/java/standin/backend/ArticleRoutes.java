// Backend stand-in: the reading routes (article detail, praise/collect, article and content comments, topic detail and lists, column/author pages and lists, column subscriptions, tags, history).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Data: article_data.json (articles, containers = authors and columns, topics, tags, movie cards,
 * comments). Praises, collections, comments, comment praises and subscriptions change in memory.
 */
public class ArticleRoutes implements Backend.Routes {
    static final String API = "/uread/api/v3";
    private static final long DAY = 86400000L;
    /** Rows a page of the topic, author and author-article lists: one, so the few rows of the data span pages. */
    static final int LIST_PAGE = 1;

    /** Articles by id, in data order (newest first). */
    public static final Map<String, JSONObject> ARTICLES = new LinkedHashMap<String, JSONObject>();
    /** Authors and columns by id. */
    public static final Map<String, JSONObject> CONTAINERS = new LinkedHashMap<String, JSONObject>();
    public static final Map<String, JSONObject> TOPICS = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> TAGS = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> MOVIES = new LinkedHashMap<String, JSONObject>();
    /** Article comments (commentList of ARTICLE_COMMENT_LIST), oldest first. */
    public static final List<JSONObject> ARTICLE_COMMENTS = new ArrayList<JSONObject>();
    /** Comments on other content (FULL_SCREEN_COMMENT_LIST / CsVideo_DetailsComment), oldest first. */
    public static final List<JSONObject> CONTENT_COMMENTS = new ArrayList<JSONObject>();
    /** article id → ids of the users who praised it; the same for collections. */
    public static final Map<String, Set<String>> PRAISES = new HashMap<String, Set<String>>();
    public static final Map<String, Set<String>> COLLECTS = new HashMap<String, Set<String>>();
    /** comment id → ids of the users who praised it. */
    public static final Map<String, Set<String>> COMMENT_PRAISES = new HashMap<String, Set<String>>();
    /** topic id → ids of the subscribed users. */
    public static final Map<String, Set<String>> TOPIC_SUBS = new HashMap<String, Set<String>>();
    /** Reports of comments (comment id), oldest first. */
    public static final List<String> REPORTS = new ArrayList<String>();
    private static int nextCommentId;

    @Override
    public void register() {
        load();
        route("GET", "/viewArt/artDetail", false, new Backend.Handler() {
            public Response handle(Request r) {
                return articleDetail(r, r.rest);
            }
        });
        route("POST", "/article/artDetail", false, new Backend.Handler() {
            public Response handle(Request r) {
                return articleInfo(r, r.param("articleId"));
            }
        });
        route("POST", "/userPraiseArticle/praise", true, toggle(PRAISES, true));
        route("POST", "/userPraiseArticle/delete", true, toggle(PRAISES, false));
        route("POST", "/userCollectArticle/collect", true, toggle(COLLECTS, true));
        route("POST", "/userCollectArticle/delete", true, toggle(COLLECTS, false));

        // ARTICLE_COMMENT_LIST {articleid, lastId, count} → CommentListResponse, newest first
        route("GET", "/userCommentArticle/commentList", false, new Backend.Handler() {
            public Response handle(Request r) {
                String articleId = r.param("articleid");
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (int i = ARTICLE_COMMENTS.size() - 1; i >= 0; i--) {
                    if (ARTICLE_COMMENTS.get(i).getString("articleid").equals(articleId)) {
                        all.add(ARTICLE_COMMENTS.get(i));
                    }
                }
                int count = r.intParam("count", 20);
                int start = after(all, r.param("lastId"), "id");
                List<JSONObject> page = Store.page(all, start, count);
                JSONArray list = new JSONArray();
                for (JSONObject c : page) {
                    list.add(commentItem(c, r));
                }
                JSONObject o = new JSONObject(true);
                o.put("commentList", list);
                o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
                o.put("currentPageContext", start / Math.max(1, count) + 1);
                o.put("lastId", page.isEmpty() ? r.param("lastId", "") : page.get(page.size() - 1).getString("id"));
                return Response.ok(o);
            }
        });
        // ARTICLE_POST_COMMENT {articleid, content, parentid} → CommentResponse {commentInfo}
        route("POST", "/userCommentArticle/commitComment", true, new Backend.Handler() {
            public Response handle(Request r) {
                String articleId = r.param("articleid");
                String content = r.param("content", "").trim();
                if (!ARTICLES.containsKey(articleId)) {
                    return Response.error(Response.NOT_FOUND, "文章不存在");
                }
                if (content.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "评论内容不能为空");
                }
                JSONObject c = new JSONObject(true);
                c.put("id", String.valueOf(nextCommentId++));
                c.put("articleid", articleId);
                c.put("userId", r.user.id);
                c.put("content", content);
                c.put("time", System.currentTimeMillis());
                c.put("parentid", r.param("parentid", ""));
                ARTICLE_COMMENTS.add(c);
                JSONObject o = new JSONObject(true);
                o.put("commentInfo", commentItem(c, r));
                return Response.ok(o);
            }
        });
        // ARTICLE_COMMENT_DELETE ?commentid: only the writer deletes
        route("POST", "/userCommentArticle/delete", true, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject c = byId(ARTICLE_COMMENTS, r.param("commentid"));
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                if (!c.getString("userId").equals(r.user.id)) {
                    return Response.error(Response.BAD_PARAM, "只能删除自己的评论");
                }
                ARTICLE_COMMENTS.remove(c);
                return Response.okMsg("删除成功");
            }
        });
        route("POST", "/userCommentArticle/report", true, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject c = byId(ARTICLE_COMMENTS, r.param("commentid"));
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                REPORTS.add(c.getString("id"));
                return Response.okMsg("举报成功");
            }
        });

        // FULL_SCREEN_COMMENT_LIST / CsVideo_DetailsComment GET {contentId, contentType, pageContext | lastId, count}
        route("GET", "/comment/userComment", false, new Backend.Handler() {
            public Response handle(Request r) {
                if (!r.rest.isEmpty()) {
                    // FULLSCREEN_COMMENT_DELETE+id with GET (the item's report entry)
                    JSONObject c = byId(CONTENT_COMMENTS, r.rest);
                    if (c == null) {
                        return Response.error(Response.NOT_FOUND, "评论不存在");
                    }
                    REPORTS.add(c.getString("id"));
                    return Response.okMsg("举报成功");
                }
                String contentId = r.param("contentId");
                String type = r.param("contentType", "6");
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (int i = CONTENT_COMMENTS.size() - 1; i >= 0; i--) {
                    JSONObject c = CONTENT_COMMENTS.get(i);
                    if (c.getString("contentId").equals(contentId) && c.getString("contentType").equals(type)) {
                        all.add(c);
                    }
                }
                int count = r.intParam("count", 20);
                int start = r.param("pageContext") != null
                        ? (Math.max(1, r.intParam("pageContext", 1)) - 1) * count
                        : after(all, r.param("lastId"), "id");
                List<JSONObject> page = Store.page(all, start, count);
                JSONArray list = new JSONArray();
                for (JSONObject c : page) {
                    list.add(contentComment(c, r));
                }
                JSONObject o = new JSONObject(true);
                o.put("userCommentList", list);
                o.put("totalCount", all.size());
                o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
                o.put("currentPageContext", start / Math.max(1, count) + 1);
                o.put("lastId", page.isEmpty() ? r.param("lastId", "") : page.get(page.size() - 1).getString("id"));
                return Response.ok(o);
            }
        });
        // POST {content, contentId, contentType, parentId} → {usercommentlist: the new item}
        route("POST", "/comment/userComment", true, new Backend.Handler() {
            public Response handle(Request r) {
                String content = r.param("content", "").trim();
                if (r.param("contentId", "").isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "缺少内容id");
                }
                if (content.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "评论内容不能为空");
                }
                JSONObject c = new JSONObject(true);
                c.put("id", String.valueOf(nextCommentId++));
                c.put("contentId", r.param("contentId"));
                c.put("contentType", r.param("contentType", "6"));
                c.put("userId", r.user.id);
                c.put("content", content);
                c.put("time", System.currentTimeMillis());
                c.put("parentId", r.param("parentId", ""));
                CONTENT_COMMENTS.add(c);
                JSONObject o = new JSONObject(true);
                o.put("usercommentlist", contentComment(c, r));
                return Response.ok(o);
            }
        });
        route("DELETE", "/comment/userComment", true, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject c = byId(CONTENT_COMMENTS, r.rest.isEmpty() ? r.param("id") : r.rest);
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                if (!c.getString("userId").equals(r.user.id)) {
                    return Response.error(Response.BAD_PARAM, "只能删除自己的评论");
                }
                CONTENT_COMMENTS.remove(c);
                return Response.okMsg("删除成功");
            }
        });
        // comment praise {commentId, contentId, contentType} (any comment kind) and its undo DELETE …/<commentId>
        route("POST", "/comment/userpraise", true, new Backend.Handler() {
            public Response handle(Request r) {
                String id = r.param("commentId", "");
                if (byId(ARTICLE_COMMENTS, id) == null && byId(CONTENT_COMMENTS, id) == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                set(COMMENT_PRAISES, id).add(r.user.id);
                return Response.okMsg("点赞成功");
            }
        });
        route("DELETE", "/comment/userpraise", true, new Backend.Handler() {
            public Response handle(Request r) {
                set(COMMENT_PRAISES, r.rest.isEmpty() ? r.param("commentId", "") : r.rest).remove(r.user.id);
                return Response.okMsg("已取消");
            }
        });

        // articleContentUrl / share link of an article: the article as a plain web page
        Backend.route("GET", "/uread/article", false, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject a = ARTICLES.get(r.rest);
                if (a == null) {
                    return Response.notFound();
                }
                Response page = new Response();
                page.contentType = "text/html;charset=UTF-8";
                page.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.getString("title")
                        + "</title></head><body><h1>" + a.getString("title") + "</h1>"
                        + a.getString("content").replace("\"/img/", "\"" + r.base() + "/img/")
                        + "</body></html>").getBytes(java.nio.charset.Charset.forName("UTF-8"));
                return page;
            }
        });

        // SUBJECT_DETAILS/<id> {lastId, count} → SubjectEntity: the subject and the film posts (FindRoutes) filed under it;
        // SUBJECT_DETAILS {pageContext} → SubjectAllEntity: all subjects, 10 a page
        route("GET", "/subject", false, new Backend.Handler() {
            public Response handle(Request r) throws Exception {
                JSONArray subjects = JSON.parseObject(Store.text("find_posts.json")).getJSONArray("subjects");
                if (r.rest.isEmpty()) {
                    int page = Math.max(1, r.intParam("pageContext", 1));
                    JSONArray list = new JSONArray();
                    for (int i = (page - 1) * 10; i < subjects.size() && i < page * 10; i++) {
                        JSONObject sj = subjects.getJSONObject(i);
                        JSONObject o = new JSONObject(true);
                        o.put("id", sj.getString("id"));
                        o.put("title", sj.getString("title"));
                        o.put("logo", r.abs(sj.getString("logo")));
                        o.put("commentCount", subjectPosts(sj.getString("id")).size());
                        list.add(o);
                    }
                    JSONObject o = new JSONObject(true);
                    o.put("subjectList", list);
                    o.put("canLoadMore", page * 10 < subjects.size() ? "1" : "0");
                    o.put("currentPageContext", page);
                    return Response.ok(o);
                }
                JSONObject sj = null;
                for (int i = 0; i < subjects.size(); i++) {
                    if (subjects.getJSONObject(i).getString("id").equals(r.rest)) {
                        sj = subjects.getJSONObject(i);
                    }
                }
                if (sj == null) {
                    return Response.error(-404, "话题不存在");
                }
                List<FindRoutes.Post> all = subjectPosts(sj.getString("id"));
                int start = 0;
                String lastId = r.param("lastId", "");
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).id.equals(lastId)) {
                        start = i + 1;
                    }
                }
                int count = r.intParam("count", 20);
                List<FindRoutes.Post> page = Store.page(all, start, count);
                JSONArray list = new JSONArray();
                for (FindRoutes.Post post : page) {
                    list.add(FindRoutes.postJson(post, r));
                }
                JSONObject info = new JSONObject(true);
                info.put("title", sj.getString("title"));
                info.put("logo", r.abs(sj.getString("logo")));
                info.put("description", sj.getString("description") == null ? "" : sj.getString("description"));
                info.put("commentCount", all.size());
                info.put("shareUrl", shareInfo(sj.getString("title"), sj.getString("title"), "/uread/subject/" + sj.getString("id"), sj.getString("logo"), r));
                JSONObject o = new JSONObject(true);
                o.put("subjectInfo", info);
                o.put("recommendsList", list);
                o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1).id);
                o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
                o.put("currentPageContext", start / Math.max(1, count) + 1);
                return Response.ok(o);
            }
        });

        // TOPIC_DETAIL {topicId} → {topicInfo}
        route("GET", "/topic/topicDetail", false, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject t = TOPICS.get(r.param("topicId", ""));
                if (t == null) {
                    return Response.error(Response.NOT_FOUND, "专题不存在");
                }
                JSONObject o = new JSONObject(true);
                o.put("topicInfo", topicInfo(t, r));
                return Response.ok(o);
            }
        });
        // TOPIC_DETAIL_ARTICLE_LIST {topicId, lastId, count} → {articleList: [{objectType, object}], canLoadMore (int), currentPageContext, lastId}
        route("GET", "/topic/topicDetail/articleList", false, new Backend.Handler() {
            public Response handle(Request r) {
                String topicId = r.param("topicId", "");
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject a : ARTICLES.values()) {
                    if (a.getJSONArray("topics").contains(topicId)) {
                        all.add(a);
                    }
                }
                int count = r.intParam("count", 20);
                int start = after(all, r.param("lastId"), "id");
                List<JSONObject> page = Store.page(all, start, count);
                JSONArray list = new JSONArray();
                for (JSONObject a : page) {
                    JSONObject item = new JSONObject(true);
                    item.put("objectType", a.getString("objectType"));
                    item.put("object", articleItem(a, r));
                    list.add(item);
                }
                JSONObject o = new JSONObject(true);
                o.put("articleList", list);
                o.put("canLoadMore", start + page.size() < all.size() ? 1 : 0);
                o.put("currentPageContext", start / Math.max(1, count) + 1);
                o.put("lastId", page.isEmpty() ? r.param("lastId", "") : page.get(page.size() - 1).getString("id"));
                return Response.ok(o);
            }
        });
        route("POST", "/topic/subscribe", true, topicSubscribe(true));
        route("POST", "/topic/deleteSubscribe", true, topicSubscribe(false));

        // TOPIC_LIST {pageContext} → TopicResponse: all topics, LIST_PAGE a page, and those the session user subscribes to
        route("GET", "/topic/topicList", false, new Backend.Handler() {
            public Response handle(Request r) {
                int page = Math.max(1, r.intParam("pageContext", 1));
                List<JSONObject> all = new ArrayList<JSONObject>(TOPICS.values());
                JSONArray list = new JSONArray();
                for (JSONObject t : Store.page(all, (page - 1) * LIST_PAGE, LIST_PAGE)) {
                    list.add(topicInfo(t, r));
                }
                JSONObject o = new JSONObject(true);
                o.put("topicList", list);
                o.put("subscribeList", subscribedTopics(uid(r), r));
                o.put("canLoadMore", page * LIST_PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", page);
                return Response.ok(o);
            }
        });
        // MIME_SUBSCRIBE {userId} → SubscribeInfoData {totalCount, subscribeList}: the topics that user subscribes to
        route("GET", "/topic/user/subscribeList", false, new Backend.Handler() {
            public Response handle(Request r) {
                JSONArray list = subscribedTopics(r.param("userId"), r);
                JSONObject o = new JSONObject(true);
                o.put("totalCount", list.size());
                o.put("subscribeList", list);
                return Response.ok(o);
            }
        });

        // SOURCE_ACCOUNT {pageContext} → SourceAccountData: the authors, LIST_PAGE a page, each with its articles
        route("GET", "/source/list", false, new Backend.Handler() {
            public Response handle(Request r) {
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject c : CONTAINERS.values()) {
                    if ("author".equals(c.getString("type"))) {
                        all.add(c);
                    }
                }
                int page = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                for (JSONObject c : Store.page(all, (page - 1) * LIST_PAGE, LIST_PAGE)) {
                    JSONArray articles = new JSONArray();
                    for (JSONObject a : authorArticles(c.getString("id"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("objectType", a.getString("objectType"));
                        item.put("object", listArticle(a, r));
                        articles.add(item);
                    }
                    JSONObject s = new JSONObject(true);
                    s.put("id", c.getString("id"));
                    s.put("nickname", c.getString("title"));
                    s.put("logo", r.abs(c.getString("logo")));
                    s.put("articleList", articles);
                    list.add(s);
                }
                JSONObject o = new JSONObject(true);
                o.put("sourceInfoList", list);
                o.put("canLoadMore", page * LIST_PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", page);
                return Response.ok(o);
            }
        });
        // AUTHOR_DETAIL {authorId, pageContext} → AuthorDetailResponse: the author and its articles, LIST_PAGE a page
        route("GET", "/source/authorArtList", false, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject c = CONTAINERS.get(r.param("authorId", ""));
                if (c == null || !"author".equals(c.getString("type"))) {
                    return Response.error(Response.NOT_FOUND, "作者不存在");
                }
                List<JSONObject> all = authorArticles(c.getString("id"));
                int page = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                for (JSONObject a : Store.page(all, (page - 1) * LIST_PAGE, LIST_PAGE)) {
                    list.add(listArticle(a, r));
                }
                JSONObject info = new JSONObject(true);
                info.put("id", c.getString("id"));
                info.put("nickname", c.getString("title"));
                info.put("title", c.getString("title"));
                info.put("logo", r.abs(c.getString("logo")));
                info.put("description", c.getString("desc"));
                JSONObject o = new JSONObject(true);
                o.put("authorInfo", info);
                o.put("articleList", list);
                o.put("canLoadMore", page * LIST_PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", page);
                return Response.ok(o);
            }
        });

        // SOURCE_DETAILS (author) and LM_DETAILS (column) {containerId, pageContext} → SourceEntity
        route("GET", "/author/content", false, containerContent());
        route("GET", "/topic/content", false, containerContent());

        // SubscribeModel: POST RECOM_SUBSCRIBELIST_ZL {containerId}, DELETE RECOM_SUBSCRIBELIST_UN/<id>;
        // the user's subTopicList (sent at login) follows
        route("POST", "/subscribe/userSubscribe", true, new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject c = CONTAINERS.get(r.param("containerId", ""));
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "栏目不存在");
                }
                JSONObject sub = subEntry(r.user, c.getString("id"));
                if (sub == null) {
                    sub = new JSONObject(true);
                    sub.put("id", c.getString("id"));
                    sub.put("title", c.getString("title"));
                    sub.put("logo", r.abs(c.getString("logo")));
                    r.user.subTopicList.add(sub);
                }
                sub.put("isSub", "1");
                sub.put("isSubscribe", "1");
                return Response.okMsg("订阅成功");
            }
        });
        route("DELETE", "/subscribe/userSubscribe", true, new Backend.Handler() {
            public Response handle(Request r) {
                String id = r.rest.isEmpty() ? r.param("containerId", "") : r.rest;
                JSONObject sub = subEntry(r.user, id);
                if (sub != null) {
                    r.user.subTopicList.remove(sub);
                }
                return Response.okMsg("已取消订阅");
            }
        });

        // TAGLIST {tagId, lastId, count} → TagListEntity {infoList: [{objectType, object}], canLoadMore, lastId}
        route("GET", "/tags/tagsContents", false, new Backend.Handler() {
            public Response handle(Request r) {
                String tagId = r.param("tagId", "");
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject a : ARTICLES.values()) {
                    if (a.getJSONArray("tags").contains(tagId)) {
                        all.add(a);
                    }
                }
                // then the videos (VideoRoutes) filed under the tag
                for (JSONObject v : VideoRoutes.VIDEOS.values()) {
                    for (Object t : v.getJSONArray("tagsList")) {
                        if (tagId.equals(((JSONObject) t).getString("id"))) {
                            all.add(v);
                        }
                    }
                }
                int count = r.intParam("count", 20);
                int start = after(all, r.param("lastId"), "id");
                List<JSONObject> page = Store.page(all, start, count);
                JSONArray list = new JSONArray();
                for (JSONObject a : page) {
                    boolean video = VideoRoutes.VIDEOS.containsValue(a);
                    JSONObject obj = video ? VideoRoutes.videoBase(a, r) : articleItem(a, r);
                    // recommendDate in seconds (as the app reads it); a video's pubDate is in seconds, an article's in ms
                    obj.put("recommendDate", String.valueOf(a.getLongValue("pubDate") / (video ? 1 : 1000)));
                    JSONObject item = new JSONObject(true);
                    item.put("objectType", video ? VideoRoutes.VIDEO_TYPE : a.getString("objectType"));
                    item.put("object", obj);
                    list.add(item);
                }
                JSONObject o = new JSONObject(true);
                o.put("infoList", list);
                o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
                o.put("currentPageContext", start / Math.max(1, count) + 1);
                o.put("lastId", page.isEmpty() ? r.param("lastId", "") : page.get(page.size() - 1).getString("id"));
                return Response.ok(o);
            }
        });

        // HISTORY_ARTICLE_ALL → HistoryArticleData: one pick per past day (articles flagged "history")
        route("GET", "/channel/selection/lastDays", false, new Backend.Handler() {
            public Response handle(Request r) {
                if (!r.rest.isEmpty()) {
                    return historyDay(r, r.rest);
                }
                JSONArray list = new JSONArray();
                java.util.Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                for (JSONObject a : ARTICLES.values()) {
                    if (!a.getBooleanValue("history")) {
                        continue;
                    }
                    long day = dayStart(a.getLongValue("pubDate"));
                    cal.setTimeInMillis(day);
                    JSONObject obj = new JSONObject(true);
                    obj.put("id", a.getString("id"));
                    obj.put("title", a.getString("title"));
                    obj.put("imageRecommend", r.abs(a.getString("imgUrl")));
                    obj.put("descriptionRecommend", a.getString("description"));
                    JSONObject item = new JSONObject(true);
                    item.put("objectType", a.getString("objectType"));
                    item.put("containerId", String.valueOf(day / 1000));
                    item.put("month", String.valueOf(cal.get(java.util.Calendar.MONTH) + 1));
                    item.put("day", String.valueOf(cal.get(java.util.Calendar.DAY_OF_MONTH)));
                    item.put("createDay", day / 1000);
                    item.put("object", obj);
                    list.add(item);
                }
                JSONObject o = new JSONObject(true);
                o.put("infoList", list);
                return Response.ok(o);
            }
        });
    }

    /** The film posts (FindRoutes) filed under a subject, newest first. */
    private static List<FindRoutes.Post> subjectPosts(String subjectId) {
        List<FindRoutes.Post> out = new ArrayList<FindRoutes.Post>();
        for (FindRoutes.Post p : FindRoutes.POSTS.values()) {
            if (subjectId.equals(p.subjectId)) {
                out.add(p);
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<FindRoutes.Post>() {
            public int compare(FindRoutes.Post a, FindRoutes.Post b) {
                return Long.compare(b.createDate, a.createDate);
            }
        });
        return out;
    }

    private static void route(String method, String path, boolean session, Backend.Handler h) {
        Backend.route(method, API + path, session, h);
    }

    static synchronized void load() {
        ARTICLES.clear();
        CONTAINERS.clear();
        TOPICS.clear();
        TAGS.clear();
        MOVIES.clear();
        ARTICLE_COMMENTS.clear();
        CONTENT_COMMENTS.clear();
        PRAISES.clear();
        COLLECTS.clear();
        COMMENT_PRAISES.clear();
        TOPIC_SUBS.clear();
        REPORTS.clear();
        nextCommentId = 91001;
        JSONObject d;
        try {
            d = JSON.parseObject(Store.text("article_data.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        putAll(ARTICLES, d.getJSONArray("articles"));
        putAll(CONTAINERS, d.getJSONArray("containers"));
        putAll(TOPICS, d.getJSONArray("topics"));
        putAll(TAGS, d.getJSONArray("tags"));
        putAll(MOVIES, d.getJSONArray("movies"));
        for (JSONObject a : ARTICLES.values()) {
            Set<String> p = set(PRAISES, a.getString("id"));
            for (int i = 0; i < a.getIntValue("praiseCount"); i++) {
                p.add("data" + i);
            }
        }
        JSONArray c = d.getJSONArray("comments");
        for (int i = 0; i < c.size(); i++) {
            ARTICLE_COMMENTS.add(c.getJSONObject(i));
        }
        c = d.getJSONArray("fullScreenComments");
        for (int i = 0; i < c.size(); i++) {
            JSONObject o = c.getJSONObject(i);
            if (o.getString("contentType") == null) {
                o.put("contentType", "6");
            }
            CONTENT_COMMENTS.add(o);
        }
    }

    private static void putAll(Map<String, JSONObject> into, JSONArray list) {
        for (int i = 0; i < list.size(); i++) {
            into.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
    }

    static Set<String> set(Map<String, Set<String>> m, String key) {
        Set<String> s = m.get(key);
        if (s == null) {
            s = new HashSet<String>();
            m.put(key, s);
        }
        return s;
    }

    private static JSONObject byId(List<JSONObject> list, String id) {
        for (JSONObject o : list) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Position just after the item whose {@code key} is {@code lastId} (0 when empty or unknown). */
    private static int after(List<JSONObject> list, String lastId, String key) {
        if (lastId == null || lastId.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (lastId.equals(list.get(i).getString(key))) {
                return i + 1;
            }
        }
        return list.size();
    }

    /** Start of the day (Asia/Shanghai) holding {@code ms}, in ms. */
    private static long dayStart(long ms) {
        long off = TimeZone.getTimeZone("Asia/Shanghai").getOffset(ms);
        return (ms + off) / DAY * DAY - off;
    }

    private static int comments(String articleId) {
        int n = 0;
        for (JSONObject c : ARTICLE_COMMENTS) {
            if (c.getString("articleid").equals(articleId)) {
                n++;
            }
        }
        return n;
    }

    private static String uid(Request r) {
        return r.user == null ? null : r.user.id;
    }

    private static JSONObject userBrief(String userId, Request r) {
        Store.User u = Store.userById(userId);
        JSONObject o = new JSONObject(true);
        o.put("id", userId);
        o.put("nickname", u == null ? "影迷" + userId : u.nickname);
        o.put("headImgUrl", u == null ? null : r.abs(u.headImgUrl));
        return o;
    }

    static JSONObject shareInfo(String title, String content, String path, String image, Request r) {
        JSONObject s = new JSONObject(true);
        s.put("title", title);
        s.put("content", content);
        s.put("url", r.abs(path));
        s.put("image", r.abs(image));
        s.put("imageUrlSrc", r.abs(image));
        return s;
    }

    /** An article as the list beans (entity.Article, SourceBean, TagInfoListBean) read it. */
    static JSONObject articleItem(JSONObject a, Request r) {
        String id = a.getString("id");
        JSONObject src = CONTAINERS.get(a.getString("sourceId"));
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", a.getString("title"));
        o.put("description", a.getString("description"));
        o.put("imgUrl", r.abs(a.getString("imgUrl")));
        o.put("coverUrl", r.abs(a.getString("coverUrl")));
        o.put("cssType", a.getString("cssType"));
        o.put("pubDate", a.getLongValue("pubDate"));
        o.put("sourceAuthor", src == null ? null : src.getString("title"));
        o.put("commentCount", String.valueOf(comments(id)));
        o.put("praiseCount", String.valueOf(set(PRAISES, id).size()));
        o.put("isPraise", set(PRAISES, id).contains(uid(r)) ? "1" : "0");
        o.put("isCollect", set(COLLECTS, id).contains(uid(r)) ? "1" : "0");
        o.put("articleContentUrl", r.abs("/uread/article/" + id));
        o.put("shareUrl", shareInfo(a.getString("title"), a.getString("description"), "/uread/article/" + id, a.getString("imgUrl"), r));
        return o;
    }

    /** ARTICLE_DETAIL_NEW+id {screenMode, fontType} → ArticleDetailEntity (the template's data). */
    private Response articleDetail(Request r, String id) {
        JSONObject a = ARTICLES.get(id);
        if (a == null) {
            return Response.error(Response.NOT_FOUND, "文章不存在");
        }
        JSONObject art = new JSONObject(true);
        art.put("articleTitle", a.getString("title"));
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd");
        fmt.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        art.put("pubDate", fmt.format(new java.util.Date(a.getLongValue("pubDate"))));
        art.put("imageWidth", 640);
        art.put("imageHeight", 360);
        art.put("content", a.getString("content").replace("\"/img/", "\"" + r.base() + "/img/"));
        JSONObject o = new JSONObject(true);
        o.put("article", art);
        JSONObject src = CONTAINERS.get(a.getString("sourceId"));
        if (src != null) {
            JSONObject s = new JSONObject(true);
            s.put("id", src.getString("id"));
            s.put("nickname", src.getString("title"));
            o.put("articleSource", s);
        }
        JSONArray topics = new JSONArray();
        for (Object cid : a.getJSONArray("columns")) {
            JSONObject c = CONTAINERS.get((String) cid);
            JSONObject t = new JSONObject(true);
            t.put("topicID", c.getString("id"));
            t.put("topicTitle", c.getString("title"));
            t.put("topicPosterURL", r.abs(c.getString("logo")));
            t.put("isSub", r.user != null && subEntry(r.user, c.getString("id")) != null ? "already-subscribe" : "no-subscribe");
            topics.add(t);
        }
        o.put("topicList", topics);
        o.put("hasTopics", topics.isEmpty() ? 0 : 1);
        JSONArray tags = new JSONArray();
        for (Object tid : a.getJSONArray("tags")) {
            tags.add(TAGS.get((String) tid));
        }
        o.put("tagsList", tags);
        o.put("hasTags", tags.isEmpty() ? "0" : "1");
        JSONArray relates = new JSONArray();
        for (JSONObject b : ARTICLES.values()) {
            if (!b.getString("id").equals(id) && b.getString("sourceId").equals(a.getString("sourceId")) && relates.size() < 3) {
                JSONObject rel = new JSONObject(true);
                rel.put("relateID", b.getString("id"));
                rel.put("relateArticleTitle", b.getString("title"));
                rel.put("relatePosterURL", r.abs(b.getString("imgUrl")));
                relates.add(rel);
            }
        }
        o.put("relationList", relates);
        o.put("hasRelates", relates.isEmpty() ? 0 : 1);
        JSONArray hot = new JSONArray();
        for (int i = ARTICLE_COMMENTS.size() - 1; i >= 0 && hot.size() < 3; i--) {
            JSONObject c = ARTICLE_COMMENTS.get(i);
            if (c.getString("articleid").equals(id)) {
                JSONObject u = userBrief(c.getString("userId"), r);
                JSONObject cm = new JSONObject(true);
                cm.put("commentUserID", u.getString("id"));
                cm.put("commentUserName", u.getString("nickname"));
                cm.put("commentUserIconURL", u.getString("headImgUrl"));
                cm.put("commentInfo", c.getString("content"));
                cm.put("commentDate", c.getLongValue("time"));
                hot.add(cm);
            }
        }
        o.put("comments", hot);
        o.put("hasComments", hot.isEmpty() ? 0 : 1);
        o.put("screenMode", "2".equals(r.param("screenMode")) ? 2 : 1);
        o.put("fontType", r.param("fontType", "0"));
        o.put("requestId", Store.digits(12));
        return Response.ok(o);
    }

    /** ARTICLE_DETAIL {articleId} → ArticleResponse {articleInfo, cardMovieList}. */
    private Response articleInfo(Request r, String id) {
        JSONObject a = id == null ? null : ARTICLES.get(id);
        if (a == null) {
            return Response.error(Response.NOT_FOUND, "文章不存在");
        }
        JSONArray cards = new JSONArray();
        for (Object mid : a.getJSONArray("movies")) {
            JSONObject m = MOVIES.get((String) mid);
            JSONObject posters = new JSONObject(true);
            posters.put("large", r.abs(m.getString("poster")));
            posters.put("medium", r.abs(m.getString("poster")));
            posters.put("small", r.abs(m.getString("poster")));
            JSONObject rating = new JSONObject(true);
            rating.put("average", m.getString("rating"));
            JSONObject source = new JSONObject(true);
            source.put("id", m.getString("id"));
            source.put("title", m.getString("title"));
            source.put("castNames", m.getString("castNames"));
            source.put("directorNames", m.getString("directorNames"));
            source.put("posters", posters);
            source.put("rating", rating);
            source.put("has_video", false);
            JSONObject card = new JSONObject(true);
            card.put("_id", m.getString("id"));
            card.put("filmId", m.getString("id"));
            card.put("title", m.getString("title"));
            card.put("isCollect", "0");
            card.put("posters", posters);
            card.put("_source", source);
            cards.add(card);
        }
        JSONObject o = new JSONObject(true);
        o.put("articleInfo", articleItem(a, r));
        o.put("cardMovieList", cards);
        return Response.ok(o);
    }

    /** Praise / collect {articleid}: adds or removes the session user. */
    private static Backend.Handler toggle(final Map<String, Set<String>> m, final boolean add) {
        return new Backend.Handler() {
            public Response handle(Request r) {
                String id = r.param("articleid", "");
                if (!ARTICLES.containsKey(id)) {
                    return Response.error(Response.NOT_FOUND, "文章不存在");
                }
                if (add) {
                    set(m, id).add(r.user.id);
                } else {
                    set(m, id).remove(r.user.id);
                }
                return Response.ok();
            }
        };
    }

    private static JSONObject commentItem(JSONObject c, Request r) {
        JSONObject info = new JSONObject(true);
        info.put("commentid", c.getString("id"));
        info.put("articleid", c.getString("articleid"));
        info.put("parentid", c.getString("parentid"));
        info.put("content", c.getString("content"));
        info.put("commenttime", String.valueOf(c.getLongValue("time") / 1000));
        info.put("praisenum", String.valueOf(set(COMMENT_PRAISES, c.getString("id")).size()));
        JSONObject o = new JSONObject(true);
        o.put("commentinfo", info);
        JSONObject u = userBrief(c.getString("userId"), r);
        u.put("iswriter", "0");
        o.put("userInfo", u);
        JSONObject parent = byId(ARTICLE_COMMENTS, c.getString("parentid"));
        if (parent != null) {
            JSONObject p = userBrief(parent.getString("userId"), r);
            p.put("replyusercomment", parent.getString("content"));
            o.put("replyuserinfo", p);
        }
        o.put("isPraise", set(COMMENT_PRAISES, c.getString("id")).contains(uid(r)) ? "1" : "0");
        return o;
    }

    private static JSONObject contentComment(JSONObject c, Request r) {
        JSONObject info = new JSONObject(true);
        info.put("id", c.getString("id"));
        info.put("commentid", c.getString("id"));
        info.put("contentId", c.getString("contentId"));
        info.put("articleid", c.getString("contentId"));
        info.put("parentId", c.getString("parentId"));
        info.put("content", c.getString("content"));
        info.put("createDate", c.getLongValue("time") / 1000);
        info.put("praiseNum", String.valueOf(set(COMMENT_PRAISES, c.getString("id")).size()));
        JSONObject o = new JSONObject(true);
        o.put("commentinfo", info);
        o.put("userInfo", userBrief(c.getString("userId"), r));
        JSONObject parent = byId(CONTENT_COMMENTS, c.getString("parentId"));
        if (parent != null) {
            JSONObject p = userBrief(parent.getString("userId"), r);
            p.put("replyusercomment", parent.getString("content"));
            o.put("replyuserinfo", p);
        }
        o.put("isPraise", set(COMMENT_PRAISES, c.getString("id")).contains(uid(r)) ? "1" : "0");
        return o;
    }

    private static JSONObject topicInfo(JSONObject t, Request r) {
        String id = t.getString("id");
        int n = 0;
        for (JSONObject a : ARTICLES.values()) {
            if (a.getJSONArray("topics").contains(id)) {
                n++;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", t.getString("title"));
        o.put("description", t.getString("description"));
        o.put("headImgUrl", r.abs(t.getString("headImgUrl")));
        o.put("imgUrl", r.abs(t.getString("imgUrl")));
        o.put("articlesNum", n);
        o.put("subscribeNum", set(TOPIC_SUBS, id).size());
        o.put("isSubscribe", set(TOPIC_SUBS, id).contains(uid(r)) ? 1 : 0);
        o.put("shareInfo", shareInfo(t.getString("title"), t.getString("description"), "/uread/topic/" + id, t.getString("imgUrl"), r));
        return o;
    }

    private static Backend.Handler topicSubscribe(final boolean add) {
        return new Backend.Handler() {
            public Response handle(Request r) {
                String id = r.param("topicId", "");
                if (!TOPICS.containsKey(id)) {
                    return Response.error(Response.NOT_FOUND, "专题不存在");
                }
                if (add) {
                    set(TOPIC_SUBS, id).add(r.user.id);
                } else {
                    set(TOPIC_SUBS, id).remove(r.user.id);
                }
                return Response.okMsg(add ? "订阅成功" : "已取消订阅");
            }
        };
    }

    /** The topics the user (may be null) subscribes to, as TopicInfo. */
    private static JSONArray subscribedTopics(String userId, Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject t : TOPICS.values()) {
            if (set(TOPIC_SUBS, t.getString("id")).contains(userId)) {
                list.add(topicInfo(t, r));
            }
        }
        return list;
    }

    /** An author's articles, newest first. */
    private static List<JSONObject> authorArticles(String authorId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : ARTICLES.values()) {
            if (authorId.equals(a.getString("sourceId"))) {
                out.add(a);
            }
        }
        return out;
    }

    /** An article as entity.Article in the author lists, which read pubDate in seconds. */
    private static JSONObject listArticle(JSONObject a, Request r) {
        JSONObject o = articleItem(a, r);
        o.put("pubDate", a.getLongValue("pubDate") / 1000);
        return o;
    }

    /** For tests (plain types only): whether the user's subTopicList holds the container. */
    public static boolean subscribed(String userId, String containerId) {
        synchronized (Backend.LOCK) {
            Store.User u = Store.userById(userId);
            return u != null && subEntry(u, containerId) != null;
        }
    }

    /** For tests (plain types only): the content comments as "contentType/contentId/userId:content", oldest first. */
    public static List<String> contentCommentLines() {
        synchronized (Backend.LOCK) {
            List<String> out = new ArrayList<String>();
            for (JSONObject c : CONTENT_COMMENTS) {
                out.add(c.getString("contentType") + "/" + c.getString("contentId") + "/" + c.getString("userId") + ":" + c.getString("content"));
            }
            return out;
        }
    }

    /** For tests (plain types only): the article comments as "userId:content", oldest first. */
    public static List<String> commentLines() {
        synchronized (Backend.LOCK) {
            List<String> out = new ArrayList<String>();
            for (JSONObject c : ARTICLE_COMMENTS) {
                out.add(c.getString("userId") + ":" + c.getString("content"));
            }
            return out;
        }
    }

    static JSONObject subEntry(Store.User u, String containerId) {
        for (int i = 0; i < u.subTopicList.size(); i++) {
            JSONObject s = u.subTopicList.getJSONObject(i);
            if (containerId.equals(s.getString("id"))) {
                return s;
            }
        }
        return null;
    }

    /** An author's or column's page, 10 articles a page (pageContext from 1). */
    private static Backend.Handler containerContent() {
        return new Backend.Handler() {
            public Response handle(Request r) {
                JSONObject c = CONTAINERS.get(r.param("containerId", ""));
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "栏目不存在");
                }
                String id = c.getString("id");
                boolean column = "column".equals(c.getString("type"));
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject a : ARTICLES.values()) {
                    if (column ? a.getJSONArray("columns").contains(id) : id.equals(a.getString("sourceId"))) {
                        all.add(a);
                    }
                }
                int subs = 0;
                for (Store.User u : Store.USERS.values()) {
                    if (subEntry(u, id) != null) {
                        subs++;
                    }
                }
                int page = Math.max(1, r.intParam("pageContext", 1));
                int count = 10;
                List<JSONObject> items = Store.page(all, (page - 1) * count, count);
                JSONObject container = new JSONObject(true);
                container.put("id", id);
                container.put("type", c.getString("type"));
                container.put("title", c.getString("title"));
                container.put("logo", r.abs(c.getString("logo")));
                container.put("headImgUrl", r.abs(c.getString("headImgUrl")));
                container.put("desc", c.getString("desc"));
                container.put("description", c.getString("desc"));
                container.put("articlesNum", String.valueOf(all.size()));
                container.put("contentCountPub", String.valueOf(all.size()));
                container.put("subscribeNum", String.valueOf(subs));
                container.put("isSubscribe", r.user != null && subEntry(r.user, id) != null ? "1" : "0");
                container.put("shareInfo", shareInfo(c.getString("title"), c.getString("desc"), "/uread/container/" + id, c.getString("logo"), r));
                JSONArray list = new JSONArray();
                for (int i = 0; i < items.size(); i++) {
                    JSONObject a = items.get(i);
                    JSONObject item = new JSONObject(true);
                    item.put("objectType", a.getString("objectType"));
                    item.put("pubDate", (int) (a.getLongValue("pubDate") / 1000));
                    item.put("rowNo", (page - 1) * count + i + 1);
                    item.put("object", articleItem(a, r));
                    list.add(item);
                }
                JSONObject o = new JSONObject(true);
                o.put("container", container);
                o.put("contentList", list);
                o.put("totalCount", all.size());
                o.put("currentPageContext", page);
                o.put("canLoadMore", page * count < all.size() ? "1" : "0");
                o.put("requestId", Store.digits(12));
                return Response.ok(o);
            }
        };
    }

    /** HISTORY_ALL_List+containerId (a day's start in seconds) → that day's articles. */
    private static Response historyDay(Request r, String dayId) {
        long day;
        try {
            day = Long.parseLong(dayId) * 1000;
        } catch (NumberFormatException e) {
            return Response.error(Response.BAD_PARAM, "参数错误");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : ARTICLES.values()) {
            if (dayStart(a.getLongValue("pubDate")) == day) {
                JSONObject obj = articleItem(a, r);
                obj.put("commentCount", Integer.parseInt(obj.getString("commentCount")));
                obj.put("createDay", day / 1000);
                JSONObject item = new JSONObject(true);
                item.put("objectType", a.getString("objectType"));
                item.put("createDay", day / 1000);
                item.put("object", obj);
                list.add(item);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("infoList", list);
        return Response.ok(o);
    }
}
