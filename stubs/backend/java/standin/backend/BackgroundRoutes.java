// Backend stand-in: the background parts' outside ends — the log report server (/mobile/report) and the smallest Bayeux (CometD long-polling) server at /uread/cometd.
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BackgroundRoutes implements Backend.Routes {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The channel the app's push client subscribes and logs in on. */
    public static final String PUSH_CHANNEL = "/service/push/privatepush";
    /** How long a client waits between two /meta/connect polls (ms). */
    static final int POLL_INTERVAL = 200;

    /** Log reports received, oldest first: {fields: {name: value}, files: {name: {filename, size, entries: [...]}}}. */
    private static final List<JSONObject> LOG_REPORTS = new ArrayList<JSONObject>();

    /** The log reports received, oldest first, each as JSON text. */
    public static List<String> logReports() {
        List<String> l = new ArrayList<String>();
        synchronized (Backend.LOCK) {
            for (JSONObject o : LOG_REPORTS) {
                l.add(o.toJSONString());
            }
        }
        return l;
    }

    /** One handshaken Bayeux client. */
    public static class PushClient {
        public final String clientId;
        /** Set by the login message the client publishes on PUSH_CHANNEL. */
        public String userId;
        public String cookie;
        /** The session user the cookie belongs to (null when the cookie is not a valid session). */
        public String sessionUserId;
        public final List<String> subscriptions = new ArrayList<String>();
        public boolean connected;
        final List<JSONObject> queue = new ArrayList<JSONObject>();

        PushClient(String clientId) {
            this.clientId = clientId;
        }
    }

    /** Handshaken clients by client id (removed on /meta/disconnect). */
    public static final Map<String, PushClient> PUSH_CLIENTS = new LinkedHashMap<String, PushClient>();
    private static int nextClient = 1;

    @Override
    public void register() {
        LOG_REPORTS.clear();
        synchronized (PUSH_CLIENTS) {
            PUSH_CLIENTS.clear();
        }

        // LogService's report: multipart form (the report's fields + the zipped logs as "appLog"); answers err_code 200
        Backend.route("POST", "/mobile/report", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                JSONObject report = parseMultipart(r);
                if (report == null) {
                    JSONObject bad = new JSONObject(true);
                    bad.put("err_code", 400);
                    bad.put("err_msg", "not multipart");
                    Response resp = Response.json(bad);
                    resp.status = 400;
                    return resp;
                }
                report.put("time", System.currentTimeMillis());
                LOG_REPORTS.add(report);
                JSONObject o = new JSONObject(true);
                o.put("err_code", 200);
                o.put("err_msg", "ok");
                return Response.json(o);
            }
        });

        // Bayeux over long polling: each POST carries a JSON array of messages and gets an array of replies
        Backend.route("POST", "/uread/cometd", false, new Backend.Handler() {
            @Override
            public Response handle(Request r) throws Exception {
                Object parsed = JSON.parse(new String(r.body, UTF8));
                JSONArray in = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
                if (parsed instanceof JSONObject) {
                    in.add(parsed);
                }
                JSONArray out = new JSONArray();
                for (int i = 0; i < in.size(); i++) {
                    bayeux(in.getJSONObject(i), out, r);
                }
                return Response.json(out);
            }
        });
    }

    /** Queues data on PUSH_CHANNEL for every client logged in as userId; delivered on its next poll. Returns how many clients got it. */
    public static int pushTo(String userId, Map<String, Object> data) {
        int n = 0;
        synchronized (PUSH_CLIENTS) {
            for (PushClient c : PUSH_CLIENTS.values()) {
                if (userId.equals(c.userId) && c.subscriptions.contains(PUSH_CHANNEL)) {
                    JSONObject m = new JSONObject(true);
                    m.put("channel", PUSH_CHANNEL);
                    m.put("data", new JSONObject(data));
                    c.queue.add(m);
                    n++;
                }
            }
        }
        return n;
    }

    /** The clients logged in as userId. */
    public static List<PushClient> clientsOf(String userId) {
        List<PushClient> l = new ArrayList<PushClient>();
        synchronized (PUSH_CLIENTS) {
            for (PushClient c : PUSH_CLIENTS.values()) {
                if (userId.equals(c.userId)) {
                    l.add(c);
                }
            }
        }
        return l;
    }

    private static void bayeux(JSONObject m, JSONArray out, Request r) {
        String channel = m.getString("channel");
        JSONObject reply = new JSONObject(true);
        reply.put("channel", channel);
        if (m.containsKey("id")) {
            reply.put("id", m.get("id"));
        }
        synchronized (PUSH_CLIENTS) {
            if ("/meta/handshake".equals(channel)) {
                PushClient c = new PushClient("qy" + (nextClient++) + Store.digits(6));
                PUSH_CLIENTS.put(c.clientId, c);
                reply.put("version", "1.0");
                reply.put("supportedConnectionTypes", new JSONArray(java.util.Arrays.<Object>asList("long-polling")));
                reply.put("clientId", c.clientId);
                reply.put("successful", true);
                reply.put("advice", advice());
                out.add(reply);
                return;
            }
            PushClient c = PUSH_CLIENTS.get(m.getString("clientId"));
            if (c == null) {
                // unknown client: the Bayeux answer is to handshake again
                reply.put("successful", false);
                reply.put("error", "402::Unknown client");
                JSONObject advice = new JSONObject(true);
                advice.put("reconnect", "handshake");
                advice.put("interval", 0);
                reply.put("advice", advice);
                out.add(reply);
                return;
            }
            reply.put("clientId", c.clientId);
            // Answers /meta/connect at once with whatever is queued, unlike a CometD server, which
            // holds a long-polling connect open until a message is queued for the client or the
            // advised timeout ends.
            if ("/meta/connect".equals(channel)) {
                c.connected = true;
                out.addAll(c.queue);
                c.queue.clear();
                reply.put("successful", true);
                reply.put("advice", advice());
            } else if ("/meta/subscribe".equals(channel) || "/meta/unsubscribe".equals(channel)) {
                String sub = m.getString("subscription");
                if ("/meta/subscribe".equals(channel)) {
                    if (!c.subscriptions.contains(sub)) {
                        c.subscriptions.add(sub);
                    }
                } else {
                    c.subscriptions.remove(sub);
                }
                reply.put("subscription", sub);
                reply.put("successful", true);
            } else if ("/meta/disconnect".equals(channel)) {
                c.connected = false;
                PUSH_CLIENTS.remove(c.clientId);
                reply.put("successful", true);
            } else if (PUSH_CHANNEL.equals(channel)) {
                // the client's login on the push channel: {userid, cookie}
                JSONObject data = m.getJSONObject("data");
                if (data != null) {
                    c.userId = data.getString("userid");
                    c.cookie = data.getString("cookie");
                    Store.User u = null;
                    synchronized (Backend.LOCK) {
                        u = Store.sessionUser(sessionOf(c.cookie));
                    }
                    c.sessionUserId = u == null ? null : u.id;
                }
                reply.put("successful", true);
            } else {
                reply.put("successful", false);
                reply.put("error", "403::Publish denied");
            }
        }
        out.add(reply);
    }

    private static JSONObject advice() {
        JSONObject advice = new JSONObject(true);
        advice.put("reconnect", "retry");
        advice.put("interval", POLL_INTERVAL);
        advice.put("timeout", 0);
        return advice;
    }

    /** The session cookie's value inside a Cookie/Set-Cookie string ("a=b; qiyu_session=…; Path=/"). */
    private static String sessionOf(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split("[;,]")) {
            String p = part.trim();
            if (p.startsWith(Store.SESSION_COOKIE + "=")) {
                return p.substring(Store.SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    /** Reads a multipart/form-data body: text parts into "fields", file parts (name, size, zip entries) into "files". */
    static JSONObject parseMultipart(Request r) throws IOException {
        String type = r.headers.getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        JSONObject fields = new JSONObject(true);
        JSONObject files = new JSONObject(true);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                JSONObject f = new JSONObject(true);
                f.put("filename", filename);
                f.put("size", data.length);
                f.put("entries", zipEntries(data));
                files.put(name, f);
            } else if (name != null) {
                fields.put(name, new String(data, UTF8));
            }
            pos = next;
        }
        JSONObject o = new JSONObject(true);
        o.put("fields", fields);
        o.put("files", files);
        return o;
    }

    /** Names and sizes of the entries of a zip, or an empty list when it is not one. */
    private static JSONArray zipEntries(byte[] data) {
        JSONArray entries = new JSONArray();
        try {
            ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zin.getNextEntry()) != null) {
                long size = 0;
                int n;
                StringBuilder text = new StringBuilder();
                while ((n = zin.read(buf)) > 0) {
                    size += n;
                    if (text.length() < 4096) {
                        text.append(new String(buf, 0, n, UTF8));
                    }
                }
                JSONObject entry = new JSONObject(true);
                entry.put("name", e.getName());
                entry.put("size", size);
                entry.put("text", text.length() > 4096 ? text.substring(0, 4096) : text.toString());
                entries.add(entry);
            }
        } catch (IOException ex) {
            // not a zip
        }
        return entries;
    }

    private static String headerParam(String head, String param) {
        String key = param + "=\"";
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            int i = line.indexOf("; " + key);
            if (i < 0) {
                i = line.indexOf(";" + key);
                if (i < 0) {
                    continue;
                }
                i += 1;
            } else {
                i += 2;
            }
            int s = i + key.length();
            int e = line.indexOf('"', s);
            return e < 0 ? null : line.substring(s, e);
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
