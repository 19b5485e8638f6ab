// Backend stand-in: one HTTP answer (JSON with retCode/retMsg, or file bytes), plus the answer codes.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Response {
    /** The session cookie is missing or no longer valid (the app then logs in again). */
    public static final int SESSION_INVALID = -1000;
    /** A required parameter is missing or malformed. */
    public static final int BAD_PARAM = 1;
    /** The thing asked for does not exist. */
    public static final int NOT_FOUND = 404;
    public static final int WRONG_PASSWORD = 1001;
    public static final int NO_SUCH_USER = 1002;
    public static final int PHONE_TAKEN = 1003;
    public static final int WRONG_CAPTCHA = 1004;
    public static final int WRONG_SMS_CODE = 1005;
    public static final int PHONE_NOT_VERIFIED = 1006;
    public static final int ALREADY_SIGNED = 1101;

    public int status = 200;
    public String contentType = "application/json;charset=UTF-8";
    public byte[] body = new byte[0];
    public final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    /** retCode 0 with the given fields (a null object gives just retCode/retMsg). */
    public static Response ok(JSONObject data) {
        JSONObject o = new JSONObject(true);
        o.put("retCode", 0);
        o.put("retMsg", "成功");
        if (data != null) {
            o.putAll(data);
        }
        return json(o);
    }

    public static Response ok() {
        return ok(null);
    }

    /** retCode 0 with the given message. */
    public static Response okMsg(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("retMsg", msg);
        return ok(o);
    }

    /** The JSON of an error answer, which the dispatcher completes with the request's path as reqUrl. */
    private JSONObject error;

    public static Response error(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("retCode", code);
        o.put("retMsg", msg);
        Response r = json(o);
        r.error = o;
        return r;
    }

    /** Puts the path into an error answer as reqUrl (the app sends it back in its error report). */
    void reqUrl(String path) {
        if (error != null) {
            error.put("reqUrl", path);
            body = json(error).body;
        }
    }

    /** Any JSON value as it is (for the douban paths, which have no retCode). */
    public static Response json(Object o) {
        Response r = new Response();
        r.body = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(Charset.forName("UTF-8"));
        return r;
    }

    /** HTTP 404. */
    public static Response notFound() {
        Response r = error(NOT_FOUND, "not found");
        r.status = 404;
        return r;
    }

    /** File bytes; honours a "Range: bytes=N-" request with 206 Partial Content. */
    public static Response file(String type, byte[] data, Request request) {
        Response r = new Response();
        r.contentType = type;
        r.header("Accept-Ranges", "bytes");
        String range = request.headers.getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                long from = Long.parseLong(spec.substring(0, dash));
                long to = dash + 1 < spec.length() ? Long.parseLong(spec.substring(dash + 1)) : data.length - 1;
                to = Math.min(to, data.length - 1);
                if (from > to) {
                    r.status = 416;
                    r.header("Content-Range", "bytes */" + data.length);
                    return r;
                }
                byte[] part = new byte[(int) (to - from + 1)];
                System.arraycopy(data, (int) from, part, 0, part.length);
                r.status = 206;
                r.header("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                r.body = part;
                return r;
            } catch (RuntimeException e) {
                // a range this server cannot read: answer the whole file
            }
        }
        r.body = data;
        return r;
    }

    public Response header(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(name, values);
        }
        values.add(value);
        return this;
    }
}
