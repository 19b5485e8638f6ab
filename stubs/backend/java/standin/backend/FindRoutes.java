// Backend stand-in: the film-post ("find") feed, post details with replies, posting, image-upload token, follows and fans, and the near-me people list, on data/find_posts.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FindRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;

    /** Posts by id, in the order they were created (oldest first). */
    public static final Map<String, Post> POSTS = new LinkedHashMap<String, Post>();
    /** Follows as "fanId>authorId". */
    public static final Set<String> FOLLOWS = new LinkedHashSet<String>();
    /** Last uploaded position per user id. */
    public static final Map<String, JSONObject> POSITIONS = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, JSONObject> SUBJECTS = new LinkedHashMap<String, JSONObject>();
    /** Films by id from film_movies.json (title, poster, rating …), for the filmResources of a post. */
    private static final Map<String, JSONObject> FILMS = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, String> PERSON_NAMES = new LinkedHashMap<String, String>();
    private static int nextId;

    /** One film post. */
    public static class Post {
        public String id;
        public String writerId;
        public long createDate;
        public String filmResourcesId;
        public String recommend;
        public List<String> picUrls = new ArrayList<String>();
        public String subjectId = "";
        public String subjectTitle = "";
        public String location = "";
        public int type;
        public int watchN;
        public float rating;
        public final Set<String> praisers = new LinkedHashSet<String>();
        public final Set<String> reporters = new LinkedHashSet<String>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    /** One reply to a post. */
    public static class Comment {
        public String id;
        public String userId;
        public String content;
        public long createDate;
        public String parentId = "";
        public final Set<String> praisers = new LinkedHashSet<String>();
    }

    public static boolean follows(String fan, String author) {
        return fan != null && author != null && FOLLOWS.contains(fan + ">" + author);
    }

    @Override
    public void register() {
        load();

        // FIND_RECOMMEND (lastId,count) → newest posts; MOVIE_COMMENT_DETAILS/{id} (lastId,count) → one post with its replies
        Backend.route("GET", API + "/filmRecommend", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                if (!r.rest.isEmpty()) {
                    return details(r, r.rest);
                }
                return feedPage(r, newest(), null);
            }
        });
        // FIND_HOT_LIST (lastId,count) → posts by praise+reply count, with the subject list on the first page
        Backend.route("GET", API + "/filmRecommend/hot", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<Post> all = newest();
                Collections.sort(all, new Comparator<Post>() {
                    @Override
                    public int compare(Post a, Post b) {
                        int ha = a.praisers.size() + a.comments.size();
                        int hb = b.praisers.size() + b.comments.size();
                        return ha != hb ? hb - ha : Long.compare(b.createDate, a.createDate);
                    }
                });
                JSONArray subjects = null;
                if (r.param("lastId", "").isEmpty()) {
                    subjects = new JSONArray();
                    for (JSONObject s : SUBJECTS.values()) {
                        JSONObject o = new JSONObject(true);
                        o.put("id", s.getString("id"));
                        o.put("title", s.getString("title"));
                        o.put("logo", r.abs(s.getString("logo")));
                        int n = 0;
                        for (Post p : POSTS.values()) {
                            if (s.getString("id").equals(p.subjectId)) {
                                n++;
                            }
                        }
                        o.put("commentCount", n);
                        subjects.add(o);
                    }
                }
                return feedPage(r, all, subjects);
            }
        });
        // FOLLOW_LIST (lastId,count) → posts by the authors the session user follows
        Backend.route("GET", API + "/filmRecommend/follow", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<Post> mine = new ArrayList<Post>();
                for (Post p : newest()) {
                    if (follows(r.user.id, p.writerId)) {
                        mine.add(p);
                    }
                }
                return feedPage(r, mine, null);
            }
        });
        // FILM_RECOMMEND (filmResourcesId,recommend,picUrls,subjectId,subjectTitle,location) → FilmRecommendResponse
        Backend.route("POST", API + "/filmRecommend", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String filmId = r.param("filmResourcesId", r.param("_id", ""));
                String text = r.param("recommend", "").trim();
                if (filmId.isEmpty() || text.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请选择影片并填写推荐语");
                }
                Post p = new Post();
                p.id = String.valueOf(nextId++);
                p.writerId = r.user.id;
                p.createDate = System.currentTimeMillis() / 1000;
                p.filmResourcesId = filmId;
                p.recommend = text;
                String pics = r.param("picUrls", "");
                if (pics.startsWith("[")) {
                    JSONArray a = JSON.parseArray(pics);
                    for (int i = 0; i < a.size(); i++) {
                        p.picUrls.add(a.getString(i));
                    }
                }
                p.subjectId = r.param("subjectId", "");
                p.subjectTitle = r.param("subjectTitle", "");
                p.location = r.param("location", "");
                POSTS.put(p.id, p);
                JSONObject o = new JSONObject(true);
                o.put("recommendsInfo", postJson(p, r));
                return Response.ok(o);
            }
        });
        // FIND_DELETE + id → deletes one of the session user's posts
        Backend.route("POST", API + "/filmRecommend/delete", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Post p = POSTS.get(r.rest);
                if (p == null) {
                    return Response.error(Response.NOT_FOUND, "内容不存在");
                }
                if (!p.writerId.equals(r.user.id)) {
                    return Response.error(Response.BAD_PARAM, "只能删除自己的内容");
                }
                POSTS.remove(p.id);
                return Response.okMsg("删除成功");
            }
        });
        // FIND_REPORT / MOVIE_COMMENT_REPORT (id) → records the report
        Backend.route("POST", API + "/filmRecommend/report", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Post p = POSTS.get(r.param("id", ""));
                if (p == null) {
                    return Response.error(Response.NOT_FOUND, "内容不存在");
                }
                p.reporters.add(r.user.id);
                return Response.okMsg("举报成功");
            }
        });
        // FIND_PRAISE / FIND_CANCEL_PRAISE (filmRecommendsId or commentId) → praise state of a post
        Backend.route("POST", API + "/filmRecommend/praise", true, praisePost(true));
        Backend.route("POST", API + "/filmRecommend/cancelPraise", true, praisePost(false));
        // MOVIE_COMMENTS (content,filmResourcesId,filmRecommendsId,parentid) → CommentReply
        Backend.route("POST", API + "/comment/filmRecommend", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Post p = POSTS.get(r.param("filmRecommendsId", ""));
                String content = r.param("content", "").trim();
                if (p == null) {
                    return Response.error(Response.NOT_FOUND, "内容不存在");
                }
                if (content.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请输入内容");
                }
                Comment c = new Comment();
                c.id = String.valueOf(nextId++);
                c.userId = r.user.id;
                c.content = content;
                c.createDate = System.currentTimeMillis() / 1000;
                c.parentId = r.param("parentid", "");
                p.comments.add(c);
                JSONObject o = new JSONObject(true);
                o.put("commentInfo", commentJson(p, c, r));
                return Response.ok(o);
            }
        });
        // MOVIE_COMMENT_DELETE + id → deletes the session user's reply
        Backend.route("POST", API + "/comment/filmRecommend/delete", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                for (Post p : POSTS.values()) {
                    for (Comment c : p.comments) {
                        if (c.id.equals(r.rest)) {
                            if (!c.userId.equals(r.user.id) && !p.writerId.equals(r.user.id)) {
                                return Response.error(Response.BAD_PARAM, "只能删除自己的评论");
                            }
                            p.comments.remove(c);
                            return Response.okMsg("删除成功");
                        }
                    }
                }
                return Response.error(Response.NOT_FOUND, "评论不存在");
            }
        });
        // MOVIE_COMMENTS_PRAISE / _CANCELPRAISE (commentId)
        Backend.route("POST", API + "/comment/filmRecommend/praise", true, praiseComment(true));
        Backend.route("POST", API + "/comment/filmRecommend/cancelPraise", true, praiseComment(false));
        // FIND_IMG_POLICY (type,genre) → FilmImgMovieEntity: a short-lived upload key, the bucket and object ids
        Backend.route("POST", API + "/ali/getToken", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject d = new JSONObject(true);
                d.put("accessKeyId", "STS." + Store.digits(12));
                // These three values are random strings made by the stub, not credentials issued
                // by Alibaba Cloud STS, so Alibaba OSS would reject them; the endPoint and
                // ossCdnUrl below point back at this backend's own /oss and /uploads paths rather
                // than at an OSS bucket.
                d.put("accessKeySecret", Store.md5(UUID.randomUUID().toString()));
                d.put("securityToken", Store.md5(r.user.id + System.nanoTime()));
                d.put("bucketName", "qiyu-film");
                d.put("endPoint", r.base() + "/oss");
                d.put("dir", "film/" + r.user.id);
                d.put("ossCdnUrl", r.base() + "/uploads");
                JSONArray ids = new JSONArray();
                for (int i = 0; i < 9; i++) {
                    ids.add(UUID.randomUUID().toString().replace("-", ""));
                }
                d.put("ids", ids);
                JSONObject o = new JSONObject(true);
                o.put("data", d);
                return Response.ok(o);
            }
        });
        // USERHOME_FOCUS (fansid,authorid): the session user follows authorid
        Backend.route("POST", API + "/userFollowAuthor/follow", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String author = r.param("authorid", "");
                if (Store.userById(author) == null) {
                    return Response.error(Response.NO_SUCH_USER, "用户不存在");
                }
                if (author.equals(r.user.id)) {
                    return Response.error(Response.BAD_PARAM, "不能关注自己");
                }
                FOLLOWS.add(r.user.id + ">" + author);
                return Response.okMsg("关注成功");
            }
        });
        // USERHOME_FOCUS_CANCEL (fansid,authorid): the session user stops following authorid
        Backend.route("GET", API + "/userFollowAuthor/delete", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                FOLLOWS.remove(r.user.id + ">" + r.param("authorid", ""));
                return Response.okMsg("已取消关注");
            }
        });
        // MIME_FANS (authorid,logineduserid,count,lastId|pageContext) → FansInfoData
        Backend.route("GET", API + "/userFollowAuthor/fansList", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String author = r.param("authorid", r.user == null ? "" : r.user.id);
                List<String> ids = new ArrayList<String>();
                for (String f : FOLLOWS) {
                    String[] fa = f.split(">");
                    if (fa[1].equals(author)) {
                        ids.add(fa[0]);
                    }
                }
                return peoplePage(r, ids, "fansList", "canloadMore");
            }
        });
        // MIME_FOCUS (fansid,logineduserid,count,lastId|pageContext) → FocusInfoData
        Backend.route("GET", API + "/userFollowAuthor/followList", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String fan = r.param("fansid", r.user == null ? "" : r.user.id);
                List<String> ids = new ArrayList<String>();
                for (String f : FOLLOWS) {
                    String[] fa = f.split(">");
                    if (fa[0].equals(fan)) {
                        ids.add(fa[1]);
                    }
                }
                return peoplePage(r, ids, "followList", "canLoadMore");
            }
        });
        // UPLOAD_POSITION (aoiName,city,latitude,longitude,poiName): the session user's position
        Backend.route("POST", API + "/appUserPosition", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                if (r.param("latitude", "").isEmpty() || r.param("longitude", "").isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "缺少位置");
                }
                JSONObject pos = new JSONObject(true);
                pos.put("userId", r.user.id);
                pos.put("latitude", r.param("latitude"));
                pos.put("longitude", r.param("longitude"));
                pos.put("formattedAddress", r.param("city", "") + r.param("aoiName", r.param("poiName", "")));
                pos.put("lastPositionTime", System.currentTimeMillis() / 1000);
                POSITIONS.put(r.user.id, pos);
                return Response.ok();
            }
        });
        // FANMOVIE_NEAR_LIST (latitude,longitude,sex,count,lastId) → FanMoviePersonNearData, nearest first
        Backend.route("GET", API + "/appUserPosition/list", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                final double lat = parse(r.param("latitude"));
                final double lng = parse(r.param("longitude"));
                String sex = r.param("sex", "");
                List<JSONObject> near = new ArrayList<JSONObject>();
                for (JSONObject pos : POSITIONS.values()) {
                    Store.User u = Store.userById(pos.getString("userId"));
                    if (u == null || u.id.equals(r.user.id) || (!sex.isEmpty() && !sex.equals(u.sex))) {
                        continue;
                    }
                    JSONObject o = new JSONObject(true);
                    o.put("id", u.id);
                    o.put("userId", u.id);
                    o.put("nickname", u.nickname);
                    o.put("sex", u.sex);
                    o.put("signature", u.signature);
                    o.put("headImgUrl", r.abs(u.headImgUrl));
                    o.put("latitude", pos.getString("latitude"));
                    o.put("longitude", pos.getString("longitude"));
                    o.put("formattedAddress", pos.getString("formattedAddress"));
                    o.put("lastPositionTime", pos.getLongValue("lastPositionTime"));
                    o.put("distance", (int) Math.round(metres(lat, lng, parse(pos.getString("latitude")), parse(pos.getString("longitude")))));
                    near.add(o);
                }
                Collections.sort(near, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return a.getIntValue("distance") - b.getIntValue("distance");
                    }
                });
                int start = 0;
                String lastId = r.param("lastId", "");
                for (int i = 0; i < near.size(); i++) {
                    if (near.get(i).getString("id").equals(lastId)) {
                        start = i + 1;
                    }
                }
                int count = r.intParam("count", 20);
                List<JSONObject> page = Store.page(near, start, count);
                for (int i = 0; i < page.size(); i++) {
                    page.get(i).put("rowNo", start + i + 1);
                }
                JSONObject o = new JSONObject(true);
                o.put("appUserPositionList", page);
                o.put("totalCount", near.size());
                o.put("currentPageContext", count == 0 ? 0 : start / count);
                o.put("canLoadMore", start + page.size() < near.size() ? "1" : "0");
                o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1).getString("id"));
                return Response.ok(o);
            }
        });
    }

    private static void load() {
        POSTS.clear();
        FOLLOWS.clear();
        POSITIONS.clear();
        SUBJECTS.clear();
        FILMS.clear();
        PERSON_NAMES.clear();
        nextId = 90001;
        try {
            JSONObject d = JSON.parseObject(Store.text("find_posts.json"));
            JSONArray subjects = d.getJSONArray("subjects");
            for (int i = 0; i < subjects.size(); i++) {
                SUBJECTS.put(subjects.getJSONObject(i).getString("id"), subjects.getJSONObject(i));
            }
            JSONArray posts = d.getJSONArray("posts");
            for (int i = 0; i < posts.size(); i++) {
                JSONObject o = posts.getJSONObject(i);
                Post p = new Post();
                p.id = o.getString("id");
                p.writerId = o.getString("writerId");
                p.createDate = o.getLongValue("createDate");
                p.filmResourcesId = o.getString("filmResourcesId");
                p.recommend = o.getString("recommend");
                p.picUrls.addAll(o.getJSONArray("picUrls").toJavaList(String.class));
                p.subjectId = o.getString("subjectId");
                p.subjectTitle = o.getString("subjectTitle");
                p.location = o.getString("location");
                p.type = o.getIntValue("type");
                p.watchN = o.getIntValue("watchN");
                p.rating = o.getFloatValue("rating");
                p.praisers.addAll(o.getJSONArray("praisers").toJavaList(String.class));
                JSONArray cs = o.getJSONArray("comments");
                for (int j = 0; j < cs.size(); j++) {
                    JSONObject co = cs.getJSONObject(j);
                    Comment c = new Comment();
                    c.id = co.getString("id");
                    c.userId = co.getString("userId");
                    c.content = co.getString("content");
                    c.createDate = co.getLongValue("createDate");
                    c.parentId = co.getString("parentId");
                    c.praisers.addAll(co.getJSONArray("praisers").toJavaList(String.class));
                    p.comments.add(c);
                }
                POSTS.put(p.id, p);
            }
            JSONArray follows = d.getJSONArray("follows");
            for (int i = 0; i < follows.size(); i++) {
                FOLLOWS.add(follows.getJSONObject(i).getString("fan") + ">" + follows.getJSONObject(i).getString("author"));
            }
            JSONArray positions = d.getJSONArray("positions");
            for (int i = 0; i < positions.size(); i++) {
                POSITIONS.put(positions.getJSONObject(i).getString("userId"), positions.getJSONObject(i));
            }
            byte[] films = Backend.readData("film_movies.json");
            if (films != null) {
                JSONObject f = JSON.parseObject(new String(films, "UTF-8"));
                JSONArray persons = f.getJSONArray("persons");
                for (int i = 0; persons != null && i < persons.size(); i++) {
                    PERSON_NAMES.put(persons.getJSONObject(i).getString("id"), persons.getJSONObject(i).getString("name"));
                }
                JSONArray list = f.getJSONArray("films");
                for (int i = 0; list != null && i < list.size(); i++) {
                    FILMS.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** All posts, newest first. */
    private static List<Post> newest() {
        List<Post> all = new ArrayList<Post>(POSTS.values());
        // posts of the same second: the later one first
        Collections.reverse(all);
        Collections.sort(all, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare(b.createDate, a.createDate);
            }
        });
        return all;
    }

    /** A FindRecommendResponse / FindFollowerResponse page after the post lastId. */
    private static Response feedPage(Request r, List<Post> all, JSONArray subjects) {
        int start = 0;
        String lastId = r.param("lastId", "");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id.equals(lastId)) {
                start = i + 1;
            }
        }
        int count = r.intParam("count", 20);
        List<Post> page = Store.page(all, start, count);
        JSONArray list = new JSONArray();
        for (Post p : page) {
            list.add(postJson(p, r));
        }
        JSONObject o = new JSONObject(true);
        o.put("recommendsList", list);
        if (subjects != null) {
            o.put("subjectList", subjects);
        }
        o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1).id);
        o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
        o.put("currentPageContext", count == 0 ? 0 : start / count);
        o.put("totalCount", all.size());
        return Response.ok(o);
    }

    /** A post as FindFeedItem reads it, seen by the session user. */
    static JSONObject postJson(Post p, Request r) {
        String me = r.user == null ? null : r.user.id;
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("createDate", p.createDate);
        o.put("recommend", p.recommend);
        JSONArray pics = new JSONArray();
        for (String u : p.picUrls) {
            pics.add(r.abs(u));
        }
        o.put("picUrls", pics);
        o.put("subjectId", p.subjectId);
        o.put("subjectTitle", p.subjectTitle);
        o.put("filmResourcesId", p.filmResourcesId);
        o.put("filmResources", filmJson(p.filmResourcesId, r));
        o.put("location", p.location);
        o.put("type", p.type);
        o.put("watchN", p.watchN);
        o.put("rating", p.rating);
        o.put("commentCount", p.comments.size());
        o.put("praiseCount", p.praisers.size());
        o.put("isPraise", me != null && p.praisers.contains(me) ? "1" : "0");
        o.put("writerInfo", writerJson(p.writerId, me, r));
        return o;
    }

    private static JSONObject writerJson(String userId, String me, Request r) {
        Store.User u = Store.userById(userId);
        JSONObject w = new JSONObject(true);
        w.put("id", userId);
        w.put("nickname", u == null ? "" : u.nickname);
        w.put("headImgUrl", u == null ? "" : r.abs(u.headImgUrl));
        w.put("isAttention", follows(me, userId) ? "1" : "0");
        return w;
    }

    /** The film of a post as FilmResource reads it (from film_movies.json), or one with just its id. */
    private static JSONObject filmJson(String id, Request r) {
        JSONObject f = FILMS.get(id);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        if (f == null) {
            return o;
        }
        o.put("title", f.getString("title"));
        o.put("year", f.getString("year"));
        o.put("countries", f.getJSONArray("countries"));
        o.put("castNames", names(f.getJSONArray("casts")));
        o.put("directorNames", names(f.getJSONArray("directors")));
        JSONArray trailers = f.getJSONArray("trailers");
        o.put("has_video", trailers != null && !trailers.isEmpty());
        JSONObject rating = new JSONObject(true);
        rating.put("average", f.getString("rating"));
        o.put("rating", rating);
        JSONObject posters = new JSONObject(true);
        String poster = r.abs(f.getString("poster"));
        posters.put("large", poster);
        posters.put("medium", poster);
        posters.put("small", poster);
        o.put("posters", posters);
        o.put("images", posters);
        return o;
    }

    private static String names(JSONArray ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            String n = PERSON_NAMES.get(ids.getString(i));
            if (n != null) {
                sb.append(sb.length() == 0 ? "" : " / ").append(n);
            }
        }
        return sb.toString();
    }

    /** MovieCommentDetailsEntity: the post, its film and a page of replies (newest first) after lastId. */
    private static Response details(Request r, String id) {
        Post p = POSTS.get(id);
        if (p == null) {
            return Response.error(Response.NOT_FOUND, "内容已删除");
        }
        String me = r.user == null ? null : r.user.id;
        JSONObject fr = new JSONObject(true);
        fr.put("id", p.id);
        fr.put("recommend", p.recommend);
        JSONArray pics = new JSONArray();
        for (String u : p.picUrls) {
            pics.add(r.abs(u));
        }
        fr.put("picUrls", pics);
        fr.put("rating", p.rating);
        fr.put("watchN", p.watchN);
        fr.put("location", p.location);
        fr.put("type", p.type);
        fr.put("createDate", p.createDate);
        fr.put("commentCount", p.comments.size());
        fr.put("praiseCount", p.praisers.size());
        fr.put("isPraise", me != null && p.praisers.contains(me) ? "1" : "0");
        fr.put("subjectId", p.subjectId);
        fr.put("subjectTitle", p.subjectTitle);
        fr.put("filmResourcesId", p.filmResourcesId);
        fr.put("writerInfo", writerJson(p.writerId, me, r));
        JSONObject film = filmJson(p.filmResourcesId, r);
        JSONObject movie = new JSONObject(true);
        movie.put("_id", p.filmResourcesId);
        movie.put("filmId", p.filmResourcesId);
        movie.put("title", film.getString("title"));
        movie.put("has_video", film.getBooleanValue("has_video"));
        movie.put("posters", film.getJSONObject("posters"));
        movie.put("_source", film);
        List<Comment> all = new ArrayList<Comment>(p.comments);
        Collections.reverse(all);
        int start = 0;
        String lastId = r.param("lastId", "");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id.equals(lastId)) {
                start = i + 1;
            }
        }
        int count = r.intParam("count", 20);
        List<Comment> page = Store.page(all, start, count);
        JSONArray list = new JSONArray();
        for (Comment c : page) {
            list.add(commentJson(p, c, r));
        }
        JSONObject o = new JSONObject(true);
        o.put("filmRecommends", fr);
        o.put("movieInfo", movie);
        o.put("commentList", list);
        o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1).id);
        o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
        o.put("currentPageContext", count == 0 ? 0 : start / count);
        o.put("totalCount", all.size());
        return Response.ok(o);
    }

    /** A reply as moviedetailscommentbean.Commentlist reads it. */
    private static JSONObject commentJson(Post p, Comment c, Request r) {
        String me = r.user == null ? null : r.user.id;
        JSONObject info = new JSONObject(true);
        info.put("commentid", c.id);
        info.put("content", c.content);
        info.put("commenttime", String.valueOf(c.createDate));
        info.put("filmRecommendsid", p.id);
        info.put("filmResourcesid", p.filmResourcesId);
        info.put("parentid", c.parentId);
        info.put("praisenum", String.valueOf(c.praisers.size()));
        int replies = 0;
        for (Comment x : p.comments) {
            if (c.id.equals(x.parentId)) {
                replies++;
            }
        }
        info.put("replynum", String.valueOf(replies));
        JSONObject o = new JSONObject(true);
        o.put("commentinfo", info);
        o.put("isPraise", me != null && c.praisers.contains(me) ? "1" : "0");
        Store.User u = Store.userById(c.userId);
        JSONObject ui = new JSONObject(true);
        ui.put("id", c.userId);
        ui.put("nickname", u == null ? "" : u.nickname);
        ui.put("headImgUrl", u == null ? "" : r.abs(u.headImgUrl));
        ui.put("iswriter", c.userId.equals(p.writerId) ? "1" : "0");
        o.put("userInfo", ui);
        if (c.parentId != null && !c.parentId.isEmpty()) {
            for (Comment x : p.comments) {
                if (x.id.equals(c.parentId)) {
                    Store.User pu = Store.userById(x.userId);
                    JSONObject reply = new JSONObject(true);
                    reply.put("nickname", pu == null ? "" : pu.nickname);
                    reply.put("replyusercomment", x.content);
                    o.put("replyuserinfo", reply);
                }
            }
        }
        return o;
    }

    private static Backend.Handler praisePost(final boolean on) {
        return new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Post p = POSTS.get(r.param("filmRecommendsId", r.param("commentId", r.param("id", ""))));
                if (p == null) {
                    return Response.error(Response.NOT_FOUND, "内容不存在");
                }
                if (on) {
                    p.praisers.add(r.user.id);
                } else {
                    p.praisers.remove(r.user.id);
                }
                return Response.ok();
            }
        };
    }

    private static Backend.Handler praiseComment(final boolean on) {
        return new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String id = r.param("commentId", "");
                for (Post p : POSTS.values()) {
                    for (Comment c : p.comments) {
                        if (c.id.equals(id)) {
                            if (on) {
                                c.praisers.add(r.user.id);
                            } else {
                                c.praisers.remove(r.user.id);
                            }
                            return Response.ok();
                        }
                    }
                }
                return Response.error(Response.NOT_FOUND, "评论不存在");
            }
        };
    }

    /** A FansInfoData / FocusInfoData page of users, after lastId or at page pageContext (1-based). */
    private static Response peoplePage(Request r, List<String> ids, String listKey, String moreKey) {
        int count = r.intParam("count", 20);
        int start = 0;
        String lastId = r.param("lastId", "");
        if (!lastId.isEmpty()) {
            start = ids.indexOf(lastId) + 1;
        } else if (r.param("pageContext") != null) {
            start = Math.max(0, r.intParam("pageContext", 1) - 1) * count;
        }
        List<String> page = Store.page(ids, start, count);
        JSONArray list = new JSONArray();
        for (String id : page) {
            Store.User u = Store.userById(id);
            if (u == null) {
                continue;
            }
            JSONObject ui = new JSONObject(true);
            ui.put("id", u.id);
            ui.put("nickname", u.nickname);
            ui.put("headImgUrl", r.abs(u.headImgUrl));
            ui.put("signature", u.signature);
            JSONObject o = new JSONObject(true);
            o.putAll(ui);
            o.put("userInfo", ui);
            o.put("isAttention", r.user != null && follows(r.user.id, u.id) ? "1" : "0");
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put(listKey, list);
        o.put("lastId", page.isEmpty() ? lastId : page.get(page.size() - 1));
        o.put("totalCount", ids.size());
        o.put(moreKey, start + page.size() < ids.size() ? "1" : "0");
        o.put("currentPageContext", count == 0 ? 1 : start / count + 1);
        return Response.ok(o);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
