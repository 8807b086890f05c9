/*
 * Stand-in for the mPulse app's backend: the ORDS REST service under /ords/axiaprojects/app/ (GTM)
 * and /ords/projects/app/ (Sales), which is not available here. It is a small working replacement
 * written from the app's own callers (their contract is SERVER.md in the project notes), not a copy
 * of the real server. It starts from seed.json beside this file (a class-path resource; or the file
 * named by -Dmpulse.stub.seed), serves users' photos from photos/<uid>.png beside it, and keeps what
 * the app sends (visits, read marks, attendance rows, sales, competitor sales) in memory only, for as
 * long as it runs.
 *
 * Plain Java 8: the JDK's com.sun.net.httpserver and Gson, nothing else.
 *   java -cp <classes>:stubs/server:gson-2.10.1.jar apps.mpulse.stubserver.StubServer [port]   (8182)
 * Tests: StubServer server = StubServer.start(0); ... server.baseUrl() ...; server.stop();
 */
package apps.mpulse.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final String[] PREFIXES = {"/ords/axiaprojects/app/", "/ords/projects/app/"};
    private static final String SEED = "/apps/mpulse/stubserver/seed.json";
    /** Users' photos beside seed.json: photos/<uid>.png. */
    private static final String PHOTOS = "/apps/mpulse/stubserver/photos/";
    /** The app reads this as the device's wall-clock time: no zone conversion on either side. */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /** What the app sends: dd-MMM-yyyy HH:mm:ss (GTM), dd-MMM-yyyy (attendance), 1-JAN-1900. */
    private static final DateTimeFormatter APP_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("d-MMM-yyyy[ H:mm[:ss]]").toFormatter(Locale.ENGLISH);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile boolean verbose;

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final List<Visit> visits = new ArrayList<>();
    private final List<JsonObject> attendance = new ArrayList<>();
    private final List<JsonObject> sales = new ArrayList<>();
    private final List<JsonObject> competitorSales = new ArrayList<>();
    private int nextVisitId = 9001;
    private int nextActivityRowId = 70001;

    /** A saved visit: the activity items of one check-in, grouped by (user, device GM_TRN_ID, GM_CHKIN_DT). */
    private static final class Visit {
        String id, deviceTrnId, checkinKey, shopId = "", shopName = "", lat = "", lng = "", category = "";
        int user;
        LocalDateTime in, out;
        boolean read;
        final Map<String, JsonObject> activities = new LinkedHashMap<>();
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts a fresh server (seed data only) on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    private StubServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("USER_ID").getAsInt(), u.getAsJsonObject());
        }
        for (JsonElement v : seed.getAsJsonArray("visits")) {
            JsonObject o = v.getAsJsonObject();
            int user = o.get("user_id").getAsInt();
            for (JsonElement a : o.getAsJsonArray("activities")) {
                JsonObject item = o.deepCopy();
                for (Map.Entry<String, JsonElement> e : a.getAsJsonObject().entrySet()) item.add(e.getKey(), e.getValue());
                saveVisitItem(user, item).read = "Y".equals(s(o, "READ_STATUS"));
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8182);
        System.out.println("stub server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed() throws IOException {
        String file = System.getProperty("mpulse.stub.seed");
        InputStream in = file != null ? new FileInputStream(file) : StubServer.class.getResourceAsStream(SEED);
        if (in == null) in = new FileInputStream("stubs/server" + SEED);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        if (photo(ex)) return;
        JsonObject reply;
        try {
            String body = readBody(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                        ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
        } catch (RuntimeException e) {
            reply = fail("server error: " + e);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        if (verbose) {
            String text = GSON.toJson(reply);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> "
                    + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET appuserphoto/userid=<uid> (either prefix): the user's photo as PNG bytes, or a 404 when there is none. */
    private static boolean photo(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), uid = null;
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix + "appuserphoto/userid=")) uid = path.substring(path.indexOf('=') + 1);
        }
        if (uid == null) return false;
        InputStream in = uid.matches("\\d+") ? StubServer.class.getResourceAsStream(PHOTOS + uid + ".png") : null;
        byte[] out = in == null ? new byte[0] : readBytes(in);
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> "
                + (in == null ? "404" : "image/png, " + out.length + " bytes"));
        if (in != null) ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(in == null ? 404 : 200, in == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    /** Routes by the endpoint name after either prefix; the last path segment holds k=v&k=v. */
    private JsonObject route(String method, String path, String query, String contentType, String body) {
        String rest = null;
        for (String prefix : PREFIXES) if (path.startsWith(prefix)) rest = path.substring(prefix.length());
        if (rest == null) return fail("unknown path " + path);
        String[] segments = rest.split("/");
        String name = segments.length > 0 ? segments[0] : "";
        Map<String, String> p = new HashMap<>();
        if (segments.length > 1) pairs(segments[segments.length - 1], p, false);
        if (query != null) pairs(query, p, false);
        switch (name.toLowerCase(Locale.ROOT)) {
            // GTM (and the one login of every role)
            case "applogin_new": case "applogin": return login(pct(p.get("email")), pct(p.get("password")));
            case "getgtmshops": return shops(p.get("lat"), p.get("lng"));
            case "getgtmactivities": return gtmActivities();
            case "getusergtmdata": return visitList(id(p.get("user_id")), -1);
            case "getmgrgtmdata": return visitList(id(p.get("user_id")), id(p.get("mgr_id")));
            case "addgtmdata": return addGtmData(id(p.get("user_id")), json(body));
            case "updmgrgtmdata": return markRead(json(body));
            case "getusergtmlist": return team(id(p.get("user_id")));
            case "getservertime": return obj("responseMessage", "SUCCESS", "serverDate", iso(now()));
            case "getgtmparams": case "getgtmparam":
                return obj("responseMessage", "Success", "gtmparams", seed.getAsJsonArray("gtm_params").deepCopy());
            case "axiaaddress": {
                JsonObject about = seed.getAsJsonObject("about");
                return obj("responseMessage", "Success", "name", s(about, "name"), "address", s(about, "address"));
            }
            // Sales
            case "mpulseversion": return obj("responseMessage", "Success", "version", s(seed, "version"));
            case "getusrdtls": return userDetails(id(p.get("user_id")));
            case "checkattendance": return checkAttendance(p);
            case "attendanceins": return insertAttendance(formOrJson(contentType, body));
            case "listattendance": return listAttendance(p);
            case "getitem": return salesItems(p.get("position_id"));
            case "getitem_competitor":
                return obj("responseMessage", "SUCCESS", "data", seed.getAsJsonArray("competitor_items").deepCopy());
            case "addsalesarray": return addSales(json(body));
            case "getownsales": return ownSales(id(p.get("user_id")));
            case "additems_competitor": return addCompetitorSales(json(body));
            case "getownsalesdatacompetitor": return ownCompetitorSales(id(p.get("user_id")));
            case "getnormalincentive": return obj("responseMessage", "SUCCESS", "data", perUser("normal_incentives", p));
            case "getmodelincentive": return obj("responseMessage", "SUCCESS", "data", perUser("model_incentives", p));
            default: return fail("unknown endpoint " + method + " " + name);
        }
    }

    // ---------------------------------------------------------------- GTM

    private JsonObject login(String email, String password) {
        for (JsonObject u : users.values()) {
            if (s(u, "email").equalsIgnoreCase(email == null ? "" : email.trim()) && s(u, "password").equals(password)) {
                JsonObject row = u.deepCopy();
                for (String k : new String[]{"email", "password", "manager_id", "position_active"}) row.remove(k);
                return obj("responseMessage", "SUCCESS", "data", array(row));
            }
        }
        return obj("responseMessage", "FAILURE", "data", new JsonArray());
    }

    /** Every shop, nearest to (lat, lng) first; the seed order when the position is not a number. */
    private JsonObject shops(String lat, String lng) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("shops")) list.add(e.getAsJsonObject().deepCopy());
        Double la = dbl(lat), ln = dbl(lng);
        if (la != null && ln != null) {
            list.sort(Comparator.comparingDouble(o -> distanceKm(la, ln,
                    o.get("SH_LATITUDE").getAsDouble(), o.get("SH_LONGITUDE").getAsDouble())));
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : list) data.add(o);
        return obj("responseMessage", "Success", "data", data);
    }

    private JsonObject gtmActivities() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("gtm_activities")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("ACTIVITY_ID", a.get("ACTIVITY_ID").getAsInt(), "ACTIVITY_NAME", s(a, "ACTIVITY_NAME"),
                    "GROUP_ID", a.get("GROUP_ID").getAsInt(), "ACT_DESC", s(a, "ACT_DESC")));
        }
        return obj("responseMessage", "Success", "actlist", list);
    }

    /** A user's visits, newest first; with a manager id, only when the user is in that manager's team. */
    private JsonObject visitList(int user, int manager) {
        JsonArray list = new JsonArray();
        if (manager < 0 || inTeam(manager, user)) {
            List<Visit> mine = new ArrayList<>();
            for (Visit v : visits) if (v.user == user) mine.add(v);
            mine.sort(Comparator.comparing((Visit v) -> v.in).reversed());
            for (Visit v : mine) list.add(visitJson(v));
        }
        return obj("responseMessage", "Success", "gtmdata", list);
    }

    private JsonObject visitJson(Visit v) {
        JsonArray acts = new JsonArray();
        for (JsonObject a : v.activities.values()) acts.add(a.deepCopy());
        JsonObject u = users.get(v.user);
        return obj("GM_TRN_ID", v.id, "GM_US_ID", String.valueOf(v.user), "GM_SH_ID", v.shopId,
                "GM_DATE", iso(v.in.truncatedTo(ChronoUnit.DAYS)), "GM_CHKIN_DT", iso(v.in), "GM_CHKOT_DT", iso(v.out),
                "SHOP_NAME", v.shopName, "GM_LATITUDE", v.lat, "GM_LONGITUDE", v.lng, "GM_CATEGORY", v.category,
                "GM_STATUS", "Valid", "READ_STATUS", v.read ? "Y" : "N",
                "USER_NAME", u == null ? "" : s(u, "USERNAME"), "gtmactivities", acts);
    }

    /** addgtmdata: one item per activity (and maybe one "Error Handling" remarks item) of a visit; upsert. */
    private JsonObject addGtmData(int pathUser, JsonObject body) {
        JsonArray items = body == null ? null : arr(body, "gtm_data");
        if (items == null) return status("400");
        int saved = 0;
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            JsonObject item = e.getAsJsonObject();
            // The remarks item carries the remark row id in GM_US_ID, so the user comes from the path.
            int user = users.containsKey(pathUser) ? pathUser : id(s(item, "GM_US_ID"));
            if (!users.containsKey(user)) continue;
            saveVisitItem(user, item);
            saved++;
        }
        return status(saved > 0 || items.size() == 0 ? "201" : "400");
    }

    private Visit saveVisitItem(int user, JsonObject item) {
        String trn = s(item, "GM_TRN_ID"), checkin = s(item, "GM_CHKIN_DT");
        Visit v = null;
        for (Visit x : visits) {
            if (x.user == user && x.deviceTrnId.equals(trn) && x.checkinKey.equals(checkin)) v = x;
        }
        LocalDateTime out = date(s(item, "GM_CHKOT_DT"));
        if (v == null) {
            v = new Visit();
            v.id = String.valueOf(nextVisitId++);
            v.user = user;
            v.deviceTrnId = trn;
            v.checkinKey = checkin;
            LocalDateTime in = date(checkin);
            v.in = in != null ? in : out != null ? out : now();
            visits.add(v);
        }
        if (out != null) v.out = out;
        if (v.out == null) v.out = now();
        String shopId = s(item, "GM_SH_ID"), category = s(item, "GM_CATEGORY");
        JsonObject shop = find(seed.getAsJsonArray("shops"), "SH_ID", shopId);
        if (!shopId.isEmpty()) v.shopId = shopId;
        if (!category.isEmpty()) v.category = category;
        String name = "A".equals(v.category) || shop == null ? s(item, "GM_SHOP_NAME") : s(shop, "SH_NAME");
        if (!name.isEmpty()) v.shopName = name;
        v.lat = first(s(item, "GM_LATITUDE"), v.lat, shop == null ? "" : s(shop, "SH_LATITUDE"));
        v.lng = first(s(item, "GM_LONGITUDE"), v.lng, shop == null ? "" : s(shop, "SH_LONGITUDE"));

        String ayId = s(item, "GM_AY_ID");
        JsonObject known = find(seed.getAsJsonArray("gtm_activities"), "ACTIVITY_ID", ayId);
        String actName = first(s(item, "GM_ACTIVITY_NAME"), known == null ? "" : s(known, "ACTIVITY_NAME"));
        String text = s(item, "GM_AY_TXT");
        // Free-text activities of an added shop all carry GM_AY_ID "0": their name and text tell them apart.
        String key = ayId.isEmpty() || "0".equals(ayId) ? "0|" + actName + "|" + text : ayId + "|" + actName;
        JsonObject row = v.activities.get(key);
        if (row == null) {
            row = obj("_ID", String.valueOf(nextActivityRowId++), "GM_ID", v.id);
            v.activities.put(key, row);
        }
        row.addProperty("GM_AG_ID", first(s(item, "GM_AG_ID"), known == null ? "" : s(known, "GROUP_ID")));
        row.addProperty("GROUP_CODE", known == null ? "" : s(known, "GROUP_CODE"));
        row.addProperty("GM_AY_ID", ayId);
        row.addProperty("ACTIVITY_NAME", actName);
        row.addProperty("GM_AY_TXT", text);
        return v;
    }

    /** updmgrgtmdata: GM_TRN_ID is a server visit id, or "0" for every visit of GM_US_ID's team. */
    private JsonObject markRead(JsonObject body) {
        JsonArray items = body == null ? null : arr(body, "mgrgtm_data");
        if (items == null || items.size() == 0) return status("400");
        for (JsonElement e : items) {
            String trn = s(e.getAsJsonObject(), "GM_TRN_ID");
            int manager = id(s(e.getAsJsonObject(), "GM_US_ID"));
            if (!users.containsKey(manager)) return status("400");
            for (Visit v : visits) {
                if (inTeam(manager, v.user) && ("0".equals(trn) || v.id.equals(trn))) v.read = true;
            }
        }
        return status("201");
    }

    /** getusergtmlist: the manager's team with the number of visits not yet marked read. */
    private JsonObject team(int manager) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users.values()) {
            int member = u.get("USER_ID").getAsInt();
            if (!inTeam(manager, member)) continue;
            int unread = 0;
            for (Visit v : visits) if (v.user == member && !v.read) unread++;
            list.add(obj("GM_US_ID", member, "UNREAD", unread, "USER_NAME", s(u, "USERNAME")));
        }
        return obj("responseMessage", "Success", "usrgtmlst", list);
    }

    private boolean inTeam(int manager, int member) {
        JsonObject u = users.get(member);
        return u != null && manager > 0 && u.has("manager_id") && u.get("manager_id").getAsInt() == manager;
    }

    // ---------------------------------------------------------------- Sales

    /** getusrdtls: the shop and position of a USER whose position is active, else "No Data". */
    private JsonObject userDetails(int userId) {
        JsonObject u = users.get(userId);
        if (u == null || !"USER".equals(s(u, "ROLE")) || !u.get("position_active").getAsBoolean()
                || u.get("POSITION_ID").getAsInt() <= 0) {
            return obj("responseMessage", "No Data", "usrdtls", new JsonArray());
        }
        JsonObject shop = find(seed.getAsJsonArray("shops"), "SH_ID", s(u, "SHOP_ID"));
        String shopName = first(s(u, "SHOPNAME"), shop == null ? "" : s(shop, "SH_NAME"));
        return obj("responseMessage", "Success", "usrdtls", array(obj("SH_ID", u.get("SHOP_ID").getAsInt(),
                "SH_NAME", shopName, "POSITION_ID", u.get("POSITION_ID").getAsInt())));
    }

    private JsonObject checkAttendance(Map<String, String> p) {
        LocalDateTime day = date(p.get("AT_DATE"));
        for (JsonObject row : attendance) {
            if (s(row, "AT_US_ID").equals(p.get("AT_US_ID")) && s(row, "AT_TYPE").equalsIgnoreCase(nz(p.get("AT_TYPE")))
                    && day != null && s(row, "day").equals(day.toLocalDate().toString())) {
                return obj("responseMessage", "Success");
            }
        }
        return obj("responseMessage", "No Data");
    }

    /** attendanceins: one row per user, day and type (I = check in, O = check out). */
    private JsonObject insertAttendance(Map<String, String> f) {
        LocalDateTime day = date(f.get("AT_DATE"));
        String type = nz(f.get("AT_TYPE")).toUpperCase(Locale.ROOT);
        if (day == null || id(f.get("AT_US_ID")) < 0 || !(type.equals("I") || type.equals("O"))) return status("400");
        for (JsonObject row : attendance) {
            if (s(row, "AT_US_ID").equals(f.get("AT_US_ID")) && s(row, "AT_TYPE").equals(type)
                    && s(row, "day").equals(day.toLocalDate().toString())) {
                return status("201"); // already recorded that day: keep the first
            }
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) row.addProperty(e.getKey(), e.getValue());
        row.addProperty("AT_TYPE", type);
        row.addProperty("day", day.toLocalDate().toString());
        row.addProperty("at", iso(day.toLocalDate().atTime(now().toLocalTime())));
        attendance.add(row);
        return status("201");
    }

    private JsonObject listAttendance(Map<String, String> p) {
        LocalDateTime from = date(p.get("AT_DATE"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = attendance.size() - 1; i >= 0; i--) {  // newest first, also within one second
            JsonObject row = attendance.get(i);
            if (s(row, "AT_US_ID").equals(p.get("AT_US_ID"))
                    && (from == null || !LocalDate.parse(s(row, "day")).isBefore(from.toLocalDate()))) rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> s(r, "at")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject r : rows) {
            String where = first(s(r, "AT_LOCALITY"), s(r, "AT_LATITUDE") + ", " + s(r, "AT_LONGITUDE"));
            data.add(obj("date", s(r, "at"), "time", s(r, "at").substring(11, 19), "location", where,
                    "status", s(r, "AT_STATUS"), "type", "I".equals(s(r, "AT_TYPE")) ? "Check In" : "Check Out"));
        }
        return obj("responseMessage", "SUCCESS", "data", data);
    }

    /** getitem: the items and kits of a position (qty " ", no del_type: the app fills those in). */
    private JsonObject salesItems(String positionId) {
        JsonObject forPosition = seed.getAsJsonObject("sales_items").getAsJsonObject(nz(positionId));
        JsonArray items = forPosition == null ? new JsonArray() : forPosition.getAsJsonArray("items").deepCopy();
        JsonArray kits = forPosition == null ? new JsonArray() : forPosition.getAsJsonArray("kits").deepCopy();
        return obj("responseMessage", "SUCCESS", "items", items, "kits", kits);
    }

    private JsonObject addSales(JsonObject body) {
        JsonArray rows = firstArray(body);
        if (rows == null || rows.size() == 0) return status("400");
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (!users.containsKey(id(s(r, "SL_US_ID"))) || s(r, "SL_IT_ITEM_MODEL").isEmpty()) return status("400");
        }
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            sales.add(obj("user", s(r, "SL_US_ID"), "date", iso(now()), "model", s(r, "SL_IT_ITEM_MODEL"),
                    "qty", s(r, "SL_QUANTITY").trim(), "price", s(r, "SL_SALE_PRICE"), "delivery", s(r, "SL_DELIVERY_TYPE")));
        }
        return status("201");
    }

    private JsonObject ownSales(int user) {
        JsonArray data = new JsonArray();
        for (int i = sales.size() - 1; i >= 0; i--) {
            JsonObject r = sales.get(i);
            if (id(s(r, "user")) != user) continue;
            data.add(obj("date", s(r, "date"), "ITEM_MODEL", s(r, "model"), "QUANTITY", s(r, "qty"), "STATUS", "Submitted"));
        }
        return obj("responseMessage", "SUCCESS", "data", data);
    }

    private JsonObject addCompetitorSales(JsonObject body) {
        JsonArray rows = firstArray(body);
        if (rows == null || rows.size() == 0) return status("400");
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (!users.containsKey(id(s(r, "CM_US_ID"))) || s(r, "CM_IC_ITEM_MODEL").isEmpty()) return status("400");
        }
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            competitorSales.add(obj("user", s(r, "CM_US_ID"), "date", iso(now()), "model", s(r, "CM_IC_ITEM_MODEL"),
                    "qty", s(r, "CM_QUANTITY").trim(), "rsp", s(r, "CM_IC_RSP"), "sale_id", s(r, "SALE_ID")));
        }
        return status("201");
    }

    private JsonObject ownCompetitorSales(int user) {
        JsonArray data = new JsonArray();
        for (int i = competitorSales.size() - 1; i >= 0; i--) {
            JsonObject r = competitorSales.get(i);
            if (id(s(r, "user")) != user) continue;
            data.add(obj("date", s(r, "date"), "item_model", s(r, "model"), "quantity", s(r, "qty"), "status", "Submitted"));
        }
        return obj("responseMessage", "SUCCESS", "data", data);
    }

    private JsonArray perUser(String table, Map<String, String> p) {
        JsonArray rows = seed.getAsJsonObject(table).getAsJsonArray(String.valueOf(id(p.get("user_id"))));
        return rows == null ? new JsonArray() : rows.deepCopy();
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject status(String code) {
        return obj("X-APEX-STATUS-CODE", code);
    }

    private static JsonObject fail(String why) {
        return obj("responseMessage", "FAILURE", "error", why);
    }

    /** Builds a JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** The list under key, or null when there is none. */
    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** The list a sales body wraps (key_val, or whatever the one list is called). */
    private static JsonArray firstArray(JsonObject body) {
        if (body == null) return null;
        if (body.has("key_val") && body.get("key_val").isJsonArray()) return body.getAsJsonArray("key_val");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** A string value of a key, matched without regard to case; "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> x : o.entrySet()) if (x.getKey().equalsIgnoreCase(key)) e = x.getValue();
        }
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.trim().isEmpty()) return v;
        return "";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** An id from text; -1 when it is missing or not a number (the app sends "null" for a missing preference). */
    private static int id(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Double dbl(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private static String iso(LocalDateTime t) {
        return t == null ? "" : ISO.format(t);
    }

    /** Parses dd-MMM-yyyy[ HH:mm:ss] (any case) or the ISO form the app reads; null when neither. */
    private static LocalDateTime date(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            TemporalAccessor t = APP_DATE.parse(s.trim());
            LocalDate d = LocalDate.from(t);
            return t.isSupported(ChronoField.HOUR_OF_DAY) ? d.atTime(LocalTime.from(t)) : d.atStartOfDay();
        } catch (DateTimeException e) {
            try {
                return LocalDateTime.parse(s.trim(), ISO);
            } catch (DateTimeException e2) {
                return null;
            }
        }
    }

    /** Splits k=v&k=v; form values are URL-decoded (+ is a space), path values are kept raw. */
    private static void pairs(String text, Map<String, String> into, boolean form) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String k = pair.substring(0, eq), v = pair.substring(eq + 1);
            into.put(form ? formDecode(k) : k, form ? formDecode(v) : v);
        }
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Decodes %XX only (Uri.encode's output); a '+' stays a '+'. */
    private static String pct(String s) {
        if (s == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && hi >= 0 && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> formOrJson(String contentType, String body) {
        Map<String, String> f = new HashMap<>();
        JsonObject o = contentType != null && contentType.contains("json") ? json(body) : null;
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) f.put(e.getKey(), s(o, e.getKey()));
        } else {
            pairs(body, f, true);
        }
        return f;
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
