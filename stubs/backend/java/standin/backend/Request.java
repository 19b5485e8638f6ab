// Backend stand-in: one parsed HTTP request (query + form body, URL-decoded; cookies; session user).
package standin.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    /** GET, POST, PUT, DELETE … */
    public final String method;
    /** The path without the query, e.g. "/uread/api/v3/user/login". */
    public final String path;
    /** The path after the matched route prefix, without a leading "/" (e.g. an id). */
    public String rest = "";
    /** Query parameters, then form-body parameters (a body value wins over a query value of the same name). */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Query parameters only. */
    public final Map<String, String> query = new LinkedHashMap<String, String>();
    public final Map<String, String> cookies = new LinkedHashMap<String, String>();
    public final Headers headers;
    /** The raw body (empty when none). */
    public final byte[] body;
    /** The user of the session cookie, or null. */
    public Store.User user;
    private final String localHost;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        headers = exchange.getRequestHeaders();
        localHost = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        path = exchange.getRequestURI().getRawPath() == null ? "/" : decode(exchange.getRequestURI().getRawPath());
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        params.putAll(query);
        body = readAll(exchange.getRequestBody());
        String type = headers.getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, charset(type)), params);
        }
        String cookieHeader = headers.getFirst("Cookie");
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    String name = part.substring(0, eq).trim();
                    if (!cookies.containsKey(name)) {
                        cookies.put(name, part.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    /** A parameter's value, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter's value, or {@code def} when it is missing or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A parameter's int value, or {@code def} when it is missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    /** "http://host:port" as the client addressed this server. */
    public String base() {
        String host = headers.getFirst("Host");
        return "http://" + (host == null ? localHost : host);
    }

    /** Turns a data path such as "/img/a.png" into an absolute URL on this server; absolute URLs stay. */
    public String abs(String p) {
        if (p == null || p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) {
            return p;
        }
        return base() + (p.startsWith("/") ? p : "/" + p);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            // A URL that already ended in "?" gets "??a=b": the extra "?" is not part of the name.
            while (pair.startsWith("?")) {
                pair = pair.substring(1);
            }
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
