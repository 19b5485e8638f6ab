// Backend stand-in: profile routes (profile page with counters, profile editing, user feeds, collections, messages and notices, feedback, share info and share reports).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ProfileRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;
    /** At most this many favourite movies (FixMineHomeFavoriteActivity's limit). */
    static final int MAX_MOVIES = 10;
    /** At most this many profile photos (FixMineHomeGridActivity's limit). */
    static final int MAX_PHOTOS = 8;
    static final int PAGE = 10;

    /** A user's profile extras (the User bean fields live in Store.User). */
    public static class Profile {
        public final List<String> labels = new ArrayList<String>();
        public final List<String> movies = new ArrayList<String>();
        public final List<String> photos = new ArrayList<String>();
        public String constellation = "";
        public int age;
    }

    /** One collected article ("1") or video ("2"). */
    public static class Collect {
        public String id;
        public String user;
        public String key;
        public long time;
    }

    /** One reply message to a user (seeded; film-comment replies are read from FilmRoutes). */
    public static class Message {
        public String id;
        public String to;
        public String from;
        public String subjectType;
        public String subjectId;
        public String contentId;
        public String contentType;
        public String content;
        public long time;
    }

    public static final Map<String, String> LABELS = new LinkedHashMap<String, String>();
    public static final Map<String, Profile> PROFILES = new HashMap<String, Profile>();
    /** Collectable videos ("2:" + id; VideoRoutes fills it); articles ("1:" + id) come from ArticleRoutes. */
    public static final Map<String, JSONObject> COLLECTABLES = new LinkedHashMap<String, JSONObject>();
    public static final List<Collect> COLLECTS = new ArrayList<Collect>();
    public static final List<Message> MESSAGES = new ArrayList<Message>();
    public static final List<JSONObject> NOTICES = new ArrayList<JSONObject>();
    /** Feed ids the owner deleted. */
    public static final Set<String> DELETED_FEEDS = new LinkedHashSet<String>();
    /** Feedback texts received: {user, content, time}. */
    public static final List<JSONObject> FEEDBACK = new ArrayList<JSONObject>();
    /** Share reports received: {user, kind app|content, shareUrl, time}. */
    public static final List<JSONObject> SHARE_REPORTS = new ArrayList<JSONObject>();
    private static JSONObject shareApp;
    private static int nextId;

    @Override
    public void register() {
        load();

        // MINE_HOME_DETAIL / MIME_USERDETAIL (userId) → MineHomeDetailsEntity, with MinePageData's counters
        Backend.route("GET", API + "/user/userDetail", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Store.User u = Store.userById(r.param("userId", ""));
                if (u == null) {
                    return Response.error(Response.NOT_FOUND, "用户不存在");
                }
                JSONObject o = counters(u);
                Profile p = profile(u.id);
                JSONObject info = userInfo(u, r);
                info.put("isAttention", r.user != null && FindRoutes.follows(r.user.id, u.id) ? "1" : "0");
                info.put("constellation", p.constellation);
                info.put("age", p.age);
                JSONArray pics = new JSONArray();
                for (String s : p.photos) {
                    pics.add(r.abs(s));
                }
                info.put("picUrls", pics);
                info.put("urls", pics);
                o.put("userInfo", info);
                o.put("favoriteLabelList", labelList(u.id, false));
                o.put("favoriteMovieList", movieList(u.id));
                o.put("moviesCount", p.movies.size());
                List<JSONObject> feeds = feeds(u, r);
                if (!feeds.isEmpty()) {
                    o.put("feedinfo", feeds.get(0));
                }
                o.put("filmUserWantToWatchList", films(u.id, FilmRoutes.WANT, r));
                o.put("watchedList", films(u.id, FilmRoutes.SEEN, r));
                return Response.ok(o);
            }
        });

        // MIME_FRAGMENT (userId) → MinePageData
        Backend.route("GET", API + "/user/userDetailMore", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Store.User u = Store.userById(r.param("userId", ""));
                if (u == null) {
                    return Response.error(Response.NOT_FOUND, "用户不存在");
                }
                JSONObject o = counters(u);
                o.put("userInfo", userInfo(u, r));
                return Response.ok(o);
            }
        });

        // MIME_SAVE (nickname | signature | sex) and FIX_MINE_HOME_SAVE (sex, birthday, labelIds,
        // movieIds, photo, picUrls) → FixUserInfoBean; only the fields sent change
        Backend.route("POST", API + "/user/editUser", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Store.User u = r.user;
                Profile p = profile(u.id);
                String nickname = r.param("nickname");
                if (nickname != null) {
                    nickname = nickname.trim();
                    if (nickname.isEmpty()) {
                        return Response.error(Response.BAD_PARAM, "昵称不能为空");
                    }
                    if (nickname.length() > 20) {
                        return Response.error(Response.BAD_PARAM, "昵称不能超过20个字");
                    }
                }
                List<String> labels = null;
                if (r.params.containsKey("labelIds")) {
                    labels = split(r.param("labelIds"));
                    for (String l : labels) {
                        if (!LABELS.containsKey(l)) {
                            return Response.error(Response.BAD_PARAM, "兴趣标签不存在");
                        }
                    }
                }
                List<String> movies = null;
                if (r.params.containsKey("movieIds")) {
                    movies = split(r.param("movieIds"));
                    if (movies.size() > MAX_MOVIES) {
                        return Response.error(Response.BAD_PARAM, "最多选择" + MAX_MOVIES + "部电影");
                    }
                    for (String m : movies) {
                        if (!FilmRoutes.FILMS.containsKey(m)) {
                            return Response.error(Response.BAD_PARAM, "影片不存在");
                        }
                    }
                }
                List<String> photos = null;
                if (r.params.containsKey("picUrls")) {
                    photos = new ArrayList<String>();
                    String pics = r.param("picUrls", "");
                    if (!pics.isEmpty()) {
                        try {
                            for (Object x : JSON.parseArray(pics)) {
                                photos.add(String.valueOf(x));
                            }
                        } catch (Exception e) {
                            return Response.error(Response.BAD_PARAM, "图片地址格式错误");
                        }
                    }
                    if (photos.size() > MAX_PHOTOS) {
                        return Response.error(Response.BAD_PARAM, "最多上传" + MAX_PHOTOS + "张照片");
                    }
                }
                String sex = r.param("sex");
                if (sex != null && !sex.isEmpty() && !"0".equals(sex) && !"1".equals(sex)) {
                    return Response.error(Response.BAD_PARAM, "性别错误");
                }
                if (nickname != null) {
                    u.nickname = nickname;
                }
                if (r.param("signature") != null) {
                    u.signature = r.param("signature").trim();
                }
                if (sex != null && !sex.isEmpty()) {
                    u.sex = sex;
                }
                if (r.param("birthday") != null) {
                    u.birthday = r.param("birthday");
                }
                if (labels != null) {
                    p.labels.clear();
                    p.labels.addAll(labels);
                }
                if (movies != null) {
                    p.movies.clear();
                    p.movies.addAll(movies);
                }
                if (photos != null) {
                    p.photos.clear();
                    p.photos.addAll(photos);
                }
                if (!r.param("photo", "").isEmpty()) {
                    u.headImgUrl = r.param("photo");
                }
                JSONObject info = new JSONObject(true);
                info.put("id", u.id);
                info.put("nickname", u.nickname);
                info.put("signature", u.signature);
                info.put("desc", u.desc);
                info.put("sex", u.sex);
                info.put("birthday", u.birthday);
                info.put("headImgUrl", r.abs(u.headImgUrl));
                info.put("headImgMediumUrl", r.abs(u.headImgUrl));
                info.put("headImgMinUrl", r.abs(u.headImgUrl));
                info.put("labelIds", join(p.labels));
                info.put("movieIds", join(p.movies));
                JSONArray pics = new JSONArray();
                for (String s : p.photos) {
                    pics.add(r.abs(s));
                }
                info.put("picUrls", pics.toJSONString());
                JSONObject o = new JSONObject(true);
                o.put("retMsg", "保存成功");
                o.put("userinfo", info);
                return Response.ok(o);
            }
        });

        // MINE_HOME_INTEREST (userId) → InterestDetailData: every label, the user's marked isSelected
        Backend.route("GET", API + "/appUserFavoriteLabel/labelList", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject o = new JSONObject(true);
                o.put("favoriteLabelList", labelList(r.param("userId", ""), true));
                return Response.ok(o);
            }
        });

        // MINE_HOME_FAVORITE_MOVIE (userId) → FavoriteDetailData: the user's favourite movies
        Backend.route("GET", API + "/appUserFavoriteMovie/movieList", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject o = new JSONObject(true);
                o.put("favoriteMovieList", movieList(r.param("userId", "")));
                return Response.ok(o);
            }
        });

        // USER_FEED_LIST (userid, pageContext) → UserFeedResponse: the user's film comments, newest first
        Backend.route("GET", API + "/userFeeds/list", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Store.User u = Store.userById(r.param("userid", ""));
                if (u == null) {
                    return Response.error(Response.NOT_FOUND, "用户不存在");
                }
                List<JSONObject> all = feeds(u, r);
                int pageNo = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                list.addAll(Store.page(all, (pageNo - 1) * PAGE, PAGE));
                JSONObject o = new JSONObject(true);
                o.put("feedsList", list);
                o.put("canLoadMore", pageNo * PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", pageNo);
                return Response.ok(o);
            }
        });

        // FEEDS_DELETE + id: the owner removes one of their feed items
        Backend.route("DELETE", API + "/userFeeds", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String id = r.rest;
                for (JSONObject f : feeds(r.user, r)) {
                    if (f.getString("id").equals(id)) {
                        DELETED_FEEDS.add(id);
                        return Response.okMsg("删除成功");
                    }
                }
                return Response.error(Response.NOT_FOUND, "动态不存在");
            }
        });

        // COLLECT GET (userid, lastId, count) → CollectionInfoData, newest first
        Backend.route("GET", API + "/collect/userCollect", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String user = r.param("userid", r.user.id);
                // articles collected on the article page (ArticleRoutes) join the list
                for (Map.Entry<String, Set<String>> e : ArticleRoutes.COLLECTS.entrySet()) {
                    if (e.getValue().contains(user) && findCollect(user, "1:" + e.getKey()) == null) {
                        addCollect(user, "1:" + e.getKey());
                    }
                }
                List<Collect> all = new ArrayList<Collect>();
                for (Collect c : COLLECTS) {
                    if (c.user.equals(user)) {
                        all.add(0, c);
                    }
                }
                int start = afterCollect(all, r.param("lastId", ""));
                int count = r.intParam("count", 20);
                List<Collect> page = Store.page(all, start, count);
                JSONArray list = new JSONArray();
                for (Collect c : page) {
                    JSONObject obj = collectable(c.key);
                    if (obj == null) {
                        continue;
                    }
                    for (String k : new String[]{"imgUrl", "coverUrl", "videoUrl", "gifImgUrl"}) {
                        if (obj.containsKey(k)) {
                            obj.put(k, r.abs(obj.getString(k)));
                        }
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", c.id);
                    item.put("objectType", c.key.substring(0, c.key.indexOf(':')));
                    item.put("object", obj);
                    list.add(item);
                }
                JSONObject o = new JSONObject(true);
                o.put("userCollectList", list);
                o.put("lastId", page.isEmpty() ? r.param("lastId", "") : page.get(page.size() - 1).id);
                o.put("canLoadMore", start + page.size() < all.size() ? "1" : "0");
                o.put("currentPageContext", start / Math.max(1, count) + 1);
                return Response.ok(o);
            }
        });

        // COLLECT POST (contentId, contentType 1 article / 2 video): collects it once
        Backend.route("POST", API + "/collect/userCollect", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String key = r.param("contentType", "1") + ":" + r.param("contentId", "");
                if (collectable(key) == null) {
                    return Response.error(Response.NOT_FOUND, "内容不存在");
                }
                if (findCollect(r.user.id, key) != null) {
                    return Response.okMsg("已收藏");
                }
                addCollect(r.user.id, key);
                return Response.okMsg("收藏成功");
            }
        });

        // COLLECT DELETE /<contentId1,contentId2,…> (CollectActivity's batch) or (contentId, contentType): the
        // user's own collections only
        Backend.route("DELETE", API + "/collect/userCollect", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<Collect> gone = new ArrayList<Collect>();
                if (!r.rest.isEmpty()) {
                    for (String id : r.rest.split(",")) {
                        for (Collect c : COLLECTS) {
                            if (c.user.equals(r.user.id) && c.key.substring(c.key.indexOf(':') + 1).equals(id.trim())) {
                                gone.add(c);
                            }
                        }
                    }
                } else {
                    String key = r.param("contentType", "1") + ":" + r.param("contentId", "");
                    for (Collect c : COLLECTS) {
                        if (c.user.equals(r.user.id) && c.key.equals(key)) {
                            gone.add(c);
                        }
                    }
                }
                if (gone.isEmpty()) {
                    return Response.error(Response.NOT_FOUND, "收藏不存在");
                }
                COLLECTS.removeAll(gone);
                for (Collect c : gone) {
                    Set<String> users = ArticleRoutes.COLLECTS.get(c.key.substring(c.key.indexOf(':') + 1));
                    if (c.key.startsWith("1:") && users != null) {
                        users.remove(r.user.id);
                    }
                }
                return Response.okMsg("已取消收藏");
            }
        });

        // MIME_MSG (pageContext) → MsgListData: replies to the user, newest first
        Backend.route("GET", API + "/usermsg/usermsgs", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<Message> all = messages(r.user.id);
                int pageNo = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                for (Message m : Store.page(all, (pageNo - 1) * PAGE, PAGE)) {
                    list.add(messageJson(m, r));
                }
                JSONObject o = new JSONObject(true);
                o.put("msgsList", list);
                o.put("canLoadMore", pageNo * PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", pageNo);
                return Response.ok(o);
            }
        });

        // MIME_MSG_NOTICE (pageContext) → MsgListData: system notices, newest first
        Backend.route("GET", API + "/usermsg/sysmsgs", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                List<JSONObject> all = new ArrayList<JSONObject>(NOTICES);
                Collections.reverse(all);
                int pageNo = Math.max(1, r.intParam("pageContext", 1));
                JSONArray list = new JSONArray();
                for (JSONObject n : Store.page(all, (pageNo - 1) * PAGE, PAGE)) {
                    JSONObject content = new JSONObject(true);
                    content.put("msgContentId", n.getString("id"));
                    content.put("msgContent", n.getString("content"));
                    content.put("msgContentType", "4");
                    content.put("msgTime", String.valueOf(parseTime(n.getString("time")) / 1000));
                    JSONObject subject = new JSONObject(true);
                    String id = n.getString("subjectId");
                    subject.put("msgSubjectId", "30".equals(n.getString("subjectType")) ? r.abs(id) : id);
                    subject.put("msgSubjectType", n.getString("subjectType"));
                    subject.put("msgSubjectJumpType", n.getString("jumpType"));
                    subject.put("msgSubjectTitle", n.getString("content"));
                    JSONObject m = new JSONObject(true);
                    m.put("id", n.getString("id"));
                    m.put("msgContentInfo", content);
                    m.put("msgSubjectInfo", subject);
                    list.add(m);
                }
                JSONObject o = new JSONObject(true);
                o.put("msgsList", list);
                o.put("canLoadMore", pageNo * PAGE < all.size() ? "1" : "0");
                o.put("currentPageContext", pageNo);
                return Response.ok(o);
            }
        });

        // MIME_FEEDBACK (content) → BaseResponseData
        Backend.route("POST", API + "/setting/feedback", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String content = r.param("content", "").trim();
                if (content.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请输入内容");
                }
                JSONObject f = new JSONObject(true);
                f.put("user", r.user == null ? null : r.user.id);
                f.put("content", content);
                f.put("time", System.currentTimeMillis());
                FEEDBACK.add(f);
                return Response.okMsg("感谢您的反馈");
            }
        });

        // MIME_SETTING → SettingShareData {shareInfo}: what sharing the app shares
        Backend.route("GET", API + "/setting/shareApp", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject s = new JSONObject(true);
                s.put("title", shareApp.getString("title"));
                s.put("content", shareApp.getString("content"));
                s.put("url", r.abs(shareApp.getString("url")));
                s.put("image", r.abs(shareApp.getString("image")));
                s.put("imageUrlSrc", r.abs(shareApp.getString("image")));
                JSONObject o = new JSONObject(true);
                o.put("shareInfo", s);
                return Response.ok(o);
            }
        });

        // SHARE_REPORT_APP / SHARE_REPORT (shareUrl): a finished share is recorded
        Backend.route("POST", API + "/share", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject s = new JSONObject(true);
                s.put("user", r.user == null ? null : r.user.id);
                s.put("kind", "shareApp".equals(r.rest) ? "app" : "content");
                s.put("shareUrl", r.param("shareUrl", ""));
                s.put("time", System.currentTimeMillis());
                SHARE_REPORTS.add(s);
                return Response.okMsg("分享成功");
            }
        });
    }

    static synchronized void load() {
        LABELS.clear();
        PROFILES.clear();
        COLLECTABLES.clear();
        COLLECTS.clear();
        MESSAGES.clear();
        NOTICES.clear();
        DELETED_FEEDS.clear();
        FEEDBACK.clear();
        SHARE_REPORTS.clear();
        nextId = 1;
        JSONObject d;
        try {
            d = JSON.parseObject(Store.text("profile_data.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Object o : d.getJSONArray("labels")) {
            JSONObject l = (JSONObject) o;
            LABELS.put(l.getString("labelId"), l.getString("labelTitle"));
        }
        JSONObject profiles = d.getJSONObject("profiles");
        for (String id : profiles.keySet()) {
            JSONObject j = profiles.getJSONObject(id);
            Profile p = new Profile();
            p.labels.addAll(j.getJSONArray("labels").toJavaList(String.class));
            p.movies.addAll(j.getJSONArray("movies").toJavaList(String.class));
            p.photos.addAll(j.getJSONArray("photos").toJavaList(String.class));
            p.constellation = j.getString("constellation");
            p.age = j.getIntValue("age");
            PROFILES.put(id, p);
        }
        for (Object o : d.getJSONArray("collects")) {
            JSONObject j = (JSONObject) o;
            Collect c = new Collect();
            c.id = "co" + (nextId++);
            c.user = j.getString("user");
            c.key = j.getString("key");
            c.time = parseTime(j.getString("time"));
            COLLECTS.add(c);
        }
        for (Object o : d.getJSONArray("messages")) {
            JSONObject j = (JSONObject) o;
            Message m = new Message();
            m.id = "ms" + (nextId++);
            m.to = j.getString("to");
            m.from = j.getString("from");
            m.subjectType = j.getString("subjectType");
            m.subjectId = j.getString("subjectId");
            m.contentId = j.getString("contentId");
            m.contentType = j.getString("contentType");
            m.content = j.getString("content");
            m.time = parseTime(j.getString("time"));
            MESSAGES.add(m);
        }
        for (Object o : d.getJSONArray("notices")) {
            NOTICES.add((JSONObject) o);
        }
        shareApp = d.getJSONObject("shareApp");
    }

    public static Profile profile(String userId) {
        Profile p = PROFILES.get(userId);
        if (p == null) {
            p = new Profile();
            PROFILES.put(userId, p);
        }
        return p;
    }

    private static JSONObject counters(Store.User u) {
        int fans = 0;
        int follows = 0;
        for (String f : FindRoutes.FOLLOWS) {
            if (f.endsWith(">" + u.id)) {
                fans++;
            }
            if (f.startsWith(u.id + ">")) {
                follows++;
            }
        }
        int collects = 0;
        for (Collect c : COLLECTS) {
            if (c.user.equals(u.id)) {
                collects++;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("fansCount", fans);
        o.put("followCount", follows);
        o.put("wantToWatchCount", FilmRoutes.marksOf(u.id, null, FilmRoutes.WANT).size());
        o.put("watchedsCount", FilmRoutes.marksOf(u.id, null, FilmRoutes.SEEN).size());
        o.put("userCollectArtCount", collects);
        return o;
    }

    /** MinePageData.UserInfo / MineHomeDetailsEntity.UserInfoEntity common part. */
    private static JSONObject userInfo(Store.User u, Request r) {
        JSONObject info = new JSONObject(true);
        info.put("id", u.id);
        info.put("nickname", u.nickname);
        info.put("headImgUrl", r.abs(u.headImgUrl));
        info.put("headImgMediumUrl", r.abs(u.headImgUrl));
        info.put("headImgMinUrl", r.abs(u.headImgUrl));
        info.put("signature", u.signature);
        info.put("desc", u.desc);
        info.put("sex", u.sex);
        JSONObject score = new JSONObject(true);
        score.put("grade", u.grade());
        score.put("gradeNowMinXP", u.gradeNowMinXP());
        score.put("gradeToNextXP", u.gradeToNextXP());
        score.put("gradeNextMinXP", u.gradeNextMinXP());
        score.put("score", u.score);
        score.put("label", u.label());
        info.put("scoreInfo", score);
        return info;
    }

    private static JSONArray labelList(String userId, boolean all) {
        Profile p = profile(userId);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : LABELS.entrySet()) {
            boolean mine = p.labels.contains(e.getKey());
            if (all || mine) {
                JSONObject l = new JSONObject(true);
                l.put("id", userId + "-" + e.getKey());
                l.put("userId", userId);
                l.put("labelId", e.getKey());
                l.put("labelTitle", e.getValue());
                l.put("isSelected", mine);
                list.add(l);
            }
        }
        return list;
    }

    private static JSONArray movieList(String userId) {
        JSONArray list = new JSONArray();
        for (String id : profile(userId).movies) {
            JSONObject f = FilmRoutes.FILMS.get(id);
            if (f == null) {
                continue;
            }
            JSONObject m = new JSONObject(true);
            m.put("id", id);
            m.put("esId", id);
            m.put("userId", userId);
            m.put("title", f.getString("title"));
            m.put("isSelected", true);
            list.add(m);
        }
        return list;
    }

    private static JSONArray films(String userId, int type, Request r) {
        JSONArray list = new JSONArray();
        List<FilmRoutes.Mark> marks = FilmRoutes.marksOf(userId, null, type);
        for (int i = marks.size() - 1; i >= 0; i--) {
            String film = marks.get(i).film;
            if (FilmRoutes.FILMS.containsKey(film)) {
                list.add(FilmRoutes.filmResourceJson(film, r));
            }
        }
        return list;
    }

    /** The user's feed: their top-level film comments (feedType 6 on content type 10), newest first, less deleted ones. */
    static List<JSONObject> feeds(Store.User u, Request r) {
        List<FilmRoutes.Comment> mine = new ArrayList<FilmRoutes.Comment>();
        for (FilmRoutes.Comment c : FilmRoutes.COMMENTS) {
            if (c.user.equals(u.id) && c.parentId == null && !DELETED_FEEDS.contains("uf" + c.id)
                    && FilmRoutes.FILMS.containsKey(c.film)) {
                mine.add(c);
            }
        }
        Collections.sort(mine, new Comparator<FilmRoutes.Comment>() {
            @Override
            public int compare(FilmRoutes.Comment a, FilmRoutes.Comment b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (FilmRoutes.Comment c : mine) {
            JSONObject film = FilmRoutes.FILMS.get(c.film);
            JSONObject res = new JSONObject(true);
            res.put("id", c.film);
            res.put("title", film.getString("title"));
            JSONObject f = new JSONObject(true);
            f.put("id", "uf" + c.id);
            f.put("userId", u.id);
            f.put("feedType", "6");
            f.put("contentType", "10");
            f.put("contentId", c.film);
            f.put("contentTitle", film.getString("title"));
            f.put("commentId", c.id);
            f.put("commentContent", c.content);
            f.put("authorName", u.nickname);
            f.put("createDate", String.valueOf(c.time / 1000));
            f.put("location", "");
            f.put("filmResourcesId", c.film);
            f.put("filmResources", res);
            f.put("picUrls", new JSONArray());
            out.add(f);
        }
        return out;
    }

    /** Seeded replies to the user plus replies to the user's film comments, newest first. */
    static List<Message> messages(String userId) {
        List<Message> all = new ArrayList<Message>();
        for (Message m : MESSAGES) {
            if (m.to.equals(userId)) {
                all.add(m);
            }
        }
        Map<String, FilmRoutes.Comment> byId = new HashMap<String, FilmRoutes.Comment>();
        for (FilmRoutes.Comment c : FilmRoutes.COMMENTS) {
            byId.put(c.id, c);
        }
        for (FilmRoutes.Comment c : FilmRoutes.COMMENTS) {
            FilmRoutes.Comment parent = c.parentId == null ? null : byId.get(c.parentId);
            if (parent != null && parent.user.equals(userId) && !c.user.equals(userId)) {
                Message m = new Message();
                m.id = "mr" + c.id;
                m.to = userId;
                m.from = c.user;
                m.subjectType = "10";
                m.subjectId = c.film;
                m.contentId = c.id;
                m.contentType = "2";
                m.content = c.content;
                m.time = c.time;
                all.add(m);
            }
        }
        Collections.sort(all, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.time, a.time);
            }
        });
        return all;
    }

    private static JSONObject messageJson(Message m, Request r) {
        Store.User from = Store.userById(m.from);
        JSONObject user = new JSONObject(true);
        user.put("id", m.from);
        user.put("nickname", from == null ? "" : from.nickname);
        user.put("headImgUrl", from == null ? "" : r.abs(from.headImgUrl));
        JSONObject content = new JSONObject(true);
        content.put("msgContentId", m.contentId);
        content.put("msgContent", m.content);
        content.put("msgContentType", m.contentType);
        content.put("msgTime", String.valueOf(m.time / 1000));
        JSONObject film = FilmRoutes.FILMS.get(m.subjectId);
        JSONObject subject = new JSONObject(true);
        subject.put("msgSubjectId", m.subjectId);
        subject.put("msgSubjectType", m.subjectType);
        subject.put("msgSubjectJumpType", "0");
        subject.put("msgSubjectTitle", film == null ? "" : film.getString("title"));
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("userInfo", user);
        o.put("msgContentInfo", content);
        o.put("msgSubjectInfo", subject);
        return o;
    }

    private static int afterCollect(List<Collect> all, String lastId) {
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id.equals(lastId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The collected object of a key (a copy), or null: articles from ArticleRoutes, videos from COLLECTABLES. */
    static JSONObject collectable(String key) {
        if (key.startsWith("1:")) {
            JSONObject a = ArticleRoutes.ARTICLES.get(key.substring(2));
            if (a == null) {
                return null;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", a.getString("id"));
            o.put("title", a.getString("title"));
            o.put("description", a.getString("description"));
            o.put("imgUrl", a.getString("imgUrl"));
            o.put("coverUrl", a.getString("coverUrl"));
            o.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(a.getLongValue("pubDate"))));
            return o;
        }
        JSONObject v = COLLECTABLES.get(key);
        return v == null ? null : v.clone();
    }

    private static Collect findCollect(String user, String key) {
        for (Collect c : COLLECTS) {
            if (c.user.equals(user) && c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    private static void addCollect(String user, String key) {
        Collect c = new Collect();
        c.id = "co" + (nextId++);
        c.user = user;
        c.key = key;
        c.time = System.currentTimeMillis();
        COLLECTS.add(c);
    }

    /** "yyyy-MM-dd HH:mm:ss" (the data file's times) → ms. */
    static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<String>();
        if (s != null) {
            for (String x : s.split(",")) {
                if (!x.trim().isEmpty() && !out.contains(x.trim())) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    private static String join(List<String> l) {
        StringBuilder sb = new StringBuilder();
        for (String s : l) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
