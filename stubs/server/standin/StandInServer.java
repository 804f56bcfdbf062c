/*
 * Stand-in for the three servers the app talks to, none of which can be had here: the content
 * server (RequestManager, GET /video_apps/api/<name>.php), the ad SDK's server (ApiRequest, POST
 * form to /ningmob/api/<name>) and the update server (GET /update). A plain JDK HTTP server on a
 * loopback port that does the real work on one data file, standin-data.json, shipped beside it:
 * paging, lookups, filtering and errors. Every image URL of the data answers a generated PNG.
 * Run alone with `java standin.StandInServer [port]`; tests and the start run it in-process.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    private final HttpServer server;
    /** The data being served; a test may change it. */
    public final JSONObject data;
    /** Every stat event posted, as its form parameters. */
    public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StandInServer(int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(readAll(StandInServer.class.getResourceAsStream("/standin-data.json")), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{base}", "http://127.0.0.1:" + server.getAddress().getPort()));
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException, JSONException {
        return start(0);
    }

    /** Starts a server on that loopback port, 0 for a free one. */
    public static StandInServer start(int port) throws IOException, JSONException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException, JSONException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/video_apps/api/") && path.endsWith(".php")) {
                answer(exchange, content(path.substring(16, path.length() - 4), params));
            } else if (path.startsWith("/ningmob/api/")) {
                answer(exchange, ads(path.substring(13), params));
            } else if (path.equals("/update")) {
                send(exchange, 200, "application/json", update(params).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An API answer: its data, or an ApiError as a 4xx meta code. */
    private void answer(HttpExchange exchange, Object result) throws IOException, JSONException {
        JSONObject meta = new JSONObject();
        if (result instanceof ApiError) {
            ApiError error = (ApiError) result;
            meta.put("code", error.code).put("error_type", error.type).put("error_message", error.message);
        } else {
            meta.put("code", 200);
            if (result != null) {
                meta.put("data", result);
            }
        }
        send(exchange, 200, "application/json", new JSONObject().put("meta", meta).toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object content(String name, Map<String, String> params) throws JSONException {
        switch (name) {
            case "get_info":
                return data.getJSONObject("movie");
            case "get_story": {
                JSONArray stories = data.getJSONArray("stories");
                if (params.containsKey("num")) {
                    int num = intParam(params, "num", 0);
                    if (num < 1 || num > stories.length()) {
                        return new ApiError(404, "not_found", "no episode " + num);
                    }
                    return stories.getJSONObject(num - 1);
                }
                JSONArray page = new JSONArray();
                for (Object item : slice(stories, params)) {
                    JSONObject story = (JSONObject) item;
                    page.put(new JSONObject().put("num", story.getInt("num")).put("story", story.getString("story")));
                }
                return new JSONObject().put("stories", page);
            }
            case "get_pictures": {
                String type = params.get("type");
                if (!"photo".equals(type) && !"wallpaper".equals(type)) {
                    return new ApiError(400, "bad_type", "type must be photo or wallpaper");
                }
                JSONArray pictures = data.getJSONArray("photo".equals(type) ? "photos" : "wallpapers");
                if ("1".equals(params.get("big"))) {
                    JSONArray big = new JSONArray();
                    for (int i = 0; i < pictures.length(); i++) {
                        big.put(pictures.getJSONObject(i).getString("picture"));
                    }
                    return big;
                }
                return new JSONObject().put("pictures", new JSONArray(slice(pictures, params)));
            }
            case "get_episodes":
                return data.getJSONArray("episodes");
            case "get_videos":
                return new JSONArray(slice(data.getJSONArray("videos"), params));
            default:
                return new ApiError(404, "unknown_api", "no api " + name);
        }
    }

    /** A request that names a publisher must name a known one; get_online_param must name one. */
    private Object ads(String name, Map<String, String> params) throws JSONException {
        String publisher = params.get("publisher_id");
        if ((publisher != null || name.equals("get_online_param")) && !strings(data.getJSONArray("publishers")).contains(publisher)) {
            return new ApiError(403, "unknown_publisher", "publisher " + publisher + " is not known");
        }
        switch (name) {
            case "get_online_param": {
                JSONObject values = data.getJSONObject("online_params");
                String key = params.get("key");
                if (key == null || !values.has(key)) {
                    return new ApiError(404, "unknown_key", "no parameter " + key);
                }
                return values.getString(key);
            }
            case "stat":
                stats.add(params);
                return null;
            case "get_app_wall":
                return new JSONArray(slice(data.getJSONArray("apps"), params));
            case "get_game_folder": {
                Set<String> installed = strings(new JSONArray(params.getOrDefault("installed_apps", "[]")));
                JSONArray installedGames = new JSONArray();
                JSONArray recommendedGames = new JSONArray();
                JSONArray apps = data.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    (installed.contains(app.getString("package_name")) ? installedGames : recommendedGames).put(app);
                }
                return new JSONObject().put("installed_games", installedGames).put("recommended_games", recommendedGames);
            }
            case "get_push":
                return data.optJSONObject("push");
            default:
                return new ApiError(404, "unknown_api", "no api " + name);
        }
    }

    private JSONObject update(Map<String, String> params) throws JSONException {
        JSONObject latest = data.getJSONObject("latest_version");
        boolean newer = latest.getInt("version_code") > intParam(params, "version_code", 0);
        JSONObject answer = new JSONObject().put("update", newer);
        return newer ? answer.put("version", latest.getString("version")) : answer;
    }

    /** The start/count page of an array; without a count, everything from start. */
    private static List<Object> slice(JSONArray array, Map<String, String> params) throws JSONException {
        int start = Math.max(0, intParam(params, "start", 0));
        int end = params.containsKey("count") ? Math.min(array.length(), start + intParam(params, "count", 0)) : array.length();
        List<Object> page = new ArrayList<Object>();
        for (int i = start; i < end; i++) {
            page.add(array.get(i));
        }
        return page;
    }

    private static Set<String> strings(JSONArray array) throws JSONException {
        Set<String> strings = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Query or form parameters; a repeated name keeps its last value. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** A plain square whose colour follows the path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x404040 | (path.hashCode() & 0xBFBFBF));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + ("image/png".equals(type) ? "" : "; charset=UTF-8"));
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static final class ApiError {
        final int code;
        final String type;
        final String message;

        ApiError(int code, String type, String message) {
            this.code = code;
            this.type = type;
            this.message = message;
        }
    }
}
