// Backend stand-in: the douban paths the app calls (m.douban.com user/itemlist/interests, api.douban.com movie subject) under /douban, on data/douban.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DoubanRoutes implements Backend.Routes {
    static final String PREFIX = "/douban";

    private JSONArray users;
    private JSONArray interests;
    private JSONArray subjects;

    @Override
    public void register() {
        try {
            JSONObject data = JSON.parseObject(Store.text("douban.json"));
            users = data.getJSONArray("users");
            interests = data.getJSONArray("interests");
            subjects = data.getJSONArray("subjects");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // m.douban.com/rexxar/api/v2/user/{id}[/itemlist|/interests]
        Backend.route("GET", PREFIX + "/rexxar/api/v2/user/", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String[] parts = r.rest.split("/");
                JSONObject user = user(parts[0]);
                if (user == null) {
                    return doubanError(r, 1001, "user_not_found", "用户不存在");
                }
                if (parts.length == 1) {
                    return Response.json(userJson(user, r));
                }
                if (parts.length == 2 && "itemlist".equals(parts[1])) {
                    return Response.json(itemList(user));
                }
                if (parts.length == 2 && "interests".equals(parts[1])) {
                    return Response.json(interestPage(user, r));
                }
                return Response.notFound();
            }
        });

        // api.douban.com/v2/movie/subject/{id}
        Backend.route("GET", PREFIX + "/v2/movie/subject/", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject s = subject(r.rest);
                if (s == null) {
                    return doubanError(r, 5000, "invalid_subject", "条目不存在");
                }
                return Response.json(subjectJson(s, r));
            }
        });
    }

    private JSONObject user(String idOrName) {
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (idOrName.equals(u.getString("id")) || idOrName.equals(u.getString("uid"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject subject(String id) {
        for (int i = 0; i < subjects.size(); i++) {
            if (id.equals(subjects.getJSONObject(i).getString("id"))) {
                return subjects.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's interests with the given status ("done" watched, "mark" want to watch; null = all). */
    private List<JSONObject> interestsOf(JSONObject user, String status) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < interests.size(); i++) {
            JSONObject it = interests.getJSONObject(i);
            if (user.getString("id").equals(it.getString("user"))
                    && (status == null || status.equals(it.getString("status")))) {
                out.add(it);
            }
        }
        return out;
    }

    private JSONObject userJson(JSONObject u, Request r) {
        JSONObject o = new JSONObject(true);
        o.putAll(u);
        o.put("avatar", r.abs(u.getString("avatar")));
        o.put("large_avatar", r.abs(u.getString("avatar")));
        o.put("kind", "user");
        o.put("type", "user");
        o.put("uri", "douban://douban.com/user/" + u.getString("id"));
        o.put("url", r.base() + PREFIX + "/people/" + u.getString("uid") + "/");
        o.put("collected_subjects_count", interestsOf(u, null).size());
        return o;
    }

    private JSONObject itemList(JSONObject user) {
        JSONArray items = new JSONArray();
        String[][] kinds = {{"wish", "mark"}, {"collect", "done"}};
        for (String[] k : kinds) {
            JSONObject item = new JSONObject(true);
            item.put("type", "movie");
            item.put("status", k[0]);
            item.put("total", interestsOf(user, k[1]).size());
            items.add(item);
        }
        JSONObject o = new JSONObject();
        o.put("itemlist", items);
        return o;
    }

    /** {start, count, total, interests}: a page of the user's interests for ?status=&start=&count=. */
    private JSONObject interestPage(JSONObject user, Request r) {
        String status = r.param("status", null);
        List<JSONObject> all = interestsOf(user, status);
        int start = r.intParam("start", 0);
        int count = r.intParam("count", 20);
        JSONArray page = new JSONArray();
        for (JSONObject it : Store.page(all, start, count)) {
            JSONObject o = new JSONObject(true);
            o.put("id", it.getString("id"));
            o.put("status", it.getString("status"));
            o.put("comment", it.getString("comment"));
            o.put("create_time", it.getString("create_time"));
            JSONObject rating = new JSONObject(true);
            rating.put("value", it.getIntValue("rating"));
            rating.put("max", 5);
            o.put("rating", rating);
            JSONObject s = subject(it.getString("subject"));
            if (s != null) {
                JSONObject sub = new JSONObject(true);
                sub.put("id", s.getString("id"));
                sub.put("type", "movie");
                sub.put("title", s.getString("title"));
                sub.put("year", s.getString("year"));
                JSONObject pic = new JSONObject(true);
                pic.put("large", r.abs(s.getString("poster")));
                pic.put("normal", r.abs(s.getString("poster")));
                sub.put("pic", pic);
                sub.put("url", r.base() + PREFIX + "/v2/movie/subject/" + s.getString("id"));
                o.put("subject", sub);
            }
            page.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("start", start);
        o.put("count", page.size());
        o.put("total", all.size());
        o.put("interests", page);
        return o;
    }

    private JSONObject subjectJson(JSONObject s, Request r) {
        JSONObject o = new JSONObject(true);
        o.putAll(s);
        o.remove("poster");
        JSONObject images = new JSONObject(true);
        images.put("small", r.abs(s.getString("poster")));
        images.put("medium", r.abs(s.getString("poster")));
        images.put("large", r.abs(s.getString("poster")));
        o.put("images", images);
        o.put("alt", r.base() + PREFIX + "/v2/movie/subject/" + s.getString("id"));
        // This stub takes both counts only from the interests in douban.json for this subject, and
        // counts every status other than "done" as a wish; Douban's own API reports these totals
        // across all of its users.
        int watched = 0;
        int wish = 0;
        for (int i = 0; i < interests.size(); i++) {
            JSONObject it = interests.getJSONObject(i);
            if (s.getString("id").equals(it.getString("subject"))) {
                if ("done".equals(it.getString("status"))) {
                    watched++;
                } else {
                    wish++;
                }
            }
        }
        o.put("collect_count", watched);
        o.put("wish_count", wish);
        o.put("subtype", "movie");
        return o;
    }

    private static Response doubanError(Request r, int code, String msg, String localized) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("localized_message", localized);
        o.put("request", "GET " + r.path);
        Response res = Response.json(o);
        res.status = 404;
        return res;
    }
}
