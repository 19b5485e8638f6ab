// Backend stand-in: the account area's web pages (user agreement for UserProtocol, level rules opened from the Mine tab).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;

public class AccountRoutes implements Backend.Routes {

    private JSONObject protocol;

    @Override
    public void register() {
        try {
            protocol = JSON.parseObject(Store.text("account_protocol.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // MIME_USERPROTOCOL_NEW "&screenMode=1|2" → the agreement page, day (1) or night (2) colours
        Backend.route("GET", "/uread/app/privacy.jsp", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                StringBuilder body = new StringBuilder();
                body.append("<h2>").append(esc(protocol.getString("title"))).append("</h2>");
                JSONArray sections = protocol.getJSONArray("sections");
                for (int i = 0; i < sections.size(); i++) {
                    JSONObject s = sections.getJSONObject(i);
                    body.append("<h3>").append(esc(s.getString("heading"))).append("</h3><p>")
                            .append(esc(s.getString("text"))).append("</p>");
                }
                return page(protocol.getString("title"), body.toString(), "2".equals(r.param("screenMode", "1")));
            }
        });

        // getUrl()+"/uread/ratingrules/" → the grades, the xp each starts at, and the caller's own grade
        Backend.route("GET", "/uread/ratingrules/", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                StringBuilder body = new StringBuilder("<h2>等级规则</h2><table>");
                body.append("<tr><th>等级</th><th>称号</th><th>所需经验</th></tr>");
                for (int g = 0; g < Store.GRADE_MIN_XP.length; g++) {
                    body.append("<tr><td>LV").append(g + 1).append("</td><td>").append(esc(Store.GRADE_LABEL[g]))
                            .append("</td><td>").append(Store.GRADE_MIN_XP[g]).append("</td></tr>");
                }
                body.append("</table>");
                if (r.user != null) {
                    body.append("<p>你现在是 LV").append(r.user.grade()).append(" ").append(esc(r.user.label()))
                            .append("，经验 ").append(r.user.xp).append("</p>");
                }
                return page("等级规则", body.toString(), false);
            }
        });
    }

    private static Response page(String title, String body, boolean night) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<style>body{background:" + (night ? "#1E1E1E;color:#AAAAAA" : "#FFFFFF;color:#333333")
                + ";font-size:15px;padding:12px}</style></head><body>" + body + "</body></html>";
        Response res = new Response();
        res.contentType = "text/html;charset=UTF-8";
        res.body = html.getBytes(Charset.forName("UTF-8"));
        return res;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
