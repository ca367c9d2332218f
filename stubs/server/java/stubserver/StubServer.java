// A replacement of the app's backend (TaxiProApi.svc and api/paypal on the app host, passengerprofile/image on the
// gateway), with the payment providers' APIs it works with (Providers: /opayo, /paypal, /stripe), for runs and tests
// here: the JDK's HTTP server and Gson, all state in memory, its data read from the class
// path (settings.json: the app's preferences and the server's rules; addresses.json: the places it knows).
// Start: java stubserver.StubServer [port] (none or 0 = a free port); it prints its URL. Tests and the launcher use
// new StubServer().start(0) and url().
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    static final Gson GSON = new Gson();
    static final String JSON = "application/json; charset=utf-8";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /** The settings file: "preferences" go to the app as they are, "server" holds the rules of this server. */
    final JsonObject prefs, rules;
    /** The server's time; tests may replace it to move bookings along without waiting. */
    public LongSupplier clock = System::currentTimeMillis;
    /** What an SMS or email gateway would have sent, and other notable happenings, newest last. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** The messages sent to the devices registered for notifications, by device token, oldest first. */
    public final Map<String, List<Map<String, String>>> pushed = new java.util.concurrent.ConcurrentHashMap<>();
    final Accounts accounts;
    final Places places;
    final Rides rides;
    final Wallet wallet;
    final Providers providers;
    final Random random = new Random();
    final long started = System.currentTimeMillis();
    private final Map<String, Route> routes = new HashMap<>();
    private long lastId = 1000;
    private HttpServer http;

    interface Handler { Reply handle(Call c) throws Exception; }

    record Route(String result, boolean user, Handler handler) {}

    /** One request: the JSON body (or {}), the query, the raw bytes and the signed-in user (by the "token" key). */
    static final class Call {
        JsonObject body = new JsonObject();
        Map<String, String> query = new HashMap<>();
        byte[] raw;
        String method, path, authorization;
        Accounts.User user;
    }

    /** An answer: the app server's envelope (status, first message, content) unless plain JSON or bytes are set. */
    static final class Reply {
        String status = "SUCCESS", code, details, url, location, type = JSON;
        Object content;
        JsonElement plain;
        byte[] bytes;
        int http = 200;
    }

    public StubServer() {
        JsonObject settings = read("settings.json").getAsJsonObject();
        prefs = settings.getAsJsonObject("preferences");
        rules = settings.getAsJsonObject("server");
        accounts = new Accounts(this);
        places = new Places(this, read("addresses.json").getAsJsonObject());
        rides = new Rides(this);
        wallet = new Wallet(this);
        providers = new Providers(this);
        on("GetAppPreferences", false, c -> rules.get("appEnabled").getAsBoolean()
                ? ok(obj("Preferences", preferences(), "LastModified", date(started))) : error("error001", "This app is not enabled"));
        on("blobs", false, c -> blob(c.path.substring(c.path.lastIndexOf('/') + 1)));
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    public StubServer start(int port) throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true"); // else each kept-alive call waits for a delayed ACK
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
        http.start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last code sent to a phone number (leading zeros and spaces do not matter) or an email address. */
    public synchronized String lastCode(String to) { return accounts.sent.get(Accounts.recipient(to)); }

    long now() { return clock.getAsLong(); }

    /** Whether an account has this device registered for notifications. */
    public synchronized boolean registered(String deviceToken) { return accounts.users.stream().anyMatch(u -> u.devices.contains(deviceToken)); }

    synchronized long newId() { return ++lastId; }

    String newToken() { return UUID.randomUUID().toString(); }

    void log(String line) { log.add(line); System.out.println("[stubserver] " + line); }

    void on(String op, boolean user, Handler h) { on(op, op.substring(op.lastIndexOf('/') + 1) + "Result", user, h); }

    void on(String op, String result, boolean user, Handler h) { routes.put(op, new Route(result, user, h)); }

    // ---- HTTP ----

    /** Routes on the raw path: appendPath sends "v2%2FLogin"; proxy calls carry two more segments after the name. */
    static String operation(String rawPath) {
        String p = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        String[] seg = p.split("/");
        String first = decode(seg[0]);
        if (first.equals("TaxiProApi.svc") && seg.length > 1) return decode(seg[1]);
        if (first.equals("api/paypal") && seg.length > 1) return "paypal/" + decode(seg[1]);
        if (first.equals("api") && seg.length > 2 && seg[1].equals("paypal")) return "paypal/" + decode(seg[2]);
        if (first.equals("passengerprofile") && seg.length > 1) return "passengerprofile/" + seg[1];
        return first;
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            c.path = ex.getRequestURI().getRawPath();
            c.authorization = ex.getRequestHeaders().getFirst("Authorization");
            c.raw = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) c.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
            String text = new String(c.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) c.body = JsonParser.parseString(text).getAsJsonObject();
            Route r = routes.get(operation(c.path));
            Reply rep;
            if (r == null) {
                rep = new Reply();
                rep.http = 404;
                rep.plain = obj("error", "no such endpoint: " + c.path);
            } else synchronized (this) {
                String token = str(c.body, "token");
                c.user = accounts.session(token != null ? token : c.query.get("token"));
                rep = r.user() && c.user == null ? error("401", "Please sign in again") : r.handler().handle(c);
            }
            byte[] out = rep.bytes != null ? rep.bytes
                    : (rep.plain != null ? rep.plain : obj(r.result(), envelope(rep))).toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", rep.type);
            if (rep.location != null) ex.getResponseHeaders().set("Location", rep.location);
            ex.sendResponseHeaders(rep.http, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        }
    }

    static JsonObject envelope(Reply r) {
        JsonArray messages = new JsonArray();
        if (r.code != null || r.details != null || r.url != null)
            messages.add(obj("Code", r.code, "Details", r.details, "Summary", r.details, "Url", r.url));
        return obj("Info", obj("Status", r.status, "Messages", messages), "Content", r.content);
    }

    static Reply ok(Object content) { Reply r = new Reply(); r.content = content; return r; }

    static Reply warn(String code, String details, Object content) {
        Reply r = ok(content);
        r.status = "WARNING";
        r.code = code;
        r.details = details;
        return r;
    }

    static Reply error(String code, String details) { return error(code, details, null); }

    static Reply error(String code, String details, Object content) {
        Reply r = warn(code, details, content);
        r.status = "ERROR";
        return r;
    }

    static Reply plain(JsonElement e) { Reply r = new Reply(); r.plain = e; return r; }

    static Reply bytes(String type, byte[] b) {
        Reply r = new Reply();
        r.type = type;
        r.bytes = b;
        if (b == null) { r.http = 404; r.bytes = new byte[0]; }
        return r;
    }

    // ---- preferences and their files ----

    /** Each preference as the app reads it; the value type follows from the value ("#RRGGBB" = Colour, a blob = URL). */
    JsonArray preferences() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : prefs.entrySet()) {
            JsonElement v = e.getValue();
            String type = v.isJsonArray() ? "List" : v.isJsonObject() ? "Object" : "String", mime = null;
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) type = "Boolean";
            else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber())
                type = v.getAsDouble() == Math.rint(v.getAsDouble()) ? "Int" : "Float";
            else if (v.isJsonPrimitive() && v.getAsString().matches("#[0-9A-Fa-f]{6,8}")) type = "Colour";
            else if (v.isJsonPrimitive() && v.getAsString().startsWith("{base}/blobs/")) {
                String name = v.getAsString().substring(13);
                type = "Blob";
                mime = name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : JSON;
                v = new JsonPrimitive(url() + "/blobs/" + name);
            }
            list.add(obj("Stage", 1, "Name", e.getKey(), "ValueType", type, "Value", v, "MimeType", mime, "Platform", "Android"));
        }
        return list;
    }

    /** The blob preferences' files: map styles from the rules, the startup logo and a zip of car markers drawn here. */
    Reply blob(String name) throws IOException {
        if (name.endsWith(".json")) {
            JsonElement style = rules.getAsJsonObject("blobs").get(name);
            return style == null ? bytes(JSON, null) : bytes(JSON, style.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (name.equals("logo.png")) return bytes("image/png", picture(256, prefs.get("ConfirmColour").getAsString(), 0));
        if (!name.equals("markers.zip")) return bytes(JSON, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement spec : prefs.getAsJsonArray("VehicleSpecificationPreference")) {
                JsonObject o = spec.getAsJsonObject();
                zip.putNextEntry(new ZipEntry("marker_" + o.get("id").getAsInt() + ".png"));
                zip.write(picture(48, o.get("color").getAsString(), 1));
                zip.closeEntry();
            }
        }
        return bytes("application/zip", out.toByteArray());
    }

    /** A small PNG: 0 = a logo (disc with a car), 1 = a car marker seen from above, 2 = a driver's portrait. */
    static byte[] picture(int size, String colour, int kind) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = Color.decode(colour.substring(0, 7));
        int u = size / 8;
        g.setColor(kind == 1 ? c : Color.WHITE);
        if (kind != 1) { g.setColor(c); g.fillOval(0, 0, size, size); g.setColor(Color.WHITE); }
        if (kind == 0) { g.fillRoundRect(u * 2, u * 3, u * 4, u * 2, u, u); g.fillOval(u * 2, u * 5 - u / 2, u, u); g.fillOval(u * 5, u * 5 - u / 2, u, u); }
        if (kind == 1) { g.fillRoundRect(u * 2, 0, u * 4, size, u * 2, u * 2); g.setColor(c.darker()); g.fillRect(u * 2 + u / 2, u * 2, u * 3, u); }
        if (kind == 2) { g.fillOval(u * 3, u, u * 2, u * 3); g.fillArc(u * 2 - u / 2, u * 4, u * 5, u * 5, 0, 180); }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    static JsonElement read(String resource) {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException("missing on the class path: " + resource);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(r); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    // ---- JSON and value helpers ----

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** Adds key/value pairs to an object and returns it. */
    static JsonObject with(JsonObject o, Object... kv) { obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue())); return o; }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(i instanceof JsonElement e ? e : GSON.toJsonTree(i));
        return a;
    }

    /** A key's value; the key is matched exactly, then ignoring case. JSON null counts as absent. */
    static JsonElement get(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null) for (Map.Entry<String, JsonElement> en : o.entrySet()) if (en.getKey().equalsIgnoreCase(k)) e = en.getValue();
        return e == null || e.isJsonNull() ? null : e;
    }

    /** A value as trimmed text; blank and "null" (a formatted missing number) count as absent. */
    static String str(JsonObject o, String k) {
        JsonElement e = get(o, k);
        if (e == null) return null;
        String s = (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    static double num(JsonObject o, String k, double dflt) {
        String s = str(o, k);
        try { return s == null ? dflt : Double.parseDouble(s); } catch (NumberFormatException e) { return dflt; }
    }

    static boolean bool(JsonObject o, String k) { return "true".equalsIgnoreCase(str(o, k)); }

    static JsonObject sub(JsonObject o, String k) {
        JsonElement e = get(o, k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    static double money(double v) { return Math.round(v * 100) / 100.0; }

    /** A date as the app's string dates are: "yyyy-MM-dd HH:mm:ss.SSS", local time. */
    static String date(long ms) { return DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault())); }

    /** A date for the app's java.util.Date fields, which its plain Gson reads in ISO 8601. */
    static String iso(long ms) { return Instant.ofEpochMilli(ms).toString(); }

    /** A date the app sent: "yyyy-MM-dd HH:mm:ss.SSS", ISO, epoch millis or a Gson-written Calendar; else dflt. */
    static long parseDate(JsonElement e, long dflt) {
        if (e == null || e.isJsonNull()) return dflt;
        if (e.isJsonObject()) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("year")) return dflt;
            return LocalDateTime.of(c.get("year").getAsInt(), c.get("month").getAsInt() + 1, c.get("dayOfMonth").getAsInt(),
                    c.get("hourOfDay").getAsInt(), c.get("minute").getAsInt(), c.get("second").getAsInt())
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        String s = e.getAsString().trim();
        try {
            if (s.matches("-?\\d+")) return Long.parseLong(s);
            if (s.length() == 10) s += " 00:00:00.000";
            if (s.length() == 19) s += ".000";
            return LocalDateTime.parse(s.replace('T', ' ').substring(0, 23), DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException x) {
            return dflt;
        }
    }
}
