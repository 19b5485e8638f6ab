// Backend stand-in: the shared in-memory state (users, sessions, levels) seeded from data/users.json.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    public static final String SESSION_COOKIE = "QIYU_SESSION";

    /** Level thresholds (xp at which each grade starts) and their labels. */
    static final int[] GRADE_MIN_XP = {0, 30, 100, 300, 800, 2000, 5000};
    static final String[] GRADE_LABEL = {"影迷新人", "初级影迷", "中级影迷", "高级影迷", "资深影迷", "影评达人", "电影大师"};

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Users by id, in the order they were created. */
    public static final Map<String, User> USERS = new LinkedHashMap<String, User>();
    /** Session token → user id. */
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();
    private static int nextUserId;

    /** One account. The fields are the wire names of the app's User bean. */
    public static class User {
        public String id;
        public String phone;
        /** MD5 of the password, lower-case hex, as the app sends it. */
        public String password;
        public String nickname;
        public String headImgUrl;
        public String desc;
        public String signature;
        /** "0" male, "1" female. */
        public String sex;
        public String birthday;
        public String neteaseToken;
        public int xp;
        public int score;
        /** Third-party accounts: "loginType:uid". */
        public final Set<String> thirdAccounts = new LinkedHashSet<String>();
        /** The local-midnight seconds (createDay) of each day the user signed in. */
        public final Set<Long> signDays = new LinkedHashSet<Long>();
        /** The topics the user subscribes to, as SubscribeList items (kept by the topic routes). */
        public final JSONArray subTopicList = new JSONArray();
        /** The user's whole record from users.json, for fields other areas read. */
        public JSONObject data = new JSONObject();

        public int grade() {
            int g = 0;
            while (g + 1 < GRADE_MIN_XP.length && xp >= GRADE_MIN_XP[g + 1]) {
                g++;
            }
            return g + 1;
        }

        public String label() {
            return GRADE_LABEL[grade() - 1];
        }

        public int gradeNowMinXP() {
            return GRADE_MIN_XP[grade() - 1];
        }

        public int gradeNextMinXP() {
            int g = grade();
            return g < GRADE_MIN_XP.length ? GRADE_MIN_XP[g] : GRADE_MIN_XP[g - 1];
        }

        public int gradeToNextXP() {
            return Math.max(0, gradeNextMinXP() - xp);
        }
    }

    /** Loads users.json (once per start). */
    static synchronized void load() throws IOException {
        USERS.clear();
        SESSIONS.clear();
        nextUserId = 10001;
        JSONArray users = JSON.parseObject(text("users.json")).getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            JSONObject o = users.getJSONObject(i);
            User u = new User();
            u.data = o;
            u.id = o.getString("id");
            u.phone = o.getString("phone");
            u.password = o.getString("password") == null ? null : md5(o.getString("password"));
            u.nickname = o.getString("nickname");
            u.headImgUrl = o.getString("headImgUrl");
            u.desc = o.getString("desc");
            u.signature = o.getString("signature");
            u.sex = o.getString("sex");
            u.birthday = o.getString("birthday");
            u.xp = o.getIntValue("xp");
            u.score = o.getIntValue("score");
            u.neteaseToken = md5("netease" + u.id);
            JSONArray third = o.getJSONArray("thirdAccounts");
            if (third != null) {
                for (int j = 0; j < third.size(); j++) {
                    u.thirdAccounts.add(third.getString(j));
                }
            }
            USERS.put(u.id, u);
            try {
                nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
            } catch (NumberFormatException e) {
                // a non-numeric id takes no part in numbering
            }
        }
    }

    /** A data file's text, UTF-8. */
    public static String text(String name) throws IOException {
        byte[] data = Backend.readData(name);
        if (data == null) {
            throw new IOException("missing data file backend/" + name);
        }
        return new String(data, Charset.forName("UTF-8"));
    }

    public static User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.neteaseToken = md5("netease" + u.id);
        u.desc = "";
        u.signature = "";
        u.sex = "0";
        u.birthday = "";
        u.headImgUrl = "/img/avatar_default.png";
        USERS.put(u.id, u);
        return u;
    }

    public static User userById(String id) {
        return id == null ? null : USERS.get(id);
    }

    public static User userByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (User u : USERS.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public static User userByThirdAccount(String key) {
        for (User u : USERS.values()) {
            if (u.thirdAccounts.contains(key)) {
                return u;
            }
        }
        return null;
    }

    /** Opens a session for the user and returns its token. */
    public static String openSession(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = hex(b);
        SESSIONS.put(token, u.id);
        return token;
    }

    /** The Set-Cookie value carrying a session token. */
    public static String sessionCookie(String token) {
        return SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly";
    }

    public static void closeSession(String token) {
        if (token != null) {
            SESSIONS.remove(token);
        }
    }

    /** Closes every session of the user. */
    public static void closeSessions(User u) {
        Iterator<Map.Entry<String, String>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(u.id)) {
                it.remove();
            }
        }
    }

    /** The user of a session token, or null. */
    public static User sessionUser(String token) {
        return token == null ? null : userById(SESSIONS.get(token));
    }

    /** The user as the app's User bean reads it. */
    public static JSONObject userJson(User u, Request r) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("nickname", u.nickname);
        o.put("headImgUrl", r.abs(u.headImgUrl));
        o.put("desc", u.desc);
        o.put("signature", u.signature);
        o.put("sex", u.sex);
        o.put("birthday", u.birthday);
        o.put("neteaseToken", u.neteaseToken);
        o.put("grade", u.grade());
        o.put("gradeNowMinXP", u.gradeNowMinXP());
        o.put("gradeToNextXP", u.gradeToNextXP());
        o.put("gradeNextMinXP", u.gradeNextMinXP());
        o.put("xp", u.xp);
        o.put("score", u.score);
        o.put("label", u.label());
        return o;
    }

    /**
     * Adds xp and score to the user and returns the scoreXpObj the app reads
     * (with upgradeMsg when the grade went up, and scoreXpMsg when anything was added).
     */
    public static JSONObject addXp(User u, int addXp, int addScore, String what) {
        int before = u.grade();
        u.xp += addXp;
        u.score += addScore;
        JSONObject o = new JSONObject(true);
        if (u.grade() > before) {
            o.put("upgradeMsg", "恭喜升级到Lv" + u.grade() + " " + u.label());
        }
        if (addXp > 0 || addScore > 0) {
            o.put("scoreXpMsg", what + " 经验+" + addXp + " 积分+" + addScore);
        }
        o.put("addXp", addXp);
        o.put("gradeNowMinXP", u.gradeNowMinXP());
        o.put("gradeToNextXP", u.gradeToNextXP());
        o.put("gradeNextMinXP", u.gradeNextMinXP());
        o.put("score", u.score);
        o.put("grade", u.grade());
        o.put("xp", u.xp);
        o.put("label", u.label());
        return o;
    }

    public static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** n random decimal digits. */
    public static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    /** Items of a list from position {@code start}, at most {@code count}. */
    public static <T> List<T> page(List<T> all, int start, int count) {
        List<T> out = new ArrayList<T>();
        for (int i = Math.max(0, start); i < all.size() && out.size() < count; i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
