// Backend stand-in: film routes (details, film comments, want/seen marks and notes, want/watched lists, celebrities, editors' movie lists, Douban import upload) on data/film_movies.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FilmRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;
    /** ContentList.type of a want-to-see note. */
    public static final int WANT = 1;
    /** ContentList.type of a seen entry. */
    public static final int SEEN = 2;
    /** Longest comment / note the server takes. */
    static final int MAX_TEXT = 500;

    /** Films by id (douban subject ids, so an import maps straight onto them). */
    public static final Map<String, JSONObject> FILMS = new LinkedHashMap<String, JSONObject>();
    public static final Map<String, JSONObject> PERSONS = new LinkedHashMap<String, JSONObject>();
    public static final Map<String, JSONObject> HOT_LISTS = new LinkedHashMap<String, JSONObject>();
    /** Film comments, oldest first. */
    public static final List<Comment> COMMENTS = new ArrayList<Comment>();
    /** Want notes and seen entries of all users, oldest first. */
    public static final List<Mark> MARKS = new ArrayList<Mark>();
    private static int nextId;

    /** A comment on a film (a reply when parentId is set). */
    public static class Comment {
        public String id;
        public String film;
        public String user;
        public String content;
        public String parentId;
        public long time;
        public final Set<String> praisers = new LinkedHashSet<String>();
        public final Set<String> reporters = new LinkedHashSet<String>();
    }

    /** One want note (type WANT) or seen entry (type SEEN) of a user for a film. */
    public static class Mark {
        public String id;
        public String user;
        public String film;
        public int type;
        public String content = "";
        public int rating;
        public int watchN;
        public long watchDate;
        public String location = "";
        public long createDate;
    }

    @Override
    public void register() {
        load();

        // MOVIEDETAILS_NEWCOMMENT + id (id) → MoviedetailRecommendEntity
        Backend.route("GET", API + "/film", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String id = r.rest.isEmpty() ? r.param("id", "") : r.rest;
                if (!FILMS.containsKey(id)) {
                    return Response.error(Response.NOT_FOUND, "影片不存在");
                }
                return Response.ok(details(id, r));
            }
        });

        // MOVIE_WANTSEE POST (filmResourcesId, content, ifSync, id | pageId) → MovieWHContent / MoviedetailRecommendEntity
        Backend.route("POST", API + "/film/wantToWatchContent", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String film = r.param("filmResourcesId", "");
                if (!FILMS.containsKey(film)) {
                    return Response.error(Response.BAD_PARAM, "影片不存在");
                }
                String content = r.param("content", "");
                if (content.length() > MAX_TEXT) {
                    return Response.error(Response.BAD_PARAM, "内容不能超过" + MAX_TEXT + "字");
                }
                if (!marksOf(r.user.id, film, SEEN).isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "此电影已标记为已看，请删除所有已看标记后，方可标记为想看");
                }
                Mark m = markById(r.param("id", ""), r.user.id);
                if (m == null) {
                    List<Mark> wants = marksOf(r.user.id, film, WANT);
                    m = wants.isEmpty() ? newMark(r.user.id, film, WANT) : wants.get(0);
                }
                if (r.params.containsKey("content")) {
                    m.content = content;
                }
                JSONObject o = details(film, r);
                o.put("content", markJson(m));
                return Response.ok(o);
            }
        });

        // MOVIE_WANTSEE DELETE (id) → BaseResponseData
        Backend.route("DELETE", API + "/film/wantToWatchContent", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Mark m = markById(r.param("id", ""), r.user.id);
                if (m == null || m.type != WANT) {
                    return Response.error(Response.NOT_FOUND, "想看记录不存在");
                }
                MARKS.remove(m);
                return Response.okMsg("已删除想看");
            }
        });

        // MOVIE_HAVESEE GET (filmResourcesId) → MovieHaveseeListEntity: my seen entries of the film, newest first
        Backend.route("GET", API + "/film/watchedContent", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONArray list = new JSONArray();
                for (Mark m : newestFirst(marksOf(r.user.id, r.param("filmResourcesId", ""), SEEN))) {
                    list.add(markJson(m));
                }
                JSONObject o = new JSONObject(true);
                o.put("contentList", list);
                return Response.ok(o);
            }
        });

        // MOVIE_HAVESEE POST (filmResourcesId, content, ifSync, id, location, rating, watchN, watchDate) → MovieWHContent
        Backend.route("POST", API + "/film/watchedContent", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String film = r.param("filmResourcesId", "");
                if (!FILMS.containsKey(film)) {
                    return Response.error(Response.BAD_PARAM, "影片不存在");
                }
                String content = r.param("content", "");
                if (content.length() > MAX_TEXT) {
                    return Response.error(Response.BAD_PARAM, "内容不能超过" + MAX_TEXT + "字");
                }
                int rating;
                int watchN;
                long watchDate;
                try {
                    rating = Integer.parseInt(r.param("rating", "0").trim());
                } catch (NumberFormatException e) {
                    rating = -1;
                }
                if (rating < 0 || rating > 10) {
                    return Response.error(Response.BAD_PARAM, "评分应在0到10分之间");
                }
                try {
                    watchN = Integer.parseInt(r.param("watchN", "1").trim());
                } catch (NumberFormatException e) {
                    watchN = 0;
                }
                if (watchN < 1) {
                    return Response.error(Response.BAD_PARAM, "观看次数无效");
                }
                String date = r.param("watchDate", "");
                if (date.isEmpty()) {
                    watchDate = startOfToday();
                } else {
                    watchDate = parseDate(date);
                    if (watchDate < 0) {
                        return Response.error(Response.BAD_PARAM, "观看日期无效");
                    }
                    if (watchDate > startOfToday()) {
                        return Response.error(Response.BAD_PARAM, "观看日期不能晚于今天");
                    }
                }
                Mark m;
                String id = r.param("id", "");
                if (!id.isEmpty()) {
                    m = markById(id, r.user.id);
                    if (m == null || m.type != SEEN) {
                        return Response.error(Response.NOT_FOUND, "已看记录不存在");
                    }
                } else {
                    // a film seen is no longer wanted
                    MARKS.removeAll(marksOf(r.user.id, film, WANT));
                    m = newMark(r.user.id, film, SEEN);
                }
                m.content = content;
                m.rating = rating;
                m.watchN = watchN;
                m.watchDate = watchDate;
                m.location = r.param("location", "");
                JSONObject o = details(film, r);
                o.put("content", markJson(m));
                return Response.ok(o);
            }
        });

        // MOVIE_HAVESEE DELETE (id) → MovieWHContent (the removed entry)
        Backend.route("DELETE", API + "/film/watchedContent", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Mark m = markById(r.param("id", ""), r.user.id);
                if (m == null || m.type != SEEN) {
                    return Response.error(Response.NOT_FOUND, "已看记录不存在");
                }
                MARKS.remove(m);
                JSONObject o = new JSONObject(true);
                o.put("content", markJson(m));
                o.put("retMsg", "删除成功");
                return Response.ok(o);
            }
        });

        // ARTILCE_MOVIE_COLLECT_DELETE (filmResourcesId): drops all my marks of the film → MoviedetailRecommendEntity
        Backend.route("DELETE", API + "/article/collectMovies", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String film = r.param("filmResourcesId", "");
                if (!FILMS.containsKey(film)) {
                    return Response.error(Response.BAD_PARAM, "影片不存在");
                }
                MARKS.removeAll(marksOf(r.user.id, film, 0));
                return Response.ok(details(film, r));
            }
        });

        // MOVIELIST_WANT / MOVIELIST_SEE GET (userid, lastId, count, pageId) → MovieListData; DELETE (filmResourcesId a,b,c, userid)
        listRoutes(API + "/film/userWatch/wantToWatchs", WANT);
        listRoutes(API + "/film/userWatch/watcheds", SEEN);

        // FIND_MOVIEDETAILS_COMMENT_LIST GET (filmResourcesId, count, lastId) → MovieDetailsCommentEntity, newest first
        Backend.route("GET", API + "/comment/film", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<Comment> all = new ArrayList<Comment>();
                for (Comment c : COMMENTS) {
                    if (c.film.equals(r.param("filmResourcesId", ""))) {
                        all.add(0, c);
                    }
                }
                return commentPage(all, r);
            }
        });

        // FIND_MOVIEDETAILS_MARVELLOUS_COMMENT_LIST: the most praised comments first
        Backend.route("GET", API + "/comment/film/remarkable", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<Comment> all = new ArrayList<Comment>();
                for (Comment c : COMMENTS) {
                    if (c.film.equals(r.param("filmResourcesId", "")) && !c.praisers.isEmpty()) {
                        all.add(c);
                    }
                }
                Collections.sort(all, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment a, Comment b) {
                        return b.praisers.size() - a.praisers.size();
                    }
                });
                return commentPage(all, r);
            }
        });

        // FIND_MOVIEDETAILS_COMMENT_LIST POST (content, filmResourcesId, parentid) → CommentReply {commentinfo: Commentlist}
        Backend.route("POST", API + "/comment/film", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String film = r.param("filmResourcesId", "");
                String content = r.param("content", "").trim();
                if (!FILMS.containsKey(film)) {
                    return Response.error(Response.BAD_PARAM, "影片不存在");
                }
                if (content.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "评论内容不能为空");
                }
                if (content.length() > MAX_TEXT) {
                    return Response.error(Response.BAD_PARAM, "评论不能超过" + MAX_TEXT + "字");
                }
                String parent = r.param("parentid", "");
                if (!parent.isEmpty() && comment(parent) == null) {
                    return Response.error(Response.NOT_FOUND, "回复的评论已删除");
                }
                Comment c = new Comment();
                c.id = "fc" + (nextId++);
                c.film = film;
                c.user = r.user.id;
                c.content = content;
                c.parentId = parent.isEmpty() ? null : parent;
                c.time = System.currentTimeMillis();
                COMMENTS.add(c);
                JSONObject o = new JSONObject(true);
                o.put("commentinfo", commentJson(c, r));
                o.put("retMsg", "评论成功");
                return Response.ok(o);
            }
        });

        // FILM_COMMENT_DELETE + "delete/" + id: only the writer deletes
        Backend.route("POST", API + "/comment/film/delete", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Comment c = comment(r.rest);
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                if (!c.user.equals(r.user.id)) {
                    return Response.error(Response.BAD_PARAM, "只能删除自己的评论");
                }
                COMMENTS.remove(c);
                return Response.okMsg("删除评论成功");
            }
        });

        // FILM_COMMENT_DELETE + "report/" + id
        Backend.route("POST", API + "/comment/film/report", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Comment c = comment(r.rest);
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                c.reporters.add(r.user.id);
                return Response.okMsg("举报成功");
            }
        });

        // MOVIEDETAILS_COMMENTS_PRAISE / _CANCELPRAISE (commentId)
        Backend.route("POST", API + "/comment/film/praise", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Comment c = comment(r.param("commentId", ""));
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                c.praisers.add(r.user.id);
                return Response.okMsg("点赞成功");
            }
        });
        Backend.route("POST", API + "/comment/film/cancelPraise", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Comment c = comment(r.param("commentId", ""));
                if (c == null) {
                    return Response.error(Response.NOT_FOUND, "评论不存在");
                }
                c.praisers.remove(r.user.id);
                return Response.okMsg("已取消点赞");
            }
        });

        // SAME_INTERESTS_CHECK (filmResourcesId, pageContext) → RecommUserEntity: other users who marked the film, 10 a page
        Backend.route("GET", API + "/film/sameInterests", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String film = r.param("filmResourcesId", "");
                if (!FILMS.containsKey(film)) {
                    return Response.error(Response.BAD_PARAM, "影片不存在");
                }
                // each user once, with the note of their latest mark
                Map<String, Mark> byUser = new LinkedHashMap<String, Mark>();
                for (Mark m : newestFirst(MARKS)) {
                    if (m.film.equals(film) && (r.user == null || !m.user.equals(r.user.id)) && !byUser.containsKey(m.user)
                            && Store.userById(m.user) != null) {
                        byUser.put(m.user, m);
                    }
                }
                int page = Math.max(1, r.intParam("pageContext", 1));
                int size = 10;
                List<Mark> all = new ArrayList<Mark>(byUser.values());
                JSONArray list = new JSONArray();
                for (Mark m : Store.page(all, (page - 1) * size, size)) {
                    Store.User u = Store.userById(m.user);
                    JSONObject writer = new JSONObject(true);
                    writer.put("id", u.id);
                    writer.put("nickname", u.nickname);
                    writer.put("headImgUrl", r.abs(u.headImgUrl));
                    writer.put("isAttention", "0");
                    JSONObject o = new JSONObject(true);
                    o.put("recommend", m.content);
                    o.put("nickname", u.nickname);
                    o.put("headImgUrl", r.abs(u.headImgUrl));
                    o.put("signature", u.signature);
                    o.put("writerInfo", writer);
                    list.add(o);
                }
                JSONObject o = new JSONObject(true);
                o.put("filmSameInterestsList", list);
                o.put("totalCount", all.size());
                o.put("currentPageContext", page);
                o.put("pageContext", String.valueOf(page));
                o.put("canLoadMore", page * size < all.size() ? "1" : "0");
                return Response.ok(o);
            }
        });

        // PERSON_DETAILS + id → PersonDetailRecommendEntity {shareInfo, _source{hits[{_id, _source{…, works}}]}}
        Backend.route("GET", API + "/celebrity", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String id = r.rest.isEmpty() ? r.param("id", "") : r.rest;
                JSONObject p = PERSONS.get(id);
                if (p == null) {
                    return Response.error(Response.NOT_FOUND, "影人不存在");
                }
                return Response.ok(personJson(p, r));
            }
        });

        // MOVIE_HOT_LIST (containerId, pageContext) → MovieHotEntity, 10 a page
        Backend.route("GET", API + "/recommendMovie/content", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject list = HOT_LISTS.get(r.param("containerId", ""));
                if (list == null) {
                    return Response.error(Response.NOT_FOUND, "片单不存在");
                }
                int page = Math.max(1, r.intParam("pageContext", 1));
                int size = 10;
                List<Object> films = list.getJSONArray("films");
                JSONArray content = new JSONArray();
                for (Object id : Store.page(films, (page - 1) * size, size)) {
                    content.add(movieinfoJson((String) id, r));
                }
                JSONObject container = new JSONObject(true);
                container.put("id", list.getString("id"));
                container.put("type", list.getString("type"));
                container.put("title", list.getString("title"));
                container.put("logo", r.abs(list.getString("logo")));
                container.put("logo2", r.abs(list.getString("logo")));
                container.put("movieCount", films.size());
                container.put("shareInfo", share(list.getString("title"), "一份片单", r.base() + "/share/list/" + list.getString("id"), list.getString("logo"), r));
                JSONObject o = new JSONObject(true);
                o.put("container", container);
                o.put("contentList", content);
                o.put("currentPageContext", page);
                o.put("canLoadMore", page * size < films.size() ? "1" : "0");
                return Response.ok(o);
            }
        });

        // DB_USER_LIST_UPLOAD_SERVICE (movieJson {"watcheds":{"movieIds":"a,b"},"wantToWatchs":{"movieIds":"c"}})
        Backend.route("POST", "/uread/api/film/userWatch/importDoubanMovies", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject json;
                try {
                    json = JSON.parseObject(r.param("movieJson", ""));
                } catch (Exception e) {
                    json = null;
                }
                if (json == null) {
                    return Response.error(Response.BAD_PARAM, "导入数据格式错误");
                }
                int imported = 0;
                for (String id : ids(json, "watcheds")) {
                    if (FILMS.containsKey(id) && marksOf(r.user.id, id, SEEN).isEmpty()) {
                        MARKS.removeAll(marksOf(r.user.id, id, WANT));
                        Mark m = newMark(r.user.id, id, SEEN);
                        m.watchN = 1;
                        m.watchDate = startOfToday();
                        imported++;
                    }
                }
                for (String id : ids(json, "wantToWatchs")) {
                    if (FILMS.containsKey(id) && marksOf(r.user.id, id, 0).isEmpty()) {
                        newMark(r.user.id, id, WANT);
                        imported++;
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("total", imported);
                o.put("retMsg", "导入成功");
                return Response.ok(o);
            }
        });
    }

    static synchronized void load() {
        FILMS.clear();
        PERSONS.clear();
        HOT_LISTS.clear();
        COMMENTS.clear();
        MARKS.clear();
        nextId = 1000;
        JSONObject data;
        try {
            data = JSON.parseObject(Store.text("film_movies.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Object o : data.getJSONArray("persons")) {
            PERSONS.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : data.getJSONArray("films")) {
            FILMS.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : data.getJSONArray("hotLists")) {
            HOT_LISTS.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : data.getJSONArray("comments")) {
            JSONObject j = (JSONObject) o;
            Comment c = new Comment();
            c.id = j.getString("id");
            c.film = j.getString("film");
            c.user = j.getString("user");
            c.content = j.getString("content");
            c.time = parseTime(j.getString("time"));
            for (Object p : j.getJSONArray("praisers")) {
                c.praisers.add((String) p);
            }
            COMMENTS.add(c);
        }
        for (Object o : data.getJSONArray("marks")) {
            JSONObject j = (JSONObject) o;
            Mark m = newMark(j.getString("user"), j.getString("film"), j.getIntValue("type"));
            m.content = j.getString("content");
            m.rating = j.getIntValue("rating");
            m.watchN = j.getIntValue("watchN");
            m.watchDate = j.getString("watchDate").isEmpty() ? 0 : parseDate(j.getString("watchDate"));
            m.location = j.getString("location");
        }
    }

    // ---- state helpers (also for other areas' routes) ----

    /** The user's marks of a film of a type (0 = both), oldest first. */
    public static List<Mark> marksOf(String user, String film, int type) {
        List<Mark> out = new ArrayList<Mark>();
        for (Mark m : MARKS) {
            if (m.user.equals(user) && (film == null || m.film.equals(film)) && (type == 0 || m.type == type)) {
                out.add(m);
            }
        }
        return out;
    }

    /** "1" when the user (may be null) wants to see the film. */
    public static String isWant(Store.User u, String film) {
        return u != null && !marksOf(u.id, film, WANT).isEmpty() ? "1" : "0";
    }

    /** "1" when the user (may be null) has seen the film. */
    public static String isSeen(Store.User u, String film) {
        return u != null && !marksOf(u.id, film, SEEN).isEmpty() ? "1" : "0";
    }

    private static Mark newMark(String user, String film, int type) {
        Mark m = new Mark();
        m.id = "m" + (nextId++);
        m.user = user;
        m.film = film;
        m.type = type;
        m.createDate = System.currentTimeMillis();
        MARKS.add(m);
        return m;
    }

    private static Mark markById(String id, String user) {
        for (Mark m : MARKS) {
            if (m.id.equals(id) && m.user.equals(user)) {
                return m;
            }
        }
        return null;
    }

    private static List<Mark> newestFirst(List<Mark> marks) {
        List<Mark> out = new ArrayList<Mark>(marks);
        Collections.reverse(out);
        return out;
    }

    private static Comment comment(String id) {
        for (Comment c : COMMENTS) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    // ---- JSON shapes ----

    /** moviedetailsbean.MovieInfo: {_id, id, title, isCollect, posters, has_video, _source}; isCollect "1" when the session user marked the film. */
    public static JSONObject movieInfoJson(String id, Request r) {
        JSONObject f = FILMS.get(id);
        JSONObject o = new JSONObject(true);
        o.put("_id", id);
        o.put("id", id);
        o.put("title", f.getString("title"));
        o.put("isCollect", r.user != null && !marksOf(r.user.id, id, 0).isEmpty() ? "1" : "0");
        o.put("has_video", !f.getJSONArray("videos").isEmpty());
        o.put("posters", posters(f, r));
        o.put("_source", sourceJson(f, r));
        return o;
    }

    /** entity.Movieinfo (recommend and hot lists). */
    public static JSONObject movieinfoJson(String id, Request r) {
        JSONObject f = FILMS.get(id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("_id", id);
        o.put("title", f.getString("title"));
        o.put("year", f.getString("year"));
        o.put("countries", f.getJSONArray("countries"));
        o.put("castNames", names(f.getJSONArray("casts")));
        o.put("directorNames", names(f.getJSONArray("directors")));
        o.put("casts", people(f.getJSONArray("casts"), false, r));
        o.put("directors", people(f.getJSONArray("directors"), true, r));
        o.put("has_video", !f.getJSONArray("videos").isEmpty());
        o.put("rating", rating(f));
        o.put("posters", posters(f, r));
        o.put("_source", sourceJson(f, r));
        return o;
    }

    /** entity.FilmResource (feeds and lists). */
    public static JSONObject filmResourceJson(String id, Request r) {
        JSONObject f = FILMS.get(id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", f.getString("title"));
        o.put("year", f.getString("year"));
        o.put("countries", f.getJSONArray("countries"));
        o.put("castNames", names(f.getJSONArray("casts")));
        o.put("directorNames", names(f.getJSONArray("directors")));
        o.put("has_video", !f.getJSONArray("videos").isEmpty());
        o.put("rating", rating(f));
        o.put("posters", posters(f, r));
        o.put("images", posters(f, r));
        JSONArray casts = new JSONArray();
        for (Object p : f.getJSONArray("casts")) {
            JSONObject n = new JSONObject();
            n.put("name", PERSONS.get(p).getString("name"));
            casts.add(n);
        }
        JSONArray directors = new JSONArray();
        for (Object p : f.getJSONArray("directors")) {
            JSONObject n = new JSONObject();
            n.put("name", PERSONS.get(p).getString("name"));
            directors.add(n);
        }
        o.put("casts", casts);
        o.put("directors", directors);
        return o;
    }

    private static JSONObject sourceJson(JSONObject f, Request r) {
        JSONObject s = new JSONObject(true);
        s.put("id", f.getString("id"));
        s.put("title", f.getString("title"));
        s.put("original_title", f.getString("original_title"));
        s.put("summary", f.getString("summary"));
        s.put("year", f.getString("year"));
        s.put("genres", f.getJSONArray("genres"));
        s.put("countries", f.getJSONArray("countries"));
        s.put("durations", f.getJSONArray("durations"));
        s.put("pubdates", f.getJSONArray("pubdates"));
        s.put("castNames", names(f.getJSONArray("casts")));
        s.put("directorNames", names(f.getJSONArray("directors")));
        s.put("rating", rating(f));
        s.put("posters", posters(f, r));
        s.put("images", posters(f, r));
        s.put("casts", people(f.getJSONArray("casts"), false, r));
        s.put("directors", people(f.getJSONArray("directors"), true, r));
        s.put("trailers", clips(f.getJSONArray("trailers"), r));
        s.put("bloopers", clips(f.getJSONArray("bloopers"), r));
        JSONArray stills = new JSONArray();
        for (Object u : f.getJSONArray("stills")) {
            stills.add(r.abs((String) u));
        }
        s.put("stage_photos", stills);
        s.put("still_urls", stills);
        JSONArray videos = new JSONArray();
        for (Object o : f.getJSONArray("videos")) {
            JSONObject v = (JSONObject) o;
            JSONObject src = new JSONObject(true);
            src.put("name", v.getString("name"));
            src.put("pic", r.abs(v.getString("pic")));
            JSONObject vs = new JSONObject(true);
            vs.put("source", src);
            vs.put("sample_link", r.abs(v.getString("sample_link")));
            vs.put("need_pay", v.getBooleanValue("need_pay"));
            videos.add(vs);
        }
        s.put("has_video", !videos.isEmpty());
        s.put("videos", videos);
        return s;
    }

    private static JSONObject posters(JSONObject f, Request r) {
        JSONObject p = new JSONObject(true);
        p.put("large", r.abs(f.getString("poster")));
        p.put("medium", r.abs(f.getString("poster")));
        p.put("small", r.abs(f.getString("poster")));
        return p;
    }

    private static JSONObject rating(JSONObject f) {
        JSONObject o = new JSONObject();
        o.put("average", f.getString("rating"));
        return o;
    }

    private static String names(JSONArray ids) {
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            sb.append(PERSONS.get(id).getString("name"));
        }
        return sb.toString();
    }

    /** BaseDirectors items {id, name, avatar_photos{large}}. */
    private static JSONArray people(JSONArray ids, boolean directors, Request r) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            JSONObject p = PERSONS.get(id);
            JSONObject o = new JSONObject(true);
            o.put("id", p.getString("id"));
            o.put("name", p.getString("name"));
            JSONObject avatar = new JSONObject();
            avatar.put("large", r.abs(p.getString("avatar")));
            o.put("avatar_photos", avatar);
            out.add(o);
        }
        return out;
    }

    private static JSONArray clips(JSONArray clips, Request r) {
        JSONArray out = new JSONArray();
        for (Object o : clips) {
            JSONObject c = (JSONObject) o;
            JSONObject t = new JSONObject(true);
            t.put("title", c.getString("title"));
            t.put("resource_url", r.abs(c.getString("resource_url")));
            t.put("small", r.abs(c.getString("small")));
            t.put("medium", r.abs(c.getString("medium")));
            out.add(t);
        }
        return out;
    }

    private static JSONObject share(String title, String content, String url, String image, Request r) {
        JSONObject o = new JSONObject(true);
        o.put("title", title);
        o.put("content", content);
        o.put("url", url);
        o.put("image", r.abs(image));
        o.put("imageUrlSrc", r.abs(image));
        return o;
    }

    /** MoviedetailRecommendEntity fields for the film as the session user sees it. */
    static JSONObject details(String id, Request r) {
        JSONObject f = FILMS.get(id);
        JSONObject o = new JSONObject(true);
        o.put("isWantToWatch", isWant(r.user, id));
        o.put("isWatched", isSeen(r.user, id));
        o.put("shareUrl", share(f.getString("title"), f.getString("summary"), r.base() + "/share/film/" + id, f.getString("poster"), r));
        o.put("movieInfo", movieInfoJson(id, r));
        JSONArray contents = new JSONArray();
        if (r.user != null) {
            // the want note first, then the seen entries newest first
            for (Mark m : marksOf(r.user.id, id, WANT)) {
                contents.add(markJson(m));
            }
            for (Mark m : newestFirst(marksOf(r.user.id, id, SEEN))) {
                contents.add(markJson(m));
            }
        }
        o.put("contentList", contents);
        JSONArray articles = new JSONArray();
        for (Object a : f.getJSONArray("articles")) {
            JSONObject art = (JSONObject) a;
            JSONObject b = new JSONObject(true);
            b.put("id", art.getString("id"));
            b.put("title", art.getString("title"));
            b.put("imgUrl", r.abs(art.getString("imgUrl")));
            b.put("gifImgUrl", "");
            b.put("pubDate", String.valueOf(parseTime(art.getString("pubDate")) / 1000));
            b.put("type", "1");
            articles.add(b);
        }
        o.put("relationArticle", articles);
        return o;
    }

    /** ContentList {id, content, type, rating, watchN, watchDate, location, createDate, filmResourcesId, filmResourcesTitle}; times in seconds, as the app reads them. */
    static JSONObject markJson(Mark m) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("content", m.content);
        o.put("type", m.type);
        o.put("rating", m.rating);
        o.put("watchN", m.watchN);
        o.put("watchDate", m.watchDate / 1000);
        o.put("location", m.location);
        o.put("createDate", m.createDate / 1000);
        o.put("filmResourcesId", m.film);
        o.put("filmResourcesTitle", FILMS.get(m.film).getString("title"));
        return o;
    }

    /** Commentlist {commentinfo, ispraise, userinfo, replyuserinfo}. */
    private static JSONObject commentJson(Comment c, Request r) {
        JSONObject info = new JSONObject(true);
        info.put("commentid", c.id);
        info.put("content", c.content);
        info.put("commenttime", String.valueOf(c.time / 1000));
        info.put("praisenum", String.valueOf(c.praisers.size()));
        int replies = 0;
        for (Comment x : COMMENTS) {
            if (c.id.equals(x.parentId)) {
                replies++;
            }
        }
        info.put("replynum", String.valueOf(replies));
        info.put("parentid", c.parentId == null ? "" : c.parentId);
        info.put("filmresourcesid", c.film);
        info.put("title", FILMS.get(c.film).getString("title"));
        JSONObject o = new JSONObject(true);
        o.put("commentinfo", info);
        o.put("ispraise", r.user != null && c.praisers.contains(r.user.id) ? "1" : "0");
        Store.User u = Store.userById(c.user);
        JSONObject ui = new JSONObject(true);
        ui.put("id", c.user);
        ui.put("nickname", u == null ? "" : u.nickname);
        ui.put("headimgurl", u == null ? "" : r.abs(u.headImgUrl));
        o.put("userinfo", ui);
        if (c.parentId != null) {
            Comment p = comment(c.parentId);
            if (p != null) {
                Store.User pu = Store.userById(p.user);
                JSONObject reply = new JSONObject(true);
                reply.put("nickname", pu == null ? "" : pu.nickname);
                reply.put("replyusercomment", p.content);
                o.put("replyuserinfo", reply);
            }
        }
        return o;
    }

    /** A page of comments after lastId (count, default 20) as MovieDetailsCommentEntity. */
    private static Response commentPage(List<Comment> all, Request r) {
        int start = 0;
        String lastId = r.param("lastId", "");
        if (!lastId.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id.equals(lastId)) {
                    start = i + 1;
                }
            }
        }
        int count = r.intParam("count", 20);
        List<Comment> page = Store.page(all, start, count);
        JSONArray list = new JSONArray();
        for (Comment c : page) {
            list.add(commentJson(c, r));
        }
        JSONObject o = new JSONObject(true);
        o.put("commentlist", list);
        o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1).id);
        o.put("canloadmore", start + page.size() < all.size() ? "1" : "0");
        o.put("totalcount", all.size());
        o.put("currentpagecontext", count == 0 ? 1 : start / count + 1);
        return Response.ok(o);
    }

    /** GET: the user's films of a type as MovieListData; DELETE: drops my marks of that type for the films. */
    private static void listRoutes(String path, final int type) {
        Backend.route("GET", path, false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String userId = r.param("userid", r.user == null ? "" : r.user.id);
                if (Store.userById(userId) == null) {
                    return Response.error(Response.NOT_FOUND, "用户不存在");
                }
                // one row a film, the latest marked first
                List<String> films = new ArrayList<String>();
                for (Mark m : newestFirst(marksOf(userId, null, type))) {
                    if (!films.contains(m.film)) {
                        films.add(m.film);
                    }
                }
                int start = 0;
                String lastId = r.param("lastId", "");
                if (!lastId.isEmpty()) {
                    start = films.indexOf(lastId) + 1;
                }
                int count = Math.max(1, r.intParam("count", 20));
                List<String> page = Store.page(films, start, count);
                JSONArray rows = new JSONArray();
                for (String film : page) {
                    JSONObject row = new JSONObject(true);
                    row.put("filmResourcesId", film);
                    row.put("filmResourcesTitle", FILMS.get(film).getString("title"));
                    row.put("userid", userId);
                    row.put("filmResources", filmResourceJson(film, r));
                    rows.add(row);
                }
                JSONObject o = new JSONObject(true);
                o.put("filmResourcesList", rows);
                o.put("totalCount", films.size());
                o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1));
                o.put("canLoadMore", start + page.size() < films.size() ? "1" : "0");
                o.put("currentPageContext", start / count + 1);
                if (films.isEmpty()) {
                    // an empty list comes with films to start from
                    JSONArray movies = new JSONArray();
                    for (String id : FILMS.keySet()) {
                        if (marksOf(userId, id, 0).isEmpty()) {
                            movies.add(movieinfoJson(id, r));
                        }
                    }
                    JSONObject rec = new JSONObject(true);
                    rec.put("title", "大家都在看");
                    rec.put("movieInfo", movies);
                    JSONArray recs = new JSONArray();
                    recs.add(rec);
                    o.put("recommendMovieList", recs);
                    // and the most praised film post of another user to read
                    FindRoutes.Post featured = null;
                    for (FindRoutes.Post p : FindRoutes.POSTS.values()) {
                        if (!p.writerId.equals(userId) && (featured == null || p.praisers.size() > featured.praisers.size())) {
                            featured = p;
                        }
                    }
                    JSONArray posts = new JSONArray();
                    if (featured != null) {
                        posts.add(FindRoutes.postJson(featured, r));
                    }
                    o.put("recommendsList", posts);
                }
                return Response.ok(o);
            }
        });
        Backend.route("DELETE", path, true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String userId = r.param("userid", r.user.id);
                if (!userId.equals(r.user.id)) {
                    return Response.error(Response.BAD_PARAM, "只能修改自己的片单");
                }
                String ids = r.param("filmResourcesId", "");
                if (ids.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请选择要删除的影片");
                }
                int removed = 0;
                for (String id : ids.split(",")) {
                    List<Mark> marks = marksOf(r.user.id, id.trim(), type);
                    removed += marks.size();
                    MARKS.removeAll(marks);
                }
                if (removed == 0) {
                    return Response.error(Response.NOT_FOUND, "片单中没有这些影片");
                }
                return Response.okMsg("删除成功");
            }
        });
    }

    /** PersonDetailRecommendEntity {shareInfo, _source{hits[{_id, _source{name, name_en, summary, avatar_photos, photos, aliyun_photos, works}}]}}. */
    private static JSONObject personJson(JSONObject p, Request r) {
        JSONObject src = new JSONObject(true);
        src.put("name", p.getString("name"));
        src.put("name_en", p.getString("name_en"));
        src.put("summary", p.getString("summary"));
        JSONObject avatar = new JSONObject();
        avatar.put("large", r.abs(p.getString("avatar")));
        src.put("avatar_photos", avatar);
        JSONArray photos = new JSONArray();
        for (Object u : p.getJSONArray("photos")) {
            photos.add(r.abs((String) u));
        }
        src.put("photos", photos);
        src.put("aliyun_photos", photos);
        JSONArray works = new JSONArray();
        for (JSONObject f : FILMS.values()) {
            if (f.getJSONArray("casts").contains(p.getString("id")) || f.getJSONArray("directors").contains(p.getString("id"))) {
                JSONObject subject = new JSONObject(true);
                subject.put("esid", f.getString("id"));
                subject.put("title", f.getString("title"));
                subject.put("posters", posters(f, r));
                JSONObject w = new JSONObject();
                w.put("subject", subject);
                works.add(w);
            }
        }
        src.put("works", works);
        JSONObject hit = new JSONObject(true);
        hit.put("_id", p.getString("id"));
        hit.put("_source", src);
        JSONArray hits = new JSONArray();
        hits.add(hit);
        JSONObject source = new JSONObject();
        source.put("hits", hits);
        JSONObject o = new JSONObject(true);
        o.put("shareInfo", share(p.getString("name"), p.getString("summary"), r.base() + "/share/celebrity/" + p.getString("id"), p.getString("avatar"), r));
        o.put("_source", source);
        return o;
    }

    private static List<String> ids(JSONObject json, String key) {
        JSONObject part = json.getJSONObject(key);
        String ids = part == null ? null : part.getString("movieIds");
        if (ids == null || ids.trim().isEmpty()) {
            return new ArrayList<String>();
        }
        return Arrays.asList(ids.trim().split("\\s*,\\s*"));
    }

    // ---- dates ----

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "2024.3.5" (as the seen page writes it) or "2024-03-05" → local midnight ms, or -1. */
    static long parseDate(String s) {
        String[] parts = s.trim().split("[.\\-/]");
        if (parts.length != 3) {
            return -1;
        }
        try {
            int y = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            Calendar c = Calendar.getInstance();
            c.setLenient(false);
            c.clear();
            c.set(y, m - 1, d);
            return c.getTimeInMillis();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
