// Backend stand-in: a small HTTP server on 127.0.0.1 that plays the app's API server (and the douban hosts) on made-up data kept in memory.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts the stand-in and dispatches each request to the route whose path prefix is the longest
 * match for the request's path and method. Start it with {@link #start(int)} (tests) or
 * {@link #main(String[])} (port from system property "qiyu.backend.port", default 8089).
 * The app reaches it when system property "qiyu.backend" is "http://127.0.0.1:PORT", and the
 * douban URLs when "qiyu.douban" is "http://127.0.0.1:PORT/douban".
 */
public class Backend {

    /** Each screen area registers its routes in its own class; this is the one list of them. */
    static Routes[] areas() {
        return new Routes[]{
                new StartRoutes(),
                new AccountRoutes(),
                new UserRoutes(),
                new DoubanRoutes(),
                new ArticleRoutes(),
                new FindRoutes(),
                new FilmRoutes(),
                new HomeRoutes(),
                new BackgroundRoutes(),
                new ProfileRoutes(),
                new VideoRoutes(),
                new SearchRoutes(),
        };
    }

    /** Handlers run one at a time, so the in-memory state needs no finer locking. */
    static final Object LOCK = new Object();

    private static final List<Route> ROUTES = new ArrayList<Route>();
    private static HttpServer server;
    private static int boundPort;

    /** A request handler. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A screen area's set of routes. */
    public interface Routes {
        void register();
    }

    private static class Route {
        final String method;
        final String prefix;
        final boolean needSession;
        final Handler handler;

        Route(String method, String prefix, boolean needSession, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.needSession = needSession;
            this.handler = handler;
        }

        boolean matches(String m, String path) {
            if (!"*".equals(method) && !method.equals("HEAD".equals(m) ? "GET" : m)) {
                return false;
            }
            if (prefix.endsWith("/")) {
                return path.startsWith(prefix) || path.equals(prefix.substring(0, prefix.length() - 1));
            }
            return path.equals(prefix) || path.startsWith(prefix + "/");
        }
    }

    /**
     * Adds a route. {@code method} is GET, POST, PUT, DELETE or "*"; {@code prefix} is matched
     * on whole path segments ("/a/b" serves "/a/b" and "/a/b/…", not "/a/bc"); the part after it
     * is {@link Request#rest}. With {@code needSession} a request without a valid session cookie
     * gets retCode -1000.
     */
    public static void route(String method, String prefix, boolean needSession, Handler handler) {
        ROUTES.add(new Route(method, prefix, needSession, handler));
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) and returns the bound port; a second call returns the running port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return boundPort;
        }
        Store.load();
        ROUTES.clear();
        for (Routes r : areas()) {
            r.register();
        }
        route("GET", "/img/", false, new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return resource("img/" + request.rest, request);
            }
        });
        route("GET", "/download/", false, new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return resource("apk/" + request.rest, request);
            }
        });
        route("GET", "/uploads/", false, new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                if (request.rest.isEmpty() || request.rest.contains("..")) {
                    return Response.notFound();
                }
                File f = new File(uploadsDir(), request.rest);
                if (!f.isFile()) {
                    return Response.notFound();
                }
                return Response.file(contentType(f.getName()), Files.readAllBytes(f.toPath()), request);
            }
        });
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(pool);
        s.start();
        server = s;
        boundPort = s.getAddress().getPort();
        return boundPort;
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.getInteger("qiyu.backend.port", 8089));
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    /** The directory /uploads/&lt;key&gt; serves from (system property "qiyu.uploads"). */
    public static File uploadsDir() {
        return new File(System.getProperty("qiyu.uploads",
                new File(System.getProperty("java.io.tmpdir"), "qiyu-uploads").getPath()));
    }

    /** Reads a data file from the class path under "backend/", or null if it is missing. */
    public static byte[] readData(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Response resource(String name, Request request) throws IOException {
        if (name.contains("..")) {
            return Response.notFound();
        }
        byte[] data = readData(name);
        if (data == null) {
            return Response.notFound();
        }
        return Response.file(contentType(name), data, request);
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".json")) {
            return "application/json;charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        String path = exchange.getRequestURI().getPath();
        try {
            Request request = new Request(exchange);
            Route best = null;
            for (Route r : ROUTES) {
                if (r.matches(request.method, request.path)
                        && (best == null || r.prefix.length() > best.prefix.length())) {
                    best = r;
                }
            }
            if (best == null) {
                response = Response.notFound();
            } else {
                String rest = request.path.length() > best.prefix.length()
                        ? request.path.substring(best.prefix.length()) : "";
                request.rest = rest.startsWith("/") ? rest.substring(1) : rest;
                synchronized (LOCK) {
                    request.user = Store.sessionUser(request.cookie(Store.SESSION_COOKIE));
                    if (best.needSession && request.user == null) {
                        response = Response.error(Response.SESSION_INVALID, "登录已失效，请重新登录");
                    } else {
                        response = best.handler.handle(request);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.error(500, "服务器错误: " + e);
            response.status = 500;
        }
        response.reqUrl(path);
        send(exchange, response);
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        for (Map.Entry<String, List<String>> h : response.headers.entrySet()) {
            for (String v : h.getValue()) {
                exchange.getResponseHeaders().add(h.getKey(), v);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        byte[] body = response.body;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
