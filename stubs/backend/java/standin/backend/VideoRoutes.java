// Backend stand-in: video details, reporting content comments, praising content and play statistics (video comments live in ArticleRoutes, collections in ProfileRoutes).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;
    /** contentType of a video in comments, praise and collect requests. */
    public static final String VIDEO_TYPE = "2";

    /** Videos by id, in the data file's order. */
    public static final Map<String, JSONObject> VIDEOS = new LinkedHashMap<String, JSONObject>();
    /** "contentType:contentId" → ids of the users who praised it. */
    public static final Map<String, Set<String>> PRAISES = new HashMap<String, Set<String>>();
    /** Reported content comments (comment id), oldest first. */
    public static final List<String> REPORTS = new ArrayList<String>();
    /** "contentType:contentId" → times it was played. */
    public static final Map<String, Integer> PLAYS = new HashMap<String, Integer>();

    @Override
    public void register() {
        try {
            JSONObject d = JSON.parseObject(Store.text("videos.json"));
            VIDEOS.clear();
            PRAISES.clear();
            JSONArray videos = d.getJSONArray("videos");
            for (int i = 0; i < videos.size(); i++) {
                JSONObject v = videos.getJSONObject(i);
                VIDEOS.put(v.getString("id"), v);
            }
            // (listed after ArticleRoutes and ProfileRoutes in Backend.areas(), whose stores this fills)
            // The videos' seeded comments join the content comments (contentType 2, time in ms)
            JSONArray comments = d.getJSONArray("comments");
            for (int i = 0; i < comments.size(); i++) {
                ArticleRoutes.CONTENT_COMMENTS.add(comments.getJSONObject(i));
            }
            // and the videos can be collected
            for (JSONObject v : VIDEOS.values()) {
                JSONObject c = new JSONObject(true);
                c.put("id", v.getString("id"));
                c.put("title", v.getString("title"));
                c.put("description", v.getString("description"));
                c.put("coverUrl", v.getString("coverUrl"));
                c.put("imgUrl", v.getString("coverUrl"));
                c.put("videoUrl", v.getString("videoUrl"));
                c.put("videoTime", v.getString("videoTime"));
                c.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v.getLongValue("pubDate") * 1000)));
                ProfileRoutes.COLLECTABLES.put(VIDEO_TYPE + ":" + v.getString("id"), c);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        REPORTS.clear();
        PLAYS.clear();

        // CsVideo_Details + id → VideoDetailsEntity {videoInfo}
        Backend.route("GET", API + "/video/cmsVideo", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject v = VIDEOS.get(r.rest);
                if (v == null) {
                    return Response.error(Response.NOT_FOUND, "视频不存在");
                }
                JSONObject info = videoBase(v, r);
                info.put("description", v.getString("description"));
                info.put("keywords", v.getString("keywords"));
                info.put("producer", v.getString("producer"));
                info.put("pubDate", v.getIntValue("pubDate"));
                info.put("createDate", v.getIntValue("createDate"));
                info.put("isCollect", isCollected(r.user, VIDEO_TYPE, v.getString("id")) ? "1" : "0");
                info.put("articleSource", source(v, r));
                info.put("tagsList", v.getJSONArray("tagsList"));
                JSONArray related = new JSONArray();
                JSONArray ids = v.getJSONArray("related");
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    JSONObject rv = VIDEOS.get(ids.getString(i));
                    if (rv != null) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", rv.getString("id"));
                        item.put("title", rv.getString("title"));
                        item.put("coverUrl", r.abs(rv.getString("coverUrl")));
                        item.put("videoTime", rv.getString("videoTime"));
                        item.put("articleSource", source(rv, r));
                        related.add(item);
                    }
                }
                info.put("videoRelationList", related);
                JSONObject o = new JSONObject(true);
                o.put("videoInfo", info);
                return Response.ok(o);
            }
        });

        // PUT CsVideo_DetailsComment/{id} (contentId): report a content comment
        Backend.route("PUT", API + "/comment/userComment", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                for (JSONObject c : ArticleRoutes.CONTENT_COMMENTS) {
                    if (c.getString("id").equals(r.rest)) {
                        REPORTS.add(c.getString("id"));
                        return Response.okMsg("举报成功");
                    }
                }
                return Response.error(Response.NOT_FOUND, "评论不存在");
            }
        });

        // RECOMMEND_PRAISE (contentId,contentType): praise content
        Backend.route("POST", API + "/praise/userPraise", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String contentId = r.param("contentId");
                if (contentId == null) {
                    return Response.error(Response.BAD_PARAM, "缺少contentId");
                }
                users(PRAISES, r.param("contentType", VIDEO_TYPE) + ":" + contentId).add(r.user.id);
                return Response.ok();
            }
        });

        // RECOMMEND_CANCELPRAISE + contentId: take the praise back (of whatever type the user praised it as)
        Backend.route("DELETE", API + "/praise/userPraise", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String contentId = r.rest.isEmpty() ? r.param("contentId") : r.rest;
                String type = r.param("contentType");
                for (Map.Entry<String, Set<String>> e : PRAISES.entrySet()) {
                    if (e.getKey().endsWith(":" + contentId) && (type == null || e.getKey().equals(type + ":" + contentId))) {
                        e.getValue().remove(r.user.id);
                    }
                }
                return Response.ok();
            }
        });

        // MOVIE_VIDEO_STATISTICS (contentId,contentType): one play
        Backend.route("POST", API + "/poststatistics/savePostLog", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String key = r.param("contentType", VIDEO_TYPE) + ":" + r.param("contentId");
                Integer n = PLAYS.get(key);
                PLAYS.put(key, n == null ? 1 : n + 1);
                return Response.ok();
            }
        });
    }

    /** A video's VideoBase fields as the app reads them (praise state and count for the session's user). */
    static JSONObject videoBase(JSONObject v, Request r) {
        String id = v.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", v.getString("title"));
        o.put("coverUrl", r.abs(v.getString("coverUrl")));
        o.put("videoUrl", r.abs(v.getString("videoUrl")));
        o.put("videoTime", v.getString("videoTime"));
        o.put("isPraise", r.user != null && users(PRAISES, VIDEO_TYPE + ":" + id).contains(r.user.id) ? "1" : "0");
        o.put("praiseNum", String.valueOf(v.getIntValue("praiseNum") + users(PRAISES, VIDEO_TYPE + ":" + id).size()));
        JSONObject share = new JSONObject(true);
        share.put("title", v.getString("title"));
        share.put("content", v.getString("description"));
        share.put("url", r.base() + "/share/video/" + id);
        share.put("image", r.abs(v.getString("coverUrl")));
        share.put("imageUrlSrc", r.abs(v.getString("coverUrl")));
        o.put("shareUrl", share);
        return o;
    }

    private static JSONObject source(JSONObject v, Request r) {
        JSONObject s = v.getJSONObject("articleSource");
        if (s == null) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("id", s.getString("id"));
        o.put("nickname", s.getString("nickname"));
        o.put("headImgUrl", r.abs(s.getString("headImgUrl")));
        return o;
    }

    public static boolean isCollected(Store.User u, String contentType, String contentId) {
        if (u == null) {
            return false;
        }
        for (ProfileRoutes.Collect c : ProfileRoutes.COLLECTS) {
            if (c.user.equals(u.id) && c.key.equals(contentType + ":" + contentId)) {
                return true;
            }
        }
        return false;
    }

    static Set<String> users(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<String>();
            map.put(key, s);
        }
        return s;
    }
}
