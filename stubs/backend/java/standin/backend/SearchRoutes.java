// Backend stand-in: the search routes over ArticleRoutes' articles, VideoRoutes' videos and FilmRoutes' films, the film recommendations shown before a search, and the recommended tags.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;
    /** Results per search page. */
    static final int PAGE = 10;
    /** Recommended tags per page. */
    static final int TAG_PAGE = 10;

    private JSONArray recommend;
    private JSONArray tags;

    @Override
    public void register() {
        try {
            JSONObject d = JSON.parseObject(Store.text("search.json"));
            recommend = d.getJSONArray("recommendMovie");
            // the recommended tags are the reading area's tags (TagListActivity opens them)
            tags = JSON.parseObject(Store.text("article_data.json")).getJSONArray("tags");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // FILM_SEARCH＿CONTENT (query,start,isHighLight) → TopicSearchContentEntity {start,count,total,hits:[{_id,_source}]}
        Backend.route("GET", API + "/search/article", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String q = r.param("query", "");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject a : ArticleRoutes.ARTICLES.values()) {
                    if (matches(q, a.getString("title"), a.getString("description"))) {
                        JSONObject src = new JSONObject(true);
                        src.put("id", a.getString("id"));
                        src.put("title", a.getString("title"));
                        src.put("imgUrl", r.abs(a.getString("imgUrl")));
                        src.put("gifImgUrl", "");
                        src.put("coverUrl", r.abs(a.getString("coverUrl")));
                        src.put("pubDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.getLongValue("pubDate"))));
                        found.add(hit(a.getString("id"), src));
                    }
                }
                return hits(r, found);
            }
        });

        // FILM_SEARCH＿VIDEO (query,start) → TopicSearchContentEntity whose _source is a video (VideoBase fields)
        Backend.route("GET", API + "/video/search", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String q = r.param("query", "");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject v : VideoRoutes.VIDEOS.values()) {
                    if (matches(q, v.getString("title"), v.getString("keywords"))) {
                        JSONObject src = VideoRoutes.videoBase(v, r);
                        src.put("pubDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.getLongValue("pubDate") * 1000)));
                        found.add(hit(v.getString("id"), src));
                    }
                }
                return hits(r, found);
            }
        });

        // FILM_SEARCH＿NEW (query,start) → FilmSearchResponse {start,count,total,hits:[MovieInfo]}
        Backend.route("GET", API + "/search/movie", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String q = r.param("query", "");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject f : FilmRoutes.FILMS.values()) {
                    JSONObject m = FilmRoutes.movieinfoJson(f.getString("id"), r);
                    if (matches(q, f.getString("title"), f.getString("original_title") + " " + m.getString("castNames")
                            + " " + m.getString("directorNames"))) {
                        found.add(FilmRoutes.movieInfoJson(f.getString("id"), r));
                    }
                }
                return hits(r, found);
            }
        });

        // CMSRECOMMENDMOVIE → MovieSearchRecommendEntity {recommendMovieList:[{title, movieInfo:[Movieinfo]}]}
        Backend.route("GET", API + "/recommendMovie", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < recommend.size(); i++) {
                    JSONObject group = recommend.getJSONObject(i);
                    JSONArray infos = new JSONArray();
                    JSONArray ids = group.getJSONArray("movieIds");
                    for (int j = 0; j < ids.size(); j++) {
                        if (FilmRoutes.FILMS.containsKey(ids.getString(j))) {
                            infos.add(FilmRoutes.movieinfoJson(ids.getString(j), r));
                        }
                    }
                    JSONObject g = new JSONObject(true);
                    g.put("title", group.getString("title"));
                    g.put("movieInfo", infos);
                    list.add(g);
                }
                JSONObject o = new JSONObject(true);
                o.put("recommendMovieList", list);
                return Response.ok(o);
            }
        });

        // RECOMMENDTAG (pageContext = page number from 1) → TagEntity {canLoadMore,infoList,totalCount,currentPageContext}
        Backend.route("GET", API + "/tags/recommendTag", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                int page = Math.max(1, r.intParam("pageContext", 1));
                List<Object> all = new ArrayList<Object>(tags);
                List<Object> items = Store.page(all, (page - 1) * TAG_PAGE, TAG_PAGE);
                JSONObject o = new JSONObject(true);
                o.put("canLoadMore", page * TAG_PAGE < all.size() ? "1" : "0");
                o.put("infoList", items);
                o.put("totalCount", all.size());
                o.put("currentPageContext", page);
                return Response.ok(o);
            }
        });
    }

    /** Every blank-separated word of the query occurs in the title or the keywords (case ignored); a blank query matches nothing. */
    static boolean matches(String query, String title, String keywords) {
        String q = query.trim().toLowerCase();
        if (q.isEmpty()) {
            return false;
        }
        String text = ((title == null ? "" : title) + " " + (keywords == null ? "" : keywords)).toLowerCase();
        for (String word : q.split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject hit(String id, JSONObject source) {
        JSONObject h = new JSONObject(true);
        h.put("_id", id);
        h.put("_source", source);
        return h;
    }

    /** One page of hits from "start" (default 0). */
    private static Response hits(Request r, List<JSONObject> found) {
        int start = Math.max(0, r.intParam("start", 0));
        List<JSONObject> page = Store.page(found, start, PAGE);
        JSONObject o = new JSONObject(true);
        o.put("start", start);
        o.put("count", page.size());
        o.put("total", found.size());
        o.put("hits", page);
        return Response.ok(o);
    }
}
