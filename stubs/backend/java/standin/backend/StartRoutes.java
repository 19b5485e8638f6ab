// Backend stand-in: the start-path routes (settings config, splash, device id, error reports, update check and apk).
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartRoutes implements Backend.Routes {
    static final String API = "/uread/api/v3";

    private JSONObject config;
    private JSONArray splashes;
    private static JSONObject version;
    /** Device id → what the device told about itself when it got the id. */
    private final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
    private int nextDevice = 1;
    /** Error reports the app sent, oldest first. */
    public static final List<JSONObject> ERROR_REPORTS = new ArrayList<JSONObject>();

    @Override
    public void register() {
        try {
            config = JSON.parseObject(Store.text("config.json"));
            splashes = JSON.parseObject(Store.text("splash.json")).getJSONArray("splashes");
            version = JSON.parseObject(Store.text("version.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ERROR_REPORTS.clear();

        // SETTING_CONFIG → SettingBean {config: {...}}
        Backend.route("GET", API + "/setting/config", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject o = new JSONObject();
                o.put("config", config.getJSONObject("config"));
                return Response.ok(o);
            }
        });

        // SPLASHIMG → SplashEntity {requestId, splash}: the first splash for this OS whose time window holds now
        Backend.route("GET", API + "/splash/splashList", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                long now = System.currentTimeMillis() / 1000;
                String os = r.param("osType", r.param("platform", "2"));
                JSONObject o = new JSONObject(true);
                o.put("requestId", Store.digits(12));
                for (int i = 0; i < splashes.size(); i++) {
                    JSONObject s = splashes.getJSONObject(i);
                    if (s.getLongValue("startTime") <= now && now < s.getLongValue("endTime")
                            && (s.getString("osType") == null || s.getString("osType").equals(os))) {
                        JSONObject splash = new JSONObject(true);
                        splash.putAll(s);
                        splash.remove("startTime");
                        splash.put("endTime", String.valueOf(s.getLongValue("endTime")));
                        splash.put("imgurl", r.abs(s.getString("imgurl")));
                        splash.put("jopUrl", r.abs(s.getString("jopUrl")));
                        o.put("splash", splash);
                        break;
                    }
                }
                return Response.ok(o);
            }
        });

        // REQUEST_DEVICEID → DeviceIdEntity {deviceId, ifUpdate}: a known id stays ("0"), else a new one is handed out ("1")
        Backend.route("POST", API + "/setting/deviceId", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                String id = r.param("deviceId");
                JSONObject o = new JSONObject(true);
                if (id != null && devices.containsKey(id)) {
                    o.put("deviceId", id);
                    o.put("ifUpdate", "0");
                } else {
                    id = "QY" + String.format("%08d", nextDevice++) + Store.digits(4);
                    JSONObject d = new JSONObject(true);
                    d.put("deviceModel", r.param("deviceModel"));
                    d.put("sysver", r.param("sysver"));
                    d.put("channelId", r.param("channelId"));
                    d.put("appVersion", r.param("appVersion"));
                    d.put("created", System.currentTimeMillis());
                    devices.put(id, d);
                    o.put("deviceId", id);
                    o.put("ifUpdate", "1");
                }
                return Response.ok(o);
            }
        });

        // ERROR: the app's error report {userid, nickname, retCode, retMsg, reqUrl} is kept
        Backend.route("POST", API + "/error/report", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) {
                JSONObject e = new JSONObject(true);
                e.putAll(r.params);
                e.put("time", System.currentTimeMillis());
                ERROR_REPORTS.add(e);
                return Response.ok();
            }
        });

        // UPDATE_CHECK → UpdateRst {retCode, retMsg, UpdateConfig}: the config only when the
        // published version is newer than the caller's versionCode (or appVersion)
        Backend.route("GET", API + "/setting/versionAndroid", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                boolean newer;
                int code = r.intParam("versionCode", -1);
                if (code >= 0) {
                    newer = version.getIntValue("versionCode") > code;
                } else {
                    newer = compareVersions(version.getString("version"), r.param("appVersion", "0")) > 0;
                }
                if (!newer) {
                    return Response.okMsg("已是最新版本");
                }
                String apk = version.getString("apk");
                byte[] file = Backend.readData("apk/" + apk);
                if (file == null) {
                    return Response.error(Response.NOT_FOUND, "安装包不存在");
                }
                JSONObject u = new JSONObject(true);
                u.put("title", version.getString("title"));
                u.put("content", version.getString("content"));
                u.put("isForceUpdate", version.getString("isForceUpdate"));
                u.put("version", version.getString("version"));
                u.put("downloadUrl", r.base() + "/download/" + apk);
                u.put("md5", Store.md5(file));
                u.put("size", file.length);
                u.put("remindInterval", version.getLongValue("remindInterval"));
                u.put("wifiBackDownload", version.getString("wifiBackDownload"));
                u.put("backDownloadExpiredTime", version.getLongValue("backDownloadExpiredTime"));
                u.put("source", 2);
                JSONObject o = new JSONObject();
                o.put("UpdateConfig", u);
                return Response.ok(o);
            }
        });
    }

    /** A field of the published version (version.json), e.g. "version", "versionCode", "isForceUpdate". */
    public static String published(String key) {
        synchronized (Backend.LOCK) {
            return version.getString(key);
        }
    }

    /** Changes a field of the published version (e.g. "isForceUpdate" to "1"). */
    public static void publish(String key, String value) {
        synchronized (Backend.LOCK) {
            version.put(key, value);
        }
    }

    /** Compares dotted versions part by part ("3.10" > "3.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String d = s.replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
