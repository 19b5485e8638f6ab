// Backend stand-in: the Home tab routes (recommend channels and feeds, my subscriptions feed, recommended and all columns, discover index).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The feeds are lists of references (home_feeds.json) to the articles and columns of ArticleRoutes
 * and the videos of VideoRoutes, so a feed item opens the same article or video and the praise and
 * subscription state is the one those routes keep (praise from the feed goes through VideoRoutes'
 * RECOMMEND_PRAISE, column subscriptions through ArticleRoutes' SubscribeModel routes).
 */
public class HomeRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;
    static final int PAGE = 5;
    /** containerModule of a column (SourceMainActivity's key_source_module) and of an author. */
    static final String MODULE_COLUMN = "5";
    static final String MODULE_AUTHOR = "50";

    private static JSONObject data;
    /** The feed entries, newest first, each with its "time" (seconds). */
    public static final List<JSONObject> FEED = new ArrayList<JSONObject>();
    private static final Map<String, JSONObject> TAGS = new LinkedHashMap<String, JSONObject>();

    @Override
    public void register() {
        load();

        // RECOM_CHANNEL_LIST → RecommendChannelListEntity {channelList: [{id, title}]}
        Backend.route("GET", API + "/channel", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                if (!r.rest.isEmpty()) {
                    return Response.notFound();
                }
                JSONArray list = new JSONArray();
                for (Object o : data.getJSONArray("channels")) {
                    JSONObject c = (JSONObject) o;
                    JSONObject j = new JSONObject(true);
                    j.put("id", c.getString("id"));
                    j.put("title", c.getString("title"));
                    list.add(j);
                }
                JSONObject o = new JSONObject();
                o.put("channelList", list);
                return Response.ok(o);
            }
        });

        // DEFAULT_RECOMMEND (pageContext) → RecommendPageData: the 精选 items, 5 a page, banners on page 1
        Backend.route("GET", API + "/channel/selection/page", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                int page = Math.max(1, r.intParam("pageContext", 1));
                List<JSONObject> all = inChannel("sel");
                JSONArray infoList = new JSONArray();
                for (JSONObject e : Store.page(all, (page - 1) * PAGE, PAGE)) {
                    JSONObject info = new JSONObject(true);
                    info.put("objectType", e.getString("objectType"));
                    info.put("object", object(e, r));
                    infoList.add(info);
                }
                JSONObject o = new JSONObject(true);
                o.put("canLoadMore", page * PAGE < all.size() ? "1" : "0");
                if (page == 1) {
                    JSONArray banners = new JSONArray();
                    for (Object b : data.getJSONArray("banners")) {
                        JSONObject f = new JSONObject(true);
                        f.putAll((JSONObject) b);
                        f.put("imageUrl", r.abs(f.getString("imageUrl")));
                        banners.add(f);
                    }
                    o.put("forcusImageList", banners);
                }
                o.put("infoList", infoList);
                return Response.ok(o);
            }
        });

        // RECOM_CHANNEL (containerId, pageContext) → RecommendVideoFragmentEntity: one channel's items, 5 a page
        Backend.route("GET", API + "/channel/contents", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject channel = channel(r.param("containerId", ""));
                if (channel == null) {
                    return Response.error(Response.NOT_FOUND, "频道不存在");
                }
                int page = Math.max(1, r.intParam("pageContext", 1));
                List<JSONObject> all = inChannel(channel.getString("id"));
                JSONArray list = new JSONArray();
                for (JSONObject e : Store.page(all, (page - 1) * PAGE, PAGE)) {
                    JSONObject item = new JSONObject(true);
                    item.put("pubDate", e.getLongValue("time"));
                    item.put("objectType", e.getString("objectType"));
                    item.put("object", object(e, r));
                    list.add(item);
                }
                JSONObject info = new JSONObject(true);
                info.put("title", channel.getString("title"));
                info.put("logo", r.abs(channel.getString("logo")));
                info.put("description", channel.getString("description"));
                JSONObject o = new JSONObject(true);
                o.put("canLoadMore", page * PAGE < all.size() ? "1" : "0");
                o.put("channelInfo", info);
                o.put("contentList", list);
                o.put("currentPageContext", page);
                o.put("pageContext", String.valueOf(page + 1));
                o.put("totalCount", all.size());
                return Response.ok(o);
            }
        });

        // RECOM_SUBSCRIBELIST (pageContext) → RecommendSubsrcibeEntity: the articles of the columns and
        // authors the user subscribes to, newest first, 5 a page
        Backend.route("GET", API + "/subscribe/userSubscribe/content", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                int page = Math.max(1, r.intParam("pageContext", 1));
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject a : ArticleRoutes.ARTICLES.values()) {
                    if (subscribesTo(r.user, a)) {
                        all.add(a);
                    }
                }
                JSONArray list = new JSONArray();
                int row = (page - 1) * PAGE;
                for (JSONObject a : Store.page(all, (page - 1) * PAGE, PAGE)) {
                    JSONObject e = entryOf(a.getString("id"));
                    JSONObject obj = e != null ? object(e, r) : articleObject(a, null, r);
                    JSONObject item = new JSONObject(true);
                    item.put("object", obj);
                    item.put("pubDate", obj.getLongValue("pubDate"));
                    item.put("objectType", "1");
                    item.put("rowNo", ++row);
                    list.add(item);
                }
                JSONObject o = new JSONObject(true);
                o.put("canLoadMore", page * PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", page);
                o.put("subscribecontentlist", list);
                o.put("totalCount", all.size());
                return Response.ok(o);
            }
        });

        // RECOM_SUBSCRIBELIST_ZL (containerModule, pageContext) → RecommendSubscrZLEntity: columns ("5") or
        // authors ("50") to subscribe to, the ones not yet subscribed first
        Backend.route("GET", API + "/subscribe/userSubscribe", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                if (!r.rest.isEmpty()) {
                    return Response.notFound();
                }
                String type = MODULE_AUTHOR.equals(r.param("containerModule", MODULE_COLUMN)) ? "author" : "column";
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (int pass = 0; pass < 2; pass++) {
                    for (JSONObject c : containers(type)) {
                        if (isSubscribed(r.user, c.getString("id")) == (pass == 1)) {
                            all.add(c);
                        }
                    }
                }
                int page = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                for (JSONObject c : Store.page(all, (page - 1) * PAGE, PAGE)) {
                    list.add(subscribeItem(c, r));
                }
                JSONObject o = new JSONObject(true);
                o.put("canLoadMore", page * PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", page);
                o.put("subscribeList", list);
                o.put("totalCount", all.size());
                return Response.ok(o);
            }
        });

        // TOPIC_SUBSCRIBELIST_ZL_NEXT (pageContext) → TopicSubscrLMNextEntity: all columns, 5 a page
        Backend.route("GET", API + "/topic", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                if (!r.rest.isEmpty()) {
                    return Response.notFound();
                }
                List<JSONObject> all = containers("column");
                int page = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                for (JSONObject c : Store.page(all, (page - 1) * PAGE, PAGE)) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", c.getString("id"));
                    t.put("title", c.getString("title"));
                    t.put("desc", c.getString("desc"));
                    t.put("imgUrl", r.abs(c.getString("logo")));
                    t.put("isSubscribe", isSubscribed(r.user, c.getString("id")) ? "1" : "0");
                    list.add(t);
                }
                JSONObject o = new JSONObject(true);
                o.put("canLoadMore", page * PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", page);
                o.put("totalCount", all.size());
                o.put("contentList", list);
                return Response.ok(o);
            }
        });

        // TOPIC_INDEX → TopicEntity: the discover page (picks, columns with their latest articles,
        // the film lists of FilmRoutes, welfare)
        Backend.route("GET", API + "/find/index", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject o = new JSONObject(true);
                JSONArray picks = new JSONArray();
                for (JSONObject e : FEED) {
                    if ("1".equals(e.getString("objectType")) && picks.size() < 3) {
                        JSONObject p = new JSONObject(true);
                        p.put("objectType", "1");
                        p.put("object", object(e, r));
                        picks.add(p);
                    }
                }
                o.put("contentRecommendChoiceList", picks);
                JSONArray top = new JSONArray();
                for (JSONObject c : containers("column")) {
                    top.add(topicTopInfo(c, r));
                }
                o.put("topicTopInfo", top);
                o.put("topicCount", top.size());
                JSONArray hot = new JSONArray();
                JSONArray permanent = new JSONArray();
                for (JSONObject list : FilmRoutes.HOT_LISTS.values()) {
                    JSONObject l = new JSONObject(true);
                    l.put("id", list.getString("id"));
                    l.put("title", list.getString("title"));
                    JSONArray films = list.getJSONArray("films");
                    l.put("movieCount", films.size());
                    JSONArray movies = new JSONArray();
                    for (Object id : films) {
                        movies.add(FilmRoutes.movieinfoJson((String) id, r));
                    }
                    l.put("movieInfo", movies);
                    if ("2".equals(list.getString("type"))) {
                        permanent.add(l);
                    } else {
                        l.put("logo", r.abs(list.getString("logo")));
                        hot.add(l);
                    }
                }
                o.put("hotMovieList", hot);
                o.put("permanentMovieList", permanent);
                JSONObject w = data.getJSONObject("welfare");
                JSONObject welfare = new JSONObject(true);
                welfare.put("id", w.getString("id"));
                welfare.put("title", w.getString("title"));
                welfare.put("desc", w.getString("desc"));
                welfare.put("imgUrl", r.abs(w.getString("imgUrl")));
                o.put("welfare", welfare);
                JSONArray welfareList = new JSONArray();
                int row = 0;
                for (Object id : data.getJSONArray("welfareContents")) {
                    JSONObject a = ArticleRoutes.ARTICLES.get((String) id);
                    if (a == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("object", articleObject(a, null, r));
                    item.put("objectType", "1");
                    item.put("pubDate", a.getLongValue("pubDate") / 1000);
                    item.put("rowNo", ++row);
                    welfareList.add(item);
                }
                o.put("welfareContentList", welfareList);
                return Response.ok(o);
            }
        });
    }

    private static synchronized void load() {
        FEED.clear();
        TAGS.clear();
        try {
            data = JSON.parseObject(Store.text("home_feeds.json"));
            JSONArray tags = JSON.parseObject(Store.text("article_data.json")).getJSONArray("tags");
            for (int i = 0; i < tags.size(); i++) {
                TAGS.put(tags.getJSONObject(i).getString("id"), tags.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis() / 1000;
        for (Object o : data.getJSONArray("feed")) {
            JSONObject e = (JSONObject) o;
            e.put("time", now - e.getLongValue("ageHours") * 3600);
            FEED.add(e);
        }
    }

    // ---- state ----

    /** Whether the user (may be null) subscribes to the column or author (ArticleRoutes keeps the list). */
    public static boolean isSubscribed(Store.User u, String containerId) {
        return u != null && ArticleRoutes.subEntry(u, containerId) != null;
    }

    private static boolean subscribesTo(Store.User u, JSONObject article) {
        if (isSubscribed(u, article.getString("sourceId"))) {
            return true;
        }
        JSONArray columns = article.getJSONArray("columns");
        for (int i = 0; columns != null && i < columns.size(); i++) {
            if (isSubscribed(u, columns.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Drops all of a user's column and author subscriptions. */
    public static void unsubscribeAll(String userId) {
        Store.userById(userId).subTopicList.clear();
    }

    /** How many users subscribe to the container. */
    public static int subscribers(String containerId) {
        int n = 0;
        for (Store.User u : Store.USERS.values()) {
            if (isSubscribed(u, containerId)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The users who praised a content: the article page's praise (ArticleRoutes) and the feed's
     * RECOMMEND_PRAISE of any content type (VideoRoutes).
     */
    private static Set<String> praisers(String contentId) {
        Set<String> s = new HashSet<String>();
        Set<String> article = ArticleRoutes.PRAISES.get(contentId);
        if (article != null) {
            s.addAll(article);
        }
        for (Map.Entry<String, Set<String>> e : VideoRoutes.PRAISES.entrySet()) {
            if (e.getKey().endsWith(":" + contentId)) {
                s.addAll(e.getValue());
            }
        }
        return s;
    }

    // ---- lookups ----

    private static JSONObject channel(String id) {
        for (Object o : data.getJSONArray("channels")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static List<JSONObject> inChannel(String channelId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject e : FEED) {
            if (e.getJSONArray("channels").contains(channelId)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The content ids of a channel's feed ("sel" for 精选), newest first. */
    public static List<String> channelIds(String channelId) {
        List<String> out = new ArrayList<String>();
        for (JSONObject e : inChannel(channelId)) {
            out.add(e.getString("article") != null ? e.getString("article")
                    : e.getString("video") != null ? e.getString("video") : e.getJSONObject("object").getString("id"));
        }
        return out;
    }

    /** The ids of the articles in a user's subscriptions feed, newest first. */
    public static List<String> subscribedArticleIds(String userId) {
        List<String> out = new ArrayList<String>();
        for (JSONObject a : ArticleRoutes.ARTICLES.values()) {
            if (subscribesTo(Store.userById(userId), a)) {
                out.add(a.getString("id"));
            }
        }
        return out;
    }

    private static JSONObject entryOf(String articleId) {
        for (JSONObject e : FEED) {
            if (articleId.equals(e.getString("article"))) {
                return e;
            }
        }
        return null;
    }

    private static List<JSONObject> containers(String type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : ArticleRoutes.CONTAINERS.values()) {
            if (type.equals(c.getString("type"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static int articles(String containerId) {
        int n = 0;
        for (JSONObject a : ArticleRoutes.ARTICLES.values()) {
            if (containerId.equals(a.getString("sourceId")) || a.getJSONArray("columns").contains(containerId)) {
                n++;
            }
        }
        return n;
    }

    // ---- JSON shapes ----

    /** RecommendPageData.InfoListBean.ObjectBean of a feed entry, for the user of the request. */
    static JSONObject object(JSONObject e, Request r) {
        JSONObject obj;
        if (e.getString("article") != null) {
            obj = articleObject(ArticleRoutes.ARTICLES.get(e.getString("article")), e.getJSONObject("extra"), r);
        } else if (e.getString("video") != null) {
            obj = videoObject(VideoRoutes.VIDEOS.get(e.getString("video")), r);
        } else {
            obj = new JSONObject(true);
            obj.putAll(e.getJSONObject("object"));
            absolute(obj, r);
        }
        long t = e.getLongValue("time");
        obj.put("pubDate", t);
        obj.put("createDate", t);
        obj.put("recommendDate", t);
        obj.put("createDay", t - t % 86400);
        return obj;
    }

    /** An ArticleRoutes article as an ObjectBean (times in seconds), with the feed's extra fields over it. */
    static JSONObject articleObject(JSONObject a, JSONObject extra, Request r) {
        String id = a.getString("id");
        JSONObject obj = new JSONObject(true);
        obj.put("id", id);
        obj.put("title", a.getString("title"));
        obj.put("description", a.getString("description"));
        obj.put("imgUrl", a.getString("imgUrl"));
        obj.put("coverUrl", a.getString("coverUrl"));
        obj.put("cssType", a.getString("cssType"));
        long t = a.getLongValue("pubDate") / 1000;
        obj.put("pubDate", t);
        obj.put("createDate", t);
        obj.put("recommendDate", t);
        obj.put("createDay", t - t % 86400);
        JSONObject src = ArticleRoutes.CONTAINERS.get(a.getString("sourceId"));
        if (src != null) {
            obj.put("sourceAuthor", src.getString("title"));
            JSONObject s = new JSONObject(true);
            s.put("id", src.getString("id"));
            s.put("nickname", src.getString("title"));
            s.put("headImgUrl", r.abs(src.getString("headImgUrl")));
            obj.put("articleSource", s);
        }
        JSONArray tags = new JSONArray();
        JSONArray tagIds = a.getJSONArray("tags");
        for (int i = 0; tagIds != null && i < tagIds.size(); i++) {
            JSONObject tag = TAGS.get(tagIds.getString(i));
            if (tag != null) {
                tags.add(tag);
            }
        }
        obj.put("tagsList", tags);
        Set<String> praisers = praisers(id);
        obj.put("praiseCount", String.valueOf(praisers.size()));
        obj.put("isPraise", r.user != null && praisers.contains(r.user.id) ? "1" : "0");
        if (extra != null) {
            obj.putAll(extra);
        }
        absolute(obj, r);
        return obj;
    }

    /** A VideoRoutes video as an ObjectBean. */
    private static JSONObject videoObject(JSONObject v, Request r) {
        String id = v.getString("id");
        JSONObject obj = new JSONObject(true);
        obj.put("id", id);
        obj.put("title", v.getString("title"));
        obj.put("description", v.getString("description"));
        obj.put("coverUrl", v.getString("coverUrl"));
        obj.put("imgUrl", v.getString("coverUrl"));
        obj.put("videoUrl", v.getString("videoUrl"));
        obj.put("videoTime", v.getString("videoTime"));
        obj.put("tagsList", v.getJSONArray("tagsList"));
        JSONObject src = v.getJSONObject("articleSource");
        if (src != null) {
            obj.put("sourceAuthor", src.getString("nickname"));
            JSONObject s = new JSONObject(true);
            s.putAll(src);
            s.put("headImgUrl", r.abs(src.getString("headImgUrl")));
            obj.put("articleSource", s);
        }
        Set<String> praisers = praisers(id);
        obj.put("praiseCount", String.valueOf(v.getIntValue("praiseNum") + praisers.size()));
        obj.put("isPraise", r.user != null && praisers.contains(r.user.id) ? "1" : "0");
        absolute(obj, r);
        return obj;
    }

    private static void absolute(JSONObject obj, Request r) {
        for (String k : new String[]{"imgUrl", "coverUrl", "logo", "gifImgUrl", "videoUrl"}) {
            if (obj.getString(k) != null) {
                obj.put(k, r.abs(obj.getString(k)));
            }
        }
        for (String k : new String[]{"pictorialUrls", "pictorialUrlsRemark", "pictorialUrlsRemarkMin"}) {
            JSONArray urls = obj.getJSONArray(k);
            if (urls != null) {
                JSONArray abs = new JSONArray();
                for (Object u : urls) {
                    abs.add(r.abs((String) u));
                }
                obj.put(k, abs);
            }
        }
    }

    /** SubscribeList of a column or author for the user of the request. */
    static JSONObject subscribeItem(JSONObject c, Request r) {
        String id = c.getString("id");
        String sub = isSubscribed(r.user, id) ? "1" : "0";
        JSONObject s = new JSONObject(true);
        s.put("id", id);
        s.put("title", c.getString("title"));
        s.put("desc", c.getString("desc"));
        s.put("description", c.getString("desc"));
        s.put("headImgUrl", r.abs(c.getString("headImgUrl")));
        s.put("imgUrl", r.abs(c.getString("logo")));
        s.put("logo", r.abs(c.getString("logo")));
        s.put("articlesNum", String.valueOf(articles(id)));
        s.put("subscribeNum", String.valueOf(subscribers(id)));
        s.put("isSub", sub);
        s.put("isSubscribe", sub);
        return s;
    }

    /** Topictopinfo of a column: the column with its three latest articles. */
    private static JSONObject topicTopInfo(JSONObject c, Request r) {
        String id = c.getString("id");
        String sub = isSubscribed(r.user, id) ? "1" : "0";
        JSONObject t = new JSONObject(true);
        t.put("id", id);
        t.put("title", c.getString("title"));
        t.put("desc", c.getString("desc"));
        t.put("imgUrl", r.abs(c.getString("logo")));
        t.put("headImgUrl", r.abs(c.getString("headImgUrl")));
        t.put("isSubscribe", sub);
        t.put("isSub", sub);
        t.put("articlesNum", articles(id));
        t.put("subscribeNum", subscribers(id));
        JSONArray list = new JSONArray();
        int row = 0;
        for (JSONObject a : ArticleRoutes.ARTICLES.values()) {
            if (a.getJSONArray("columns").contains(id) && list.size() < 3) {
                JSONObject info = new JSONObject(true);
                info.put("id", a.getString("id"));
                info.put("title", a.getString("title"));
                info.put("imgUrl", r.abs(a.getString("imgUrl")));
                info.put("coverUrl", r.abs(a.getString("coverUrl")));
                JSONObject item = new JSONObject(true);
                item.put("objectType", "1");
                item.put("object", info);
                item.put("pubDate", a.getLongValue("pubDate") / 1000);
                item.put("rowNo", ++row);
                list.add(item);
            }
        }
        t.put("contentList", list);
        return t;
    }
}
