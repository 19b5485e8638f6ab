// Backend stand-in: account routes (login, third-party login, logout, register with captcha + SMS code, reset/change password) and daily sign / sign cards / session keep-alive.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class UserRoutes implements Backend.Routes {
    static final String API = StartRoutes.API;
    /** SMS code "type" values the app sends. */
    static final String SMS_RESET = "1";
    static final String SMS_REGISTER = "2";
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    /** requestId → captcha code shown by getPngCode.png. */
    private static final Map<String, String> CAPTCHAS = new HashMap<String, String>();
    /** The stand-in's SMS gateway: phone → the last code "sent" to it. */
    private static final Map<String, Sms> SMS_OUTBOX = new HashMap<String, Sms>();
    /** phone → the SMS type it proved ownership for (cleared when used). */
    private static final Map<String, String> VERIFIED = new HashMap<String, String>();
    /** Last keep-alive (LOGIN_STATE) per user id, ms. */
    public static final Map<String, Long> LAST_SEEN = new HashMap<String, Long>();

    private JSONArray dayCards;

    private static class Sms {
        String code;
        String type;
        long sentAt;
    }

    /** The code the captcha image of a request id shows (what a person reads off the image). */
    public static String captchaCode(String requestId) {
        synchronized (Backend.LOCK) {
            return CAPTCHAS.get(requestId);
        }
    }

    /** The last SMS code sent to a phone, or null (the stand-in's SMS outbox). */
    public static String lastSmsCode(String phone) {
        synchronized (Backend.LOCK) {
            Sms s = SMS_OUTBOX.get(phone);
            return s == null ? null : s.code;
        }
    }

    @Override
    public void register() {
        CAPTCHAS.clear();
        SMS_OUTBOX.clear();
        VERIFIED.clear();
        LAST_SEEN.clear();
        try {
            dayCards = JSON.parseObject(Store.text("daymarks.json")).getJSONArray("cards");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // MIME_LOGIN {phone, password=MD5} → LoginInfoData + Set-Cookie session
        Backend.route("POST", API + "/user/login", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String phone = r.param("phone", "");
                String password = r.param("password", "");
                if (phone.isEmpty() || password.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请输入手机号和密码");
                }
                Store.User u = Store.userByPhone(phone);
                if (u == null) {
                    return Response.error(Response.NO_SUCH_USER, "该手机号尚未注册");
                }
                if (u.password == null || !u.password.equalsIgnoreCase(password)) {
                    return Response.error(Response.WRONG_PASSWORD, "手机号或密码错误");
                }
                return loggedIn(u, r, "登录成功");
            }
        });

        // MIME_THIRDLOGIN {loginType 1 sina/2 wx/3 qq, token, uid, unionid, nickname, headImageUrl, sex}
        // → the account bound to that platform uid (created on first login) + session
        Backend.route("POST", API + "/user/loginThird", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String type = r.param("loginType", "");
                String uid = r.param("uid", "");
                if (!("1".equals(type) || "2".equals(type) || "3".equals(type)) || uid.isEmpty()
                        || r.param("token", "").isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "第三方授权信息不完整");
                }
                // WeChat accounts are one person across apps by unionid
                String key = type + ":" + ("2".equals(type) && !r.param("unionid", "").isEmpty() ? r.param("unionid") : uid);
                Store.User u = Store.userByThirdAccount(key);
                if (u == null) {
                    u = Store.newUser();
                    u.thirdAccounts.add(key);
                    u.nickname = r.param("nickname", "影迷" + u.id);
                    u.headImgUrl = r.param("headImageUrl", u.headImgUrl);
                    u.sex = r.param("sex", "0");
                }
                return loggedIn(u, r, "登录成功");
            }
        });

        // MIME_LOGINOUT: ends the session of the cookie (if any)
        Backend.route("POST", API + "/user/loginOut", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Store.closeSession(r.cookie(Store.SESSION_COOKIE));
                return Response.okMsg("已退出登录")
                        .header("Set-Cookie", Store.SESSION_COOKIE + "=; Path=/; Max-Age=0");
            }
        });

        // MIME_REGISTER {phone, pngCode} → RegisterCheckData {validateResult "1" when the phone is registered, else "0"}
        Backend.route("POST", API + "/user/regValidate", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject o = new JSONObject(true);
                o.put("validateResult", Store.userByPhone(r.param("phone", "")) != null ? "1" : "0");
                return Response.ok(o);
            }
        });

        // MIME_REGISTER_REQUESTID → RequestIdData {requestId, validateUrl}
        Backend.route("GET", API + "/regValidate/getRequestId", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String id = Store.digits(16);
                CAPTCHAS.put(id, Store.digits(4));
                JSONObject o = new JSONObject(true);
                o.put("requestId", id);
                o.put("validateUrl", r.base() + API + "/regValidate/getPngCode.png?requestId=" + id);
                return Response.ok(o);
            }
        });

        // MIME_REGISTER_SAFE_CODE requestId=… → the captcha PNG
        Backend.route("GET", API + "/regValidate/getPngCode.png", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                String code = CAPTCHAS.get(r.param("requestId", ""));
                if (code == null) {
                    return Response.notFound();
                }
                Response res = Response.file("image/png", Captcha.png(code), r);
                res.header("Cache-Control", "no-cache");
                return res;
            }
        });

        // MIME_REGISTER_SEND_CHECKCODE {phone, pngCode, requestId, type 2 register/1 reset}: checks the
        // captcha and the phone, then "sends" an SMS code (kept in the outbox and printed)
        Backend.route("POST", API + "/regValidate/getSMSCode", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String phone = r.param("phone", "");
                String type = r.param("type", SMS_REGISTER);
                String expected = CAPTCHAS.get(r.param("requestId", ""));
                if (phone.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请输入手机号");
                }
                if (expected == null || !expected.equalsIgnoreCase(r.param("pngCode", ""))) {
                    return Response.error(Response.WRONG_CAPTCHA, "图形验证码错误");
                }
                boolean known = Store.userByPhone(phone) != null;
                if (SMS_REGISTER.equals(type) && known) {
                    return Response.error(Response.PHONE_TAKEN, "该手机号已注册");
                }
                if (SMS_RESET.equals(type) && !known) {
                    return Response.error(Response.NO_SUCH_USER, "该手机号尚未注册");
                }
                CAPTCHAS.remove(r.param("requestId"));
                Sms sms = new Sms();
                sms.code = Store.digits(6);
                sms.type = type;
                sms.sentAt = System.currentTimeMillis();
                SMS_OUTBOX.put(phone, sms);
                System.out.println("[backend stand-in] SMS to " + phone + ": 验证码 " + sms.code);
                return Response.okMsg("验证码已发送");
            }
        });

        // MIME_REGISTER_CHECK_CHECKCODE {phone, code}: proves the phone for the SMS's purpose
        Backend.route("POST", API + "/regValidate/validateSMSCode", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String phone = r.param("phone", "");
                Sms sms = SMS_OUTBOX.get(phone);
                if (sms == null || System.currentTimeMillis() - sms.sentAt > SMS_VALID_MS
                        || !sms.code.equals(r.param("code", "").trim())) {
                    return Response.error(Response.WRONG_SMS_CODE, "短信验证码错误或已过期");
                }
                SMS_OUTBOX.remove(phone);
                VERIFIED.put(phone, sms.type);
                return Response.okMsg("验证成功");
            }
        });

        // MIME_REGISTER_INFO {nickname, password=MD5, phone} → LoginInfoData of the new account
        Backend.route("POST", API + "/user/register", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String phone = r.param("phone", "");
                String password = r.param("password", "");
                String nickname = r.param("nickname", "");
                if (phone.isEmpty() || password.isEmpty() || nickname.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "昵称、密码不能为空");
                }
                if (Store.userByPhone(phone) != null) {
                    return Response.error(Response.PHONE_TAKEN, "该手机号已注册");
                }
                if (!SMS_REGISTER.equals(VERIFIED.get(phone))) {
                    return Response.error(Response.PHONE_NOT_VERIFIED, "请先验证手机号");
                }
                VERIFIED.remove(phone);
                Store.User u = Store.newUser();
                u.phone = phone;
                u.password = password.toLowerCase();
                u.nickname = nickname;
                JSONObject o = new JSONObject(true);
                o.put("retMsg", "注册成功");
                o.put("userinfo", Store.userJson(u, r));
                o.put("subTopicList", subTopics(u));
                return Response.ok(o);
            }
        });

        // MIME_PWD {password=MD5, phone}: reset after the SMS check; the account's sessions end
        Backend.route("POST", API + "/user/getPassword", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String phone = r.param("phone", "");
                String password = r.param("password", "");
                Store.User u = Store.userByPhone(phone);
                if (u == null) {
                    return Response.error(Response.NO_SUCH_USER, "该手机号尚未注册");
                }
                if (password.isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请输入新密码");
                }
                if (!SMS_RESET.equals(VERIFIED.get(phone))) {
                    return Response.error(Response.PHONE_NOT_VERIFIED, "请先验证手机号");
                }
                VERIFIED.remove(phone);
                u.password = password.toLowerCase();
                Store.closeSessions(u);
                return Response.okMsg("密码重置成功");
            }
        });

        // UPDATE_PWD {oldPassword=MD5, newPassword=MD5}, session
        Backend.route("POST", API + "/user/modifyPwd", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                Store.User u = r.user;
                if (u.password == null || !u.password.equalsIgnoreCase(r.param("oldPassword", ""))) {
                    return Response.error(Response.WRONG_PASSWORD, "原密码错误");
                }
                if (r.param("newPassword", "").isEmpty()) {
                    return Response.error(Response.BAD_PARAM, "请输入新密码");
                }
                u.password = r.param("newPassword").toLowerCase();
                return Response.okMsg("密码修改成功");
            }
        });

        // LOGIN_STATE: the app's keep-alive, session
        Backend.route("POST", API + "/session/update", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                LAST_SEEN.put(r.user.id, System.currentTimeMillis());
                return Response.ok();
            }
        });

        // SIGN: daily sign, once a day per user; awards xp/score in scoreXpObj
        Backend.route("POST", API + "/usersign", true, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                long day = createDay(today());
                if (!r.user.signDays.add(day)) {
                    return Response.error(Response.ALREADY_SIGNED, "今天已经签到过了");
                }
                JSONObject o = new JSONObject(true);
                o.put("retMsg", "签到成功");
                o.put("scoreXpObj", Store.addXp(r.user, 5, 2, "签到成功"));
                return Response.ok(o);
            }
        });

        // SIGN_DATA {markCalendar=year, markMonth=month} → SignEntity {cmsDaymarkList}: one card per
        // day of the month up to today (this month when no month is given); isSgin from the user's signs
        Backend.route("GET", API + "/daymark", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                LocalDate today = today();
                int year = r.intParam("markCalendar", today.getYear());
                int month = r.intParam("markMonth", today.getMonthValue());
                if (month < 1 || month > 12) {
                    return Response.error(Response.BAD_PARAM, "月份错误");
                }
                JSONArray list = new JSONArray();
                LocalDate d = LocalDate.of(year, month, 1);
                while (d.getMonthValue() == month && !d.isAfter(today)) {
                    list.add(card(d, r));
                    d = d.plusDays(1);
                }
                JSONObject o = new JSONObject();
                o.put("cmsDaymarkList", list);
                return Response.ok(o);
            }
        });
    }

    private JSONObject card(LocalDate d, Request r) {
        JSONObject t = dayCards.getJSONObject((int) (d.toEpochDay() % dayCards.size()));
        long day = createDay(d);
        JSONObject c = new JSONObject(true);
        c.put("id", String.format("dm%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
        c.put("title", t.getString("title"));
        c.put("contentTitle", t.getString("contentTitle"));
        c.put("introduction", t.getString("introduction"));
        c.put("logo", r.abs(t.getString("logo")));
        c.put("contentType", t.getString("contentType"));
        c.put("contentId", t.getString("contentId"));
        c.put("markCalendar", String.valueOf(d.getYear()));
        c.put("markMonth", String.format("%02d", d.getMonthValue()));
        c.put("markDay", String.format("%02d", d.getDayOfMonth()));
        c.put("isSgin", r.user != null && r.user.signDays.contains(day) ? "1" : "0");
        c.put("createDay", day);
        c.put("updateDate", t.getIntValue("updateDate"));
        c.put("isShow", "true");
        return c;
    }

    /** The day the app calls today (DateUtil.getCurrentTimeDay counts whole UTC days). */
    static LocalDate today() {
        return LocalDate.ofEpochDay(System.currentTimeMillis() / (24 * 3600 * 1000L));
    }

    /** DateUtil.getCurrentTimeDay()'s value on that day: seconds of the UTC midnight less the local raw offset. */
    static long createDay(LocalDate d) {
        long utcMidnight = d.atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000L;
        return (utcMidnight - TimeZone.getDefault().getRawOffset()) / 1000;
    }

    /**
     * The user's subscribed columns/authors as the app's SubscribeList (DbManager.insertTopic reads
     * articlesNum and subscribeNum as numbers): each entry with its article and subscriber counts.
     */
    private static JSONArray subTopics(Store.User u) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < u.subTopicList.size(); i++) {
            JSONObject t = new JSONObject(true);
            t.putAll(u.subTopicList.getJSONObject(i));
            String id = t.getString("id");
            JSONObject c = ArticleRoutes.CONTAINERS.get(id);
            int articles = 0;
            for (JSONObject a : ArticleRoutes.ARTICLES.values()) {
                boolean in = c != null && "column".equals(c.getString("type"))
                        ? a.getJSONArray("columns") != null && a.getJSONArray("columns").contains(id)
                        : id.equals(a.getString("sourceId"));
                if (in) {
                    articles++;
                }
            }
            int subs = 0;
            for (Store.User other : Store.USERS.values()) {
                if (ArticleRoutes.subEntry(other, id) != null) {
                    subs++;
                }
            }
            t.put("articlesNum", String.valueOf(articles));
            t.put("subscribeNum", String.valueOf(subs));
            list.add(t);
        }
        return list;
    }

    private Response loggedIn(Store.User u, Request r, String msg) {
        String token = Store.openSession(u);
        JSONObject o = new JSONObject(true);
        o.put("retMsg", msg);
        o.put("userinfo", Store.userJson(u, r));
        o.put("subTopicList", subTopics(u));
        o.put("scoreXpObj", Store.addXp(u, 0, 0, ""));
        return Response.ok(o).header("Set-Cookie", Store.sessionCookie(token));
    }
}
