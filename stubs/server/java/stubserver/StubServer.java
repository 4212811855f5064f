// Stand-in for the app's real server, for local runs and tests: answers the app's form posts from
// state loaded from a seed file, on 127.0.0.1 only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's server calls (see ApiInterface): every call is a form POST to "/" + its name. Calls the
 * app reads as String answer text/plain, the others JSON. GET /pics/NAME answers a solid PNG.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Set<String> TEXT_CALLS = Set.of("check_token", "update_user", "change_time_service",
            "cancel_service", "set_time_service", "set_service_reserve", "delete_notification");
    static final Set<String> JSON_CALLS = Set.of("check_version", "login", "personel_pic", "list_service",
            "list_way", "list_way_out", "list_notification");
    static final String[] NULL_KEYS = {"time_start_personel", "time_end_personel", "time_start_out_personel",
            "time_finish_out_personel", "driver", "routing_status", "routing_summary", "routing_token", "notes"};

    final HttpServer http;
    final String latest;
    final String link;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> services = new LinkedHashMap<>();
    final JsonArray ways;
    final JsonArray waysOut;
    final List<String> requests = new ArrayList<>();
    final Map<String, Integer> failing = new HashMap<>();
    int nextId;

    StubServer(int port, String seedPath, String latestVersion) throws IOException {
        latest = latestVersion;
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        link = seed.get("download_link").getAsString();
        ways = seed.getAsJsonArray("ways");
        waysOut = seed.getAsJsonArray("ways_out");
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement n : u.getAsJsonArray("notifications")) {
                JsonObject m = n.getAsJsonObject();
                m.addProperty("date_message", Jalali.format(Jalali.of(today.plusDays(m.remove("day").getAsInt()))));
            }
            users.put(u.get("mobile").getAsString(), u);
        }
        // Each seed service carries a day offset from today, turned here into its Jalali date.
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            LocalDate d = today.plusDays(s.remove("day").getAsInt());
            s.addProperty("date_service", Jalali.format(Jalali.of(d)));
            s.addProperty("day_farsi", Jalali.dayName(d));
            JsonObject u = users.get(s.get("user").getAsString());
            for (String k : new String[]{"origin", "lat_origin", "lng_origin"})
                if (!s.has(k)) s.add(k, u.get(k));
            defaults(s);
            services.put(s.get("_id").getAsString(), s);
        }
        nextId = services.size();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server; port 0 takes any free port. */
    public static StubServer start(int port, String seedPath, String latestVersion) throws IOException {
        return new StubServer(port, seedPath, latestVersion);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The next call of this name gets this HTTP status and no body, as a failing server answers. */
    public synchronized void failNext(String call, int status) {
        failing.put(call, status);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized JsonObject service(String id) {
        JsonObject s = services.get(id);
        return s == null ? null : s.deepCopy();
    }

    public synchronized List<JsonObject> services() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : services.values()) list.add(s.deepCopy());
        return list;
    }

    public synchronized JsonObject user(String mobile) {
        JsonObject u = users.get(mobile);
        return u == null ? null : u.deepCopy();
    }

    public synchronized List<JsonObject> notifications(String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement n : users.get(mobile).getAsJsonArray("notifications")) list.add(n.getAsJsonObject().deepCopy());
        return list;
    }

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String call = path.substring(1);
            Integer status;
            synchronized (this) {
                requests.add(path);
                status = failing.remove(call);
            }
            if (status != null) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/pics/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (!ex.getRequestMethod().equals("POST") || !(TEXT_CALLS.contains(call) || JSON_CALLS.contains(call))) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body;
            synchronized (this) {
                Object a = answer(call, f);
                body = a == null ? null : a instanceof String ? (String) a : GSON.toJson((JsonElement) a);
            }
            if (body == null) send(ex, 401, "text/plain; charset=utf-8", "failed".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, TEXT_CALLS.contains(call) ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                    body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A String for text calls, a JsonElement for JSON calls, null for a JSON call with an unknown token. */
    Object answer(String call, Map<String, String> f) {
        if (call.equals("check_version"))
            return obj("text", latest.equals(f.get("version")) ? "no_update" : link);
        if (call.equals("login")) {
            JsonObject u = users.get(f.get("mobile"));
            if (u == null) return obj("status", "no_user");
            if (!u.get("password").getAsString().equals(f.get("password"))) return obj("status", "password");
            JsonObject o = obj("status", "success");
            o.add("token", u.get("token"));
            o.add("name", u.get("name"));
            return o;
        }
        JsonObject u = null;
        for (JsonObject x : users.values()) if (x.get("token").getAsString().equals(f.get("token"))) u = x;
        if (u == null) return TEXT_CALLS.contains(call) ? "failed" : null;
        String mobile = u.get("mobile").getAsString();
        JsonObject s = services.get(f.getOrDefault("id", ""));
        if (s != null && !s.get("user").getAsString().equals(mobile)) s = null;
        switch (call) {
            case "check_token":
                return "success";
            case "update_user":
                u.addProperty("password", f.get("password"));
                return "success";
            case "personel_pic":
                return obj("pic", u.get("pic").getAsString());
            case "list_service":
                return listService(mobile, f.get("type"));
            case "change_time_service":
                if (s == null) return "error";
                s.addProperty("time_service", f.get("time"));
                return "success";
            case "cancel_service":
                if (s == null || is(s, "finish")) return "error";
                s.addProperty("state", "cancel");
                s.addProperty("notes", f.get("notes"));
                return "success";
            case "set_time_service":
                return s == null ? "error" : setTime(s, f);
            case "list_way":
                return search(ways, f.get("query"));
            case "list_way_out":
                return search(waysOut, f.get("query"));
            case "set_service_reserve":
                return reserve(u, f.get("data"));
            case "list_notification":
                return u.getAsJsonArray("notifications");
            default: // delete_notification
                JsonArray list = u.getAsJsonArray("notifications");
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAsJsonObject().get("_id").getAsString().equals(f.get("id"))) {
                        list.remove(i);
                        return "success";
                    }
                }
                return "error";
        }
    }

    JsonArray listService(String mobile, String type) {
        String today = Jalali.format(Jalali.of(LocalDate.now()));
        JsonArray out = new JsonArray();
        for (JsonObject s : services.values()) {
            if (!s.get("user").getAsString().equals(mobile)) continue;
            String date = s.get("date_service").getAsString();
            boolean take;
            if ("reserve".equals(type))
                take = !is(s, "cancel") && !is(s, "finish") && str(s, "time_start_personel") == null
                        && str(s, "time_start_out_personel") == null && date.compareTo(today) >= 0;
            else if ("run".equals(type)) take = !is(s, "cancel") && date.equals(today);
            else take = "finish".equals(type) && is(s, "finish");
            if (take) out.add(s);
        }
        return out;
    }

    /** Stamps one step: "start"/"finish", and for type "3" start_out, start, finish, finish_out in turn. */
    String setTime(JsonObject s, Map<String, String> f) {
        String time = f.get("time");
        boolean start = "start".equals(f.get("type"));
        if (is(s, "cancel") || is(s, "finish") || !(start || "finish".equals(f.get("type")))) return "error";
        boolean out = s.get("type_service").getAsString().equals("3");
        String startKey = out && str(s, "time_start_out_personel") == null ? "time_start_out_personel" : "time_start_personel";
        if (start) {
            if (str(s, startKey) != null) return "error";
            s.addProperty(startKey, time);
            s.addProperty("state", "run");
            return "success";
        }
        if (str(s, "time_start_personel") == null) return "error";
        if (out && str(s, "time_end_personel") == null) {
            s.addProperty("time_end_personel", time);
            return "success";
        }
        s.addProperty(out ? "time_finish_out_personel" : "time_end_personel", time);
        for (String k : new String[]{"notes", "s_koler", "f_koler", "s_service", "f_service"}) s.addProperty(k, f.get(k));
        s.addProperty("koler", Boolean.parseBoolean(f.get("koler")));
        s.addProperty("state", "finish");
        double dis;
        if (out) dis = minutes(str(s, "time_start_out_personel"), time);
        else if (s.get("type_service").getAsString().equals("0") && real(f.get("s_service")) && real(f.get("f_service")))
            dis = minutes(f.get("s_service"), f.get("f_service"));
        else dis = minutes(str(s, "time_start_personel"), time);
        s.addProperty("dis_time_personel", dis);
        return "success";
    }

    /** Adds a reserved service from the app's JSON request; all sent fields stay under "request". */
    String reserve(JsonObject u, String data) {
        JsonObject d;
        int[] date;
        try {
            d = JsonParser.parseString(data).getAsJsonObject();
            if (str(d, "start_time") == null || str(d, "start_time").isEmpty()) return "error";
            date = Jalali.parse(str(d, "start_date"));
        } catch (RuntimeException e) {
            return "error";
        }
        String type = str(d, "type_service");
        String destination = str(d, "destination");
        if ("4".equals(type)) {
            List<String> names = new ArrayList<>();
            String ids = String.valueOf(str(d, "multi_masir")).replaceAll("[\\[\\]\\s]", "");
            for (String id : ids.split(","))
                for (JsonElement w : ways)
                    if (w.getAsJsonObject().get("_id").getAsString().equals(id)) names.add(w.getAsJsonObject().get("name").getAsString());
            destination = String.join("، ", names);
        }
        String id;
        do id = "s" + ++nextId; while (services.containsKey(id));
        JsonObject s = new JsonObject();
        s.addProperty("_id", id);
        s.add("user", u.get("mobile"));
        s.addProperty("type_service", type);
        s.addProperty("date_service", Jalali.format(date));
        s.addProperty("time_service", str(d, "start_time"));
        s.addProperty("day_farsi", Jalali.dayName(Jalali.toGregorian(date[0], date[1], date[2])));
        s.add("origin", u.get("origin"));
        s.add("lat_origin", u.get("lat_origin"));
        s.add("lng_origin", u.get("lng_origin"));
        s.addProperty("destination", destination);
        // only a picked ("auto") destination has a place; a typed one may carry an earlier pick's
        boolean picked = "auto".equals(str(d, "type_des"));
        s.addProperty("lat_des", picked && d.has("lat_des") ? d.get("lat_des").getAsDouble() : 0);
        s.addProperty("lng_des", picked && d.has("lng_des") ? d.get("lng_des").getAsDouble() : 0);
        s.addProperty("koler", d.has("koler") && d.get("koler").getAsBoolean());
        s.addProperty("sign_code", 1000 + nextId * 37 % 9000);
        s.addProperty("state", "reserve");
        s.add("request", d);
        defaults(s);
        services.put(id, s);
        return "success";
    }

    static JsonArray search(JsonArray list, String query) {
        JsonArray out = new JsonArray();
        for (JsonElement w : list)
            if (w.getAsJsonObject().get("name").getAsString().contains(query == null ? "" : query)) out.add(w);
        return out;
    }

    static void defaults(JsonObject s) {
        for (String k : NULL_KEYS) if (!s.has(k)) s.add(k, JsonNull.INSTANCE);
        for (String k : new String[]{"lat_des", "lng_des", "dis_time_personel", "routing_points_count"})
            if (!s.has(k)) s.addProperty(k, 0);
        if (!s.has("koler")) s.addProperty("koler", false);
        if (!s.has("state")) s.addProperty("state", "reserve");
    }

    static boolean is(JsonObject s, String state) {
        return state.equals(str(s, "state"));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    /** True for "HH:mm" or "HH:mm:ss"; the app sends ":00" for an empty time. */
    static boolean real(String t) {
        return t != null && t.matches("\\d{1,2}:\\d{2}(:\\d{2})?");
    }

    /** Minutes from a to b (one decimal), across midnight when b is earlier. */
    static double minutes(String a, String b) {
        if (!real(a) || !real(b)) return 0;
        int d = secs(b) - secs(a);
        return Math.round((d < 0 ? d + 86400 : d) / 6.0) / 10.0;
    }

    static int secs(String t) {
        String[] p = t.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + (p.length > 2 ? Integer.parseInt(p[2]) : 0);
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** Settings: --port N --seed PATH --latest V, else stub.port / stub.seed / stub.latest. */
    public static void main(String[] args) throws IOException {
        Map<String, String> a = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        StubServer s = start(Integer.parseInt(a.getOrDefault("port", System.getProperty("stub.port", "8585"))),
                a.getOrDefault("seed", System.getProperty("stub.seed", "stubs/server/seed.json")),
                a.getOrDefault("latest", System.getProperty("stub.latest", "1.0")));
        System.out.println("Stub server listening at http://127.0.0.1:" + s.port() + "/");
    }
}
