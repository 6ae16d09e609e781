// Stand-in for the two servers the app calls, which can't be reached here: the app server
// (getstartapps.php, updateappdownloads.php, icon/ files) and the YouTube Data API v3 "videos"
// call. It answers from the data files in stubs/data and the request, on the JDK's HTTP server.
// Alone: mvn -q test-compile exec:java -Dexec.mainClass=stubs.StubServer -Dexec.classpathScope=test
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    public static final int PORT = Integer.getInteger("stub.port", 18089);
    private static StubServer shared;

    private final File dataDir = new File("stubs/data");
    private final JSONArray apps;
    private final JSONObject videos;
    private final Map<String, Integer> downloads = new HashMap<>();
    private HttpServer server;

    public StubServer() throws IOException, JSONException {
        apps = new JSONArray(read("apps.json"));
        videos = new JSONObject(read("videos.json"));
    }

    /** The one server of this JVM, started on PORT at the first call. */
    public static synchronized StubServer shared() throws IOException, JSONException {
        if (shared == null) {
            shared = new StubServer();
            shared.start();
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        shared();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** Publishes versionNew of packageName under packageNameNew, as the update check reads it. */
    public synchronized void publish(String packageName, int versionNew, String packageNameNew) throws JSONException {
        JSONObject app = app(packageName);
        app.put("version_new", String.valueOf(versionNew));
        app.put("package_name_new", packageNameNew);
    }

    public synchronized int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private JSONObject app(String packageName) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("appPackageName").equals(packageName)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.equals("/getstartapps.php")) {
                startApps(exchange, params);
            } else if (path.equals("/updateappdownloads.php")) {
                String packageName = params.get("packageName");
                int count;
                synchronized (this) {
                    count = downloads(packageName) + 1;
                    downloads.put(packageName, count);
                }
                send(exchange, 200, new JSONObject().put("packageName", packageName).put("downloads", count));
            } else if (path.equals("/youtube/v3/videos")) {
                videos(exchange, params);
            } else if (path.startsWith("/icon/") || path.startsWith("/thumb/")) {
                File file = new File(new File(dataDir, path.startsWith("/icon/") ? "icon" : "thumb"), new File(path).getName());
                if (file.isFile()) {
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                } else {
                    send(exchange, 404, error(404, "Not found: " + path));
                }
            } else {
                send(exchange, 404, error(404, "Not found: " + path));
            }
        } catch (JSONException e) {
            send(exchange, 500, new JSONObject());
        }
    }

    private synchronized void startApps(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String packageName = params.get("packageName");
        JSONArray data = new JSONArray();
        if ("app".equals(params.get("flag"))) {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (!app.getString("appPackageName").equals(packageName)) {
                    data.put(new JSONObject().put("appName", app.getString("appName"))
                            .put("appIcon", app.getString("appIcon"))
                            .put("appPackageName", app.getString("appPackageName")));
                }
            }
        } else if ("vs_new".equals(params.get("flag"))) {
            JSONObject app = app(packageName);
            if (app != null) {
                data.put(new JSONObject().put("version_new", app.getString("version_new"))
                        .put("package_name_new", app.getString("package_name_new")));
            }
        } else {
            send(exchange, 400, error(400, "Unknown flag"));
            return;
        }
        send(exchange, 200, new JSONObject().put("data", data));
    }

    private void videos(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String key = params.get("key");
        if (key == null || key.isEmpty()) {
            send(exchange, 403, error(403, "The request is missing a valid API key."));
            return;
        }
        // Only chart=mostPopular is served here, while the real videos call can also select videos
        // by id.
        if (!"mostPopular".equals(params.get("chart"))) {
            send(exchange, 400, error(400, "The chart parameter must be mostPopular."));
            return;
        }
        JSONArray region = videos.optJSONArray(String.valueOf(params.get("regionCode")));
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; region != null && i < region.length(); i++) {
            sorted.add(region.getJSONObject(i));
        }
        sorted.sort((a, b) -> Long.compare(views(b), views(a)));
        // Any maxResults is taken as given, while the real API allows only 0 to 50.
        int maxResults = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
        String token = params.get("pageToken");
        // The page token is the list index of the next item as text, for example "5" after a first
        // page of 5, where the real API hands out opaque tokens.
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        int to = Math.min(sorted.size(), from + maxResults);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject item = new JSONObject(sorted.get(i).toString());
            JSONObject medium = item.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium");
            // Thumbnail paths from the data file are made absolute against the request's Host
            // header, so they point back at this server rather than at YouTube's image hosts.
            medium.put("url", base + medium.getString("url"));
            items.put(item);
        }
        JSONObject answer = new JSONObject().put("kind", "youtube#videoListResponse").put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", sorted.size()).put("resultsPerPage", maxResults));
        if (to < sorted.size()) {
            answer.put("nextPageToken", String.valueOf(to));
        }
        send(exchange, 200, answer);
    }

    private static long views(JSONObject video) {
        return Long.parseLong(video.optJSONObject("statistics").optString("viewCount", "0"));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        // Errors carry only a code and a message, without the real API's list of error details.
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
