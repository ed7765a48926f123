// Stands in for the app's server (https://api2.gallerex.co): its REST API under /api/v2/ and the
// hosts that serve each event's offline site, on 127.0.0.1 (JDK com.sun.net.httpserver). State is
// kept in memory, seeded from stubs/server/seed.json; every answer is computed from that state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final String API = "/api/v2/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final Pattern EVENT = Pattern.compile("events/(\\d+)(/.*)?");

    private final HttpServer http;
    private final JsonObject state;
    private final String base;
    private final Map<String, Integer> tokens = new HashMap<>();
    /** updated_at of every served file, by path (e.g. /events/1/pages/about). */
    private final Map<String, String> updated = new HashMap<>();
    private final List<JsonObject> devices = new ArrayList<>();
    private int bookmarkIds = 0;

    /** java server.StandInServer [port [seed.json]]: serves until the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port, args.length > 1 ? new File(args[1]) : seedFile());
        System.out.println("Stand-in server on " + server.url());
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with a fresh state from the seed file. */
    public static StandInServer start(int port) throws IOException {
        return start(port, seedFile());
    }

    public static StandInServer start(int port, File seed) throws IOException {
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        return new StandInServer(port, JsonParser.parseString(text).getAsJsonObject());
    }

    private static File seedFile() {
        return new File(System.getProperty("gallerex.seed", "stubs/server/seed.json"));
    }

    private StandInServer(int port, JsonObject seed) throws IOException {
        state = seed;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement e : state.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            String root = "/events/" + ev.get("id").getAsInt();
            JsonObject site = ev.getAsJsonObject("site");
            String date = site.get("updated_at").getAsString();
            for (String page : site.getAsJsonObject("pages").keySet()) {
                updated.put(page.equals("index") ? root : root + "/pages/" + page, date);
            }
            for (String asset : site.getAsJsonObject("assets").keySet()) {
                updated.put(root + "/assets/" + asset, date);
            }
            for (JsonElement d : ev.getAsJsonArray("directories")) {
                JsonObject dir = d.getAsJsonObject();
                updated.put(root + "/directories/" + dir.get("id").getAsInt(), dir.get("updated_at").getAsString());
            }
            // When each attendee was last seen nearby (epoch seconds), from the seed's seconds ago.
            JsonObject seen = new JsonObject();
            if (ev.has("last_seen")) {
                long now = System.currentTimeMillis() / 1000;
                ev.getAsJsonObject("last_seen").entrySet().forEach(s -> seen.addProperty(s.getKey(), now - s.getValue().getAsLong()));
            }
            ev.add("seen_at", seen);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** The server's address, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Signs the user in as log_in does and returns the new token. */
    public synchronized String token(String email) {
        JsonObject user = userByEmail(email);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    /** Marks the file at path (e.g. /events/1/pages/about) as changed now. */
    public synchronized void touch(String path) {
        String now = LocalDateTime.now().format(STAMP);
        String old = updated.get(path);
        // Keeps dates strictly increasing when two changes fall in the same second.
        if (old != null && now.compareTo(old) <= 0) {
            now = LocalDateTime.parse(old, STAMP).plusSeconds(1).format(STAMP);
        }
        updated.put(path, now);
    }

    // ---- HTTP plumbing ----

    private static final class Req {
        String method;
        String path;
        String token;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
    }

    private static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            Req req = read(ex);
            synchronized (this) {
                answer = route(req);
            }
        } catch (Exception e) {
            answer = json(500, error(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        parsePairs(ex.getRequestURI().getRawQuery(), req.query);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            req.token = auth.substring(7).trim();
        } else {
            req.token = req.query.get("api_auth_token");
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=", ""), req.form);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), req.form);
        }
        return req;
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private Answer json(int code, JsonElement body) {
        return new Answer(code, "application/json; charset=utf-8", withServer(body.toString()));
    }

    private Answer html(String body) {
        return new Answer(200, "text/html; charset=utf-8", withServer(body));
    }

    private byte[] withServer(String text) {
        return text.replace("{server}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = status("error");
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject o = status("success");
        o.add("data", data);
        return o;
    }

    // ---- routes ----

    private Answer route(Req req) {
        if (req.path.startsWith(API)) {
            String path = req.path.substring(API.length());
            if (path.equals("log_in") && req.method.equals("POST")) return logIn(req);
            JsonObject user = user(req);
            if (user == null) return json(401, error("Unauthenticated"));
            if (path.equals("events") && req.method.equals("GET")) return events(user);
            if (path.equals("log_out")) {
                tokens.remove(req.token);
                return json(200, status("success"));
            }
            if (path.equals("auth/check")) return json(200, status("success"));
            if (path.equals("reset_password") && req.method.equals("POST")) return resetPassword(user, req);
            if (path.equals("events/code") && req.method.equals("POST")) return submitCode(user, req);
            if (path.equals("devices") && req.method.equals("POST")) {
                JsonObject device = new JsonObject();
                device.addProperty("user_id", user.get("id").getAsInt());
                req.form.forEach(device::addProperty);
                devices.add(device);
                return json(200, status("success"));
            }
            Matcher m = EVENT.matcher(path);
            if (m.matches()) {
                JsonObject ev = visibleEvent(user, Integer.parseInt(m.group(1)));
                if (ev == null) return json(403, error("Event not available"));
                return eventApi(user, ev, m.group(2) == null ? "" : m.group(2), req);
            }
        } else if (req.path.startsWith("/events/")) {
            Matcher m = EVENT.matcher(req.path.substring(1));
            if (m.matches()) {
                JsonObject ev = event(Integer.parseInt(m.group(1)));
                String rest = m.group(2) == null ? "" : m.group(2);
                if (ev != null && rest.startsWith("/assets/")) return asset(ev, rest.substring(8));
                JsonObject user = user(req);
                if (user == null) return json(401, error("Unauthenticated"));
                ev = ev == null ? null : visibleEvent(user, ev.get("id").getAsInt());
                if (ev == null) return json(403, error("Event not available"));
                return site(user, ev, rest, req.token);
            }
        }
        return json(404, error("Not found: " + req.method + " " + req.path));
    }

    private Answer eventApi(JsonObject user, JsonObject ev, String rest, Req req) {
        Matcher m;
        if (rest.equals("/sync")) return json(200, sync(user, ev));
        if (rest.equals("/notifications")) return json(200, success(notifications(user, ev)));
        if (rest.equals("/schedule")) return json(200, schedule(user, ev));
        if (rest.equals("/push_devices") && req.method.equals("POST")) {
            JsonObject device = new JsonObject();
            device.addProperty("event_id", ev.get("id").getAsInt());
            req.form.forEach(device::addProperty);
            devices.add(device);
            return json(200, status("success"));
        }
        if (rest.equals("/attendees/search")) {
            String[] words = req.query.getOrDefault("keywords", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            JsonArray found = new JsonArray();
            for (JsonElement e : ev.getAsJsonArray("attendees")) {
                JsonObject a = e.getAsJsonObject();
                String text = (str(a, "first_name") + " " + str(a, "last_name") + " " + str(a, "email") + " "
                        + str(a, "organization") + " " + str(a, "job_title")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words) all &= text.contains(w);
                if (all) found.add(directoryAttendee(a));
            }
            return json(200, success(found));
        }
        if ((m = Pattern.compile("/attendees/(\\d+)").matcher(rest)).matches() && req.method.equals("PUT")) {
            JsonObject a = attendeeById(ev, Integer.parseInt(m.group(1)));
            if (a == null || a != attendeeOf(user, ev)) return json(403, error("Not your profile"));
            JsonObject edit = JsonParser.parseString(req.form.getOrDefault("attendee", "{}")).getAsJsonObject();
            String[][] keys = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"job_title", "job_title"},
                    {"bio", "bio"}, {"display_email", "display_email"}, {"work_phone", "business_phone"},
                    {"mobile_phone", "mobile_phone"}, {"company", "organization"}, {"header_image", "header_image"}};
            for (String[] k : keys) {
                if (edit.has(k[0]) && !edit.get(k[0]).isJsonNull()) a.addProperty(k[1], edit.get(k[0]).getAsString());
            }
            changed(ev, a);
            return json(200, success(currentAttendee(a)));
        }
        if (rest.equals("/attendee") && req.method.equals("POST")) {
            JsonObject a = attendeeOf(user, ev);
            for (Map.Entry<String, String> f : req.form.entrySet()) {
                Matcher key = Pattern.compile("data\\[(.+)]").matcher(f.getKey());
                if (key.matches()) a.addProperty(key.group(1), f.getValue());
            }
            changed(ev, a);
            return json(200, success(currentAttendee(a)));
        }
        if ((m = Pattern.compile("/directories/(\\d+)/nearby").matcher(rest)).matches()) {
            JsonObject dir = directory(ev, Integer.parseInt(m.group(1)));
            if (dir == null) return json(404, error("No such directory"));
            String me = req.query.getOrDefault("event_attendee_id", String.valueOf(attendeeOf(user, ev).get("event_attendee_id")));
            // The caller is seen now; the others carry how many seconds ago they were last seen.
            JsonObject seen = ev.getAsJsonObject("seen_at");
            long now = System.currentTimeMillis() / 1000;
            seen.addProperty(me, now);
            JsonArray near = new JsonArray();
            for (JsonObject a : members(ev, dir)) {
                String id = a.get("event_attendee_id").getAsString();
                if (id.equals(me)) continue;
                JsonObject n = directoryAttendee(a);
                if (seen.has(id)) n.addProperty("last_seen", String.valueOf(now - seen.get(id).getAsLong()));
                near.add(n);
            }
            JsonObject data = new JsonObject();
            data.add("attendees", near);
            return json(200, success(data));
        }
        if (rest.equals("/bookmark") && req.method.equals("POST")) {
            long item = Long.parseLong(req.form.get("bookmark_plugin_id"));
            JsonArray marks = bookmarks(user, ev);
            if (!marks.contains(new com.google.gson.JsonPrimitive(item))) marks.add(item);
            String now = LocalDateTime.now().format(STAMP);
            JsonObject b = new JsonObject();
            b.addProperty("event_id", ev.get("id").getAsString());
            b.addProperty("bookmark_plugin_id", String.valueOf(item));
            b.addProperty("bookmark_plugin_type", req.form.getOrDefault("bookmark_plugin_type", "ScheduleItem"));
            b.addProperty("event_attendee_id", attendeeOf(user, ev).get("event_attendee_id").getAsInt());
            b.addProperty("name", req.form.getOrDefault("name", ""));
            b.addProperty("updated_at", now);
            b.addProperty("created_at", now);
            b.addProperty("id", ++bookmarkIds);
            return json(200, success(b));
        }
        if ((m = Pattern.compile("/bookmark/(\\d+)").matcher(rest)).matches() && req.method.equals("DELETE")) {
            bookmarks(user, ev).remove(new com.google.gson.JsonPrimitive(Long.parseLong(m.group(1))));
            return json(200, success(new JsonObject()));
        }
        return json(404, error("Not found: " + req.method + " " + rest));
    }

    private Answer logIn(Req req) {
        JsonObject user = userByEmail(req.form.getOrDefault("email", ""));
        if (user == null || !user.get("password").getAsString().equals(req.form.get("password"))) {
            return json(401, error("Invalid email or password"));
        }
        String token = token(user.get("email").getAsString());
        String now = LocalDateTime.now().format(STAMP);
        JsonObject attendee = new JsonObject();
        attendee.addProperty("id", user.get("id").getAsInt());
        attendee.addProperty("email", user.get("email").getAsString());
        attendee.addProperty("api_auth_token", token);
        attendee.add("api_auth_token_expires_at", JsonNull.INSTANCE);
        attendee.addProperty("created_at", "2024-04-01 09:00:00");
        attendee.addProperty("updated_at", now);
        attendee.add("deleted_at", JsonNull.INSTANCE);
        attendee.addProperty("last_logged_in_at", now);
        attendee.addProperty("password_updated_at", "2024-04-01 09:00:00");
        attendee.add("sso_temp_token", JsonNull.INSTANCE);
        attendee.addProperty("remember_token", "");
        String avatar = "";
        for (JsonObject ev : visibleEvents(user)) avatar = str(attendeeOf(user, ev), "user_avatar_url");
        attendee.addProperty("user_avatar_url", avatar);
        attendee.addProperty("user_avatar_url_medium", avatar);
        attendee.addProperty("user_avatar_url_thumb", avatar);
        JsonObject data = new JsonObject();
        data.add("attendee", attendee);
        data.addProperty("token", token);
        JsonObject body = success(data);
        body.addProperty("message", "Logged in");
        return json(200, body);
    }

    private Answer events(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject ev : visibleEvents(user)) list.add(eventData(user, ev));
        JsonObject body = success(list);
        body.addProperty("force_password_reset", user.get("force_password_reset").getAsBoolean());
        return json(200, body);
    }

    private Answer resetPassword(JsonObject user, Req req) {
        String password = req.form.getOrDefault("password", "");
        if (password.length() < 6 || !password.equals(req.form.get("password_confirmation"))) {
            return json(422, error("Passwords must match and have at least 6 characters"));
        }
        user.addProperty("password", password);
        user.addProperty("force_password_reset", false);
        return json(200, status("success"));
    }

    private Answer submitCode(JsonObject user, Req req) {
        String code = req.form.getOrDefault("code", "").trim();
        for (JsonElement e : state.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (ev.get("code").getAsString().equalsIgnoreCase(code)) {
                JsonArray mine = user.getAsJsonArray("events");
                if (!mine.contains(ev.get("id"))) mine.add(ev.get("id"));
                JsonObject data = new JsonObject();
                data.add("event", eventData(user, ev));
                return json(200, success(data));
            }
        }
        return json(200, error("Invalid event code"));
    }

    private Answer asset(JsonObject ev, String name) {
        JsonObject asset = ev.getAsJsonObject("site").getAsJsonObject("assets").getAsJsonObject(name);
        if (asset == null) return json(404, error("No such file"));
        if (asset.has("base64")) {
            return new Answer(200, "image/png", Base64.getDecoder().decode(asset.get("base64").getAsString()));
        }
        if (asset.has("pdf")) {
            return new Answer(200, "application/pdf", pdf(asset.get("pdf").getAsString()));
        }
        return new Answer(200, name.endsWith(".css") ? "text/css" : "text/plain", withServer(asset.get("text").getAsString()));
    }

    /** A page's {token} is the asking user's token, as in its links back to the event page. */
    private Answer site(JsonObject user, JsonObject ev, String rest, String token) {
        JsonObject pages = ev.getAsJsonObject("site").getAsJsonObject("pages");
        Matcher m;
        if (rest.isEmpty()) return html(pages.get("index").getAsString().replace("{token}", token));
        if (rest.startsWith("/pages/") && pages.has(rest.substring(7))) return html(pages.get(rest.substring(7)).getAsString().replace("{token}", token));
        if (rest.equals("/notifications")) {
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><body><h1>Notifications</h1><ul>");
            for (JsonElement n : notifications(user, ev)) sb.append("<li>").append(esc(str(n.getAsJsonObject(), "message"))).append("</li>");
            return html(sb.append("</ul></body></html>").toString());
        }
        if ((m = Pattern.compile("/directories/(\\d+)(/json|/attendee/(\\d+))?").matcher(rest)).matches()) {
            JsonObject dir = directory(ev, Integer.parseInt(m.group(1)));
            if (dir == null) return json(404, error("No such directory"));
            String root = "{server}/events/" + ev.get("id").getAsInt() + "/directories/" + dir.get("id").getAsInt();
            if ("/json".equals(m.group(2))) return json(200, directoryJson(ev, dir));
            if (m.group(3) != null) {
                JsonObject a = attendeeById(ev, Integer.parseInt(m.group(3)));
                if (a == null || !members(ev, dir).contains(a)) return json(404, error("No such attendee"));
                StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><body><h1>")
                        .append(esc(str(a, "first_name") + " " + str(a, "last_name"))).append("</h1>")
                        .append("<p>").append(esc(str(a, "job_title"))).append(", ").append(esc(str(a, "organization"))).append("</p>")
                        .append("<p>").append(esc(str(a, "bio"))).append("</p><ul>");
                for (JsonElement t : dir.getAsJsonArray("tags")) {
                    JsonObject tag = t.getAsJsonObject();
                    if ("yes".equalsIgnoreCase(str(a, tag.get("key").getAsString()))) {
                        sb.append("<li>").append(esc(tag.get("label").getAsString())).append("</li>");
                    }
                }
                return html(sb.append("</ul><a href=\"").append(root).append("\">Back</a></body></html>").toString());
            }
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><body><h1>").append(esc(dir.get("name").getAsString())).append("</h1><ul>");
            for (JsonObject a : members(ev, dir)) {
                sb.append("<li><a href=\"").append(root).append("/attendee/").append(a.get("event_attendee_id").getAsInt()).append("\">")
                        .append(esc(str(a, "first_name") + " " + str(a, "last_name"))).append("</a></li>");
            }
            return html(sb.append("</ul></body></html>").toString());
        }
        return json(404, error("Not found: " + rest));
    }

    // ---- answers built from state ----

    private JsonObject sync(JsonObject user, JsonObject ev) {
        String root = "/events/" + ev.get("id").getAsInt();
        JsonObject site = ev.getAsJsonObject("site");
        JsonArray data = new JsonArray();
        // The event page carries the assets it shows; its date is the newest of them.
        List<String> indexFiles = new ArrayList<>();
        for (JsonElement a : site.getAsJsonArray("index_assets")) indexFiles.add(root + "/assets/" + a.getAsString());
        data.add(group(root, indexFiles));
        for (String page : site.getAsJsonObject("pages").keySet()) {
            if (!page.equals("index")) data.add(group(root + "/pages/" + page, List.of()));
        }
        for (Map.Entry<String, JsonElement> asset : site.getAsJsonObject("assets").entrySet()) {
            // An asset marked "sync": false is served but not part of the site download.
            if (asset.getValue().getAsJsonObject().has("sync") && !asset.getValue().getAsJsonObject().get("sync").getAsBoolean()) continue;
            if (!indexFiles.contains(root + "/assets/" + asset.getKey())) data.add(group(root + "/assets/" + asset.getKey(), List.of()));
        }
        for (JsonElement d : ev.getAsJsonArray("directories")) {
            data.add(group(root + "/directories/" + d.getAsJsonObject().get("id").getAsInt(), List.of()));
        }
        JsonObject attendee = attendeeOf(user, ev);
        JsonObject body = success(data);
        JsonObject eventData = eventData(user, ev);
        eventData.add("admin_builder_css", ev.get("admin_builder_css"));
        body.add("event_data", eventData);
        body.addProperty("event_attendee_id", attendee.get("event_attendee_id").getAsString());
        JsonObject attendeeData = new JsonObject();
        attendeeData.add("attendee", currentAttendee(attendee));
        body.add("event_attendee_data", attendeeData);
        body.add("notification_data", ev.get("geofences"));
        body.add("navigation_data", ev.get("navigation"));
        return body;
    }

    private JsonObject group(String path, List<String> files) {
        String date = updated.get(path);
        JsonArray list = new JsonArray();
        for (String file : files) {
            JsonObject f = new JsonObject();
            f.addProperty(file.substring(file.lastIndexOf('/') + 1), "{server}" + file);
            list.add(f);
            if (updated.get(file).compareTo(date) > 0) date = updated.get(file);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("updated_at", date);
        entry.add("files", list);
        JsonObject group = new JsonObject();
        group.add("{server}" + path, entry);
        return group;
    }

    private JsonObject eventData(JsonObject user, JsonObject ev) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> f : ev.entrySet()) {
            if (f.getValue().isJsonPrimitive() && !f.getKey().equals("code")) data.add(f.getKey(), f.getValue());
        }
        data.addProperty("event_url", "{server}/events/" + ev.get("id").getAsInt());
        JsonObject attendee = attendeeOf(user, ev);
        data.addProperty("event_attendee_id", attendee.get("event_attendee_id").getAsInt());
        return data;
    }

    private JsonArray notifications(JsonObject user, JsonObject ev) {
        int me = attendeeOf(user, ev).get("event_attendee_id").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonElement e : ev.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (!n.get("event_attendee_id").isJsonNull() && n.get("event_attendee_id").getAsInt() != me) continue;
            n.addProperty("event_attendee_id", me);
            n.addProperty("updated_at", n.get("created_at").getAsString());
            if (!n.has("was_read")) n.addProperty("was_read", false);
            list.add(n);
        }
        return list;
    }

    private JsonObject schedule(JsonObject user, JsonObject ev) {
        JsonObject schedule = ev.getAsJsonObject("schedule");
        JsonArray marks = bookmarks(user, ev);
        Map<Integer, JsonObject> locations = new HashMap<>();
        for (JsonElement l : schedule.getAsJsonArray("locations")) locations.put(l.getAsJsonObject().get("id").getAsInt(), l.getAsJsonObject());
        Map<Integer, JsonObject> speakers = new HashMap<>();
        for (JsonElement s : schedule.getAsJsonArray("speakers")) speakers.put(s.getAsJsonObject().get("id").getAsInt(), s.getAsJsonObject());
        JsonArray days = new JsonArray();
        for (JsonElement d : schedule.getAsJsonArray("days")) {
            JsonObject day = d.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonElement i : day.getAsJsonArray("items")) {
                JsonObject in = i.getAsJsonObject();
                LocalDateTime start = LocalDateTime.parse(in.get("start").getAsString(), STAMP);
                LocalDateTime end = LocalDateTime.parse(in.get("end").getAsString(), STAMP);
                JsonObject item = new JsonObject();
                item.add("id", in.get("id"));
                item.add("event_id", ev.get("id"));
                item.add("name", in.get("name"));
                item.add("description", in.get("description"));
                item.addProperty("formatted_times", start.format(TIME) + " - " + end.format(TIME));
                item.addProperty("start_datetime", start.format(STAMP));
                item.addProperty("end_datetime", end.format(STAMP));
                item.addProperty("start_timestamp", start.toEpochSecond(ZoneOffset.UTC));
                item.addProperty("end_timestamp", end.toEpochSecond(ZoneOffset.UTC));
                JsonArray where = new JsonArray();
                List<String> names = new ArrayList<>();
                for (JsonElement l : in.getAsJsonArray("location_ids")) {
                    JsonObject loc = locations.get(l.getAsInt());
                    where.add(loc);
                    names.add(loc.get("name").getAsString());
                }
                item.addProperty("location_url", String.join(", ", names));
                item.add("add_to_calendar_link", in.get("add_to_calendar_link"));
                item.add("plugin_button_text", in.get("plugin_button_text"));
                item.add("agenda_image_url", in.get("agenda_image_url"));
                item.add("detail_page", in.get("detail_page"));
                item.addProperty("bookmark", marks.contains(in.get("id")));
                item.add("locations", where);
                item.add("tag_ids", in.get("tag_ids"));
                JsonArray sections = new JsonArray();
                JsonArray people = new JsonArray();
                for (JsonElement s : in.getAsJsonArray("speaker_sections")) {
                    JsonObject sec = s.getAsJsonObject();
                    JsonObject section = new JsonObject();
                    section.add("id", sec.get("id"));
                    section.add("schedule_item_id", in.get("id"));
                    section.add("display_order", sec.get("display_order"));
                    section.add("name", sec.get("name"));
                    sections.add(section);
                    for (JsonElement p : sec.getAsJsonArray("speaker_ids")) {
                        JsonObject speaker = speakers.get(p.getAsInt()).deepCopy();
                        speaker.add("section_id", sec.get("id"));
                        people.add(speaker);
                    }
                }
                item.add("speakers", people);
                item.add("speaker_sections", sections);
                items.add(item);
            }
            JsonObject out = new JsonObject();
            out.add("scheduled_date", day.get("scheduled_date"));
            out.add("formatted_date", day.get("formatted_date"));
            out.add("items", items);
            days.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("schedule", days);
        if (schedule.has("tags")) data.add("tags", schedule.get("tags"));
        return success(data);
    }

    private JsonObject directoryJson(JsonObject ev, JsonObject dir) {
        String path = "/events/" + ev.get("id").getAsInt() + "/directories/" + dir.get("id").getAsInt();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "name", "type", "created_at", "display_fields", "enable_waldo", "tags"}) {
            data.add(key, dir.get(key));
        }
        if (dir.has("filterable_fields")) data.add("filterable_fields", dir.get("filterable_fields"));
        data.add("event_id", ev.get("id"));
        data.addProperty("updated_at", updated.get(path));
        data.addProperty("waldo_endpoint", "{server}" + API + path.substring(1) + "/nearby");
        long seconds = java.time.Duration.between(LocalDateTime.parse(updated.get(path), STAMP), LocalDateTime.now()).getSeconds();
        data.addProperty("last_updated_from_seconds", (int) Math.max(0, Math.min(Integer.MAX_VALUE, seconds)));
        JsonArray attendees = new JsonArray();
        for (JsonObject a : members(ev, dir)) attendees.add(directoryAttendee(a));
        data.add("attendees", attendees);
        return success(data);
    }

    /** An attendee as directories list them: every field of the record, as text. */
    private static JsonObject directoryAttendee(JsonObject a) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : a.entrySet()) {
            if (f.getKey().equals("directories") || f.getKey().equals("updated_at")) continue;
            if (f.getKey().endsWith("_id")) out.add(f.getKey(), f.getValue());
            else out.addProperty(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
        }
        return out;
    }

    /** The signed-in attendee: the profile fields plus the directory fields (tags included). */
    private static JsonObject currentAttendee(JsonObject a) {
        JsonObject out = directoryAttendee(a);
        out.add("id", a.get("event_attendee_id"));
        out.addProperty("work_phone", str(a, "business_phone"));
        out.addProperty("company", str(a, "organization"));
        JsonObject details = new JsonObject();
        details.addProperty("email", str(a, "email"));
        details.addProperty("event_attendee_id", a.get("event_attendee_id").getAsInt());
        details.addProperty("name", str(a, "first_name") + " " + str(a, "last_name"));
        out.add("details", details);
        return out;
    }

    /** A profile or tag change dates every directory that lists the attendee. */
    private void changed(JsonObject ev, JsonObject a) {
        for (JsonElement d : a.getAsJsonArray("directories")) {
            touch("/events/" + ev.get("id").getAsInt() + "/directories/" + d.getAsInt());
        }
        a.addProperty("updated_at", LocalDateTime.now().format(STAMP));
    }

    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 20 70 Td (" + title + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) sb.append(String.format("%010d 00000 n \n", offset));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- state lookups ----

    private JsonObject user(Req req) {
        Integer id = req.token == null ? null : tokens.get(req.token);
        if (id == null) return null;
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject event(int id) {
        for (JsonElement e : state.getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> visibleEvents(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("events")) list.add(event(id.getAsInt()));
        return list;
    }

    private JsonObject visibleEvent(JsonObject user, int id) {
        return user.getAsJsonArray("events").contains(new com.google.gson.JsonPrimitive(id)) ? event(id) : null;
    }

    private static JsonObject attendeeById(JsonObject ev, int eventAttendeeId) {
        for (JsonElement e : ev.getAsJsonArray("attendees")) {
            if (e.getAsJsonObject().get("event_attendee_id").getAsInt() == eventAttendeeId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's attendee record in the event; one is made (in every directory) on first need. */
    private JsonObject attendeeOf(JsonObject user, JsonObject ev) {
        int uid = user.get("id").getAsInt();
        JsonArray attendees = ev.getAsJsonArray("attendees");
        int next = ev.get("id").getAsInt() * 100;
        JsonObject known = null;
        for (JsonElement e : attendees) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("attendee_id").getAsInt() == uid) return a;
            next = Math.max(next, a.get("event_attendee_id").getAsInt());
        }
        for (JsonElement e : state.getAsJsonArray("events")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("attendees")) {
                if (a.getAsJsonObject().get("attendee_id").getAsInt() == uid) known = a.getAsJsonObject();
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("event_attendee_id", next + 1);
        a.addProperty("attendee_id", uid);
        a.addProperty("first_name", known == null ? "" : str(known, "first_name"));
        a.addProperty("last_name", known == null ? "" : str(known, "last_name"));
        a.addProperty("email", user.get("email").getAsString());
        JsonArray dirs = new JsonArray();
        for (JsonElement d : ev.getAsJsonArray("directories")) dirs.add(d.getAsJsonObject().get("id"));
        a.add("directories", dirs);
        a.addProperty("updated_at", LocalDateTime.now().format(STAMP));
        attendees.add(a);
        return a;
    }

    private static JsonObject directory(JsonObject ev, int id) {
        for (JsonElement d : ev.getAsJsonArray("directories")) {
            if (d.getAsJsonObject().get("id").getAsInt() == id) return d.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> members(JsonObject ev, JsonObject dir) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ev.getAsJsonArray("attendees")) {
            if (e.getAsJsonObject().getAsJsonArray("directories").contains(dir.get("id"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray bookmarks(JsonObject user, JsonObject ev) {
        JsonObject all = ev.getAsJsonObject("bookmarks");
        String uid = user.get("id").getAsString();
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
