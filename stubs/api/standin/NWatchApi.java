// Stand-in for the NWatch API, the backend the app calls at fixed HTTPS addresses on five hosts, which
// can't be had here (see README). JDK only: it listens on 127.0.0.1:443 with the self-signed
// certificate the build makes (target/test-tls/server.p12, also the trust store the runs are given),
// while the runs' hosts file points those host names, and the two picture hosts, at this machine. It
// answers every call from its data file (nwatch-api.tsv beside it) and from the request, in the shapes
// the app parses. It also answers GETs of the two pictures the app loads from its web site hosts
// (NwatchRec.svg, Liverecsvg.svg) with a plain placeholder SVG: one solid square, a colour of its own
// for each.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NWatchApi {
    static final String DATA = "stubs/api/standin/nwatch-api.tsv";
    static final String INVALID = "{\"error\":\"Invalid Credentials\"}";
    static final String EVENT_TIME = "yyyy-MM-dd hh:mm aaa";
    static final String MEDIA = "https://media.nwatch.example/";
    static final Map<String, String> PICTURES = Map.of("NwatchRec.svg", "#2E7D32", "Liverecsvg.svg", "#C62828");

    static class User {
        String id, email, password, storageKey, storageDays, server;
        List<String> plans;
        List<Camera> cameras = new ArrayList<>();
        List<String> boxes = new ArrayList<>();
        Set<String> pushIds = new HashSet<>();
    }

    static class Camera {
        String title, url;
        boolean streams;
    }

    static class BoxCamera {
        String box, ip, name;
        boolean email, sms;
        List<String[]> events = new ArrayList<>(); // {timestamp, clip}
    }

    static class Session {
        String user;
        boolean revoked;
    }

    private static HttpsServer server;
    private static NWatchApi api;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<BoxCamera>> boxCameras = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();

    /** Starts the stand-in once per JVM; a second call, or one made while it already listens, does nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        String storeFile = System.getProperty("javax.net.ssl.trustStore", "target/test-tls/server.p12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(storeFile)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyListening) {
            // started by this JVM under another class loader (each Robolectric sandbox has its own)
            return;
        }
        api = new NWatchApi(Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8), new Date());
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", api::handle);
        server.start();
    }

    /** Stops listening, as a server that is down; start() then listens again with its data afresh. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The push ids the user's devices registered with addToken_Auth and delToken_Auth has not dropped. */
    public static synchronized Set<String> pushIds(String userId) {
        synchronized (api) {
            return new HashSet<>(api.users.get(userId).pushIds);
        }
    }

    NWatchApi(List<String> data, Date started) throws ParseException {
        SimpleDateFormat eventTime = new SimpleDateFormat(EVENT_TIME, Locale.US);
        for (String line : data) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = Arrays.copyOf(line.split("\t", -1), 8);
            switch (f[0]) {
                case "user":
                    User u = new User();
                    u.id = f[1];
                    u.email = f[2];
                    u.password = f[3];
                    u.plans = f[4].isEmpty() ? List.of() : Arrays.asList(f[4].split(","));
                    u.storageKey = f[5].split(":")[0];
                    u.storageDays = f[5].split(":")[1];
                    u.server = f[6];
                    users.put(u.id, u);
                    break;
                case "camera":
                    Camera c = new Camera();
                    c.title = f[2];
                    c.url = f[3];
                    c.streams = f[4].equals("yes");
                    users.get(f[1]).cameras.add(c);
                    break;
                case "box":
                    users.get(f[1]).boxes.add(f[2]);
                    break;
                case "boxcamera":
                    BoxCamera b = new BoxCamera();
                    b.box = f[1];
                    b.ip = f[2];
                    b.name = f[3];
                    b.email = Boolean.parseBoolean(f[4]);
                    b.sms = Boolean.parseBoolean(f[5]);
                    boxCameras.computeIfAbsent(b.box, k -> new ArrayList<>()).add(b);
                    break;
                case "event":
                    Date at = new Date(started.getTime() - Long.parseLong(f[3]) * 60_000);
                    boxCameras.get(f[1]).get(Integer.parseInt(f[2]) - 1).events.add(new String[]{eventTime.format(at), f[4]});
                    break;
                default:
                    throw new IllegalArgumentException("unknown line in " + DATA + ": " + line);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String answer, type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if ("GET".equals(exchange.getRequestMethod()) && PICTURES.containsKey(call)) {
                type = "image/svg+xml";
                answer = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"64\" height=\"64\">"
                        + "<rect width=\"64\" height=\"64\" fill=\"" + PICTURES.get(call) + "\"/></svg>";
            } else {
                answer = answer(call, form);
            }
        } catch (ParseException e) {
            answer = "[{\"response\":\"failed\",\"message\":" + q("Bad date: " + e.getMessage()) + "}]";
        }
        if (answer == null) {
            status = 404;
            answer = "{\"error\":\"No such call\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized String answer(String call, Map<String, String> form) throws ParseException {
        switch (call) {
            case "nwatchLogin_Auth.php":
                return login(form.get("username"), form.get("password"), form.get("sessionid"));
            case "getEvents.php":
                return events(form);
            default:
                break;
        }
        String userId = first(form, "userid", "USERID", "username");
        User user = signedIn(userId, form.get("token"));
        if (user == null) return INVALID;
        switch (call) {
            case "getUserStreams_HW_Auth.php":
                return streams(user);
            case "userBoxesInfo_Auth.php":
                return user.boxes.stream().map(b -> "{\"BOX_IP\":" + q(b) + "}").collect(array());
            case "cameraInfoOnBoxIp_Auth.php":
                return user.boxes.contains(form.get("BOX_IP")) ? boxCameras(form.get("BOX_IP")) : "[]";
            case "addToken_Auth.php":
                user.pushIds.add(form.get("PLAYERID"));
                return SUCCESS;
            case "delToken_Auth.php":
                user.pushIds.clear();
                return SUCCESS;
            case "expireToken.php":
                tokens.get(form.get("token")).revoked = true;
                return SUCCESS;
            case "getHuaweiPlayableLink_Auth.php":
                return playableLink(user, form);
            case "getAllRecs_Auth.php":
                return recordings(user, form.get("streamname"), Integer.parseInt(form.get("streamday")));
            case "downloadRecording_Auth.php":
                return download(user, form);
            case "setSmsEmailFlag_Auth.php":
                return setFlags(user, form);
            default:
                return null;
        }
    }

    static final String SUCCESS = "[{\"response\":\"success\"}]";

    private String login(String name, String password, String sessionId) {
        User user = users.get(name);
        if (user == null) {
            boolean email = users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(name));
            return responce(email ? "{\"Loguser\":\"Please login with your User Id\"}" : "{\"DESC\":\"Invalid Credentials\"}");
        }
        if (!user.password.equals(password) || sessionId == null || sessionId.isEmpty()) {
            return responce("{\"DESC\":\"Invalid Credentials\"}");
        }
        Session session = new Session();
        session.user = user.id;
        String token = UUID.randomUUID().toString();
        tokens.put(token, session);
        return responce("{\"DESC\":\"Successfull Login\",\"Token\":" + q(token) + "}");
    }

    private static String responce(String inner) {
        return "{\"Responce\":" + inner + "}";
    }

    /** The user the token was issued to, when it is that user's and not revoked; else null. */
    private User signedIn(String userId, String token) {
        Session session = token == null ? null : tokens.get(token);
        if (session == null || session.revoked || !session.user.equals(userId)) {
            return null;
        }
        return users.get(userId);
    }

    private String streams(User user) {
        if (user.plans.isEmpty()) return "[ ]"; // three characters: the app's "not subscribed" answer
        StringBuilder out = new StringBuilder("{\"PlanName\":");
        out.append(user.plans.stream().map(p -> "{\"0\":" + q(p) + "}").collect(array()));
        if (!user.cameras.isEmpty()) {
            out.append(",\"STORAGEDAYS\":{").append(q(user.storageKey)).append(':').append(q(user.storageDays)).append('}');
            out.append(",\"SERVER\":").append(q(user.server));
            for (int i = 0; i < user.cameras.size(); i++) {
                Camera c = user.cameras.get(i);
                out.append(',').append(q(String.valueOf(i + 1)))
                        .append(":{\"TITLE\":").append(q(c.title)).append(",\"URL\":").append(q(c.url)).append('}');
            }
        }
        return out.append('}').toString();
    }

    private String boxCameras(String box) {
        return boxCameras.getOrDefault(box, List.of()).stream().map(c -> "{\"BOX_IP\":" + q(c.box)
                + ",\"CAMERA_NAME\":" + q(c.name) + ",\"CAMERA_IP\":" + q(c.ip)
                + ",\"EMAIL_ALERT\":" + q(String.valueOf(c.email)) + ",\"SMS_ALERT\":" + q(String.valueOf(c.sms)) + "}")
                .collect(array());
    }

    private String setFlags(User user, Map<String, String> form) {
        for (BoxCamera c : boxCameras.getOrDefault(form.get("BOX_IP"), List.of())) {
            if (user.boxes.contains(c.box) && c.ip.equals(form.get("CAMERA_IP"))) {
                c.email = Boolean.parseBoolean(form.get("EMAIL_ALERT"));
                c.sms = Boolean.parseBoolean(form.get("SMS_ALERT"));
                return SUCCESS;
            }
        }
        return "{\"error\":\"Camera not found\"}";
    }

    private String events(Map<String, String> form) throws ParseException {
        List<BoxCamera> box = boxCameras.getOrDefault(form.get("boxip"), List.of());
        int order = Integer.parseInt(form.get("camera_id"));
        if (order < 1 || order > box.size()) return "[]";
        SimpleDateFormat eventTime = new SimpleDateFormat(EVENT_TIME, Locale.US);
        Date from = eventTime.parse(form.get("start_date"));
        Date to = eventTime.parse(form.get("end_date"));
        List<String> found = new ArrayList<>();
        for (String[] event : box.get(order - 1).events) {
            Date at = eventTime.parse(event[0]);
            if (!at.before(from) && !at.after(to)) {
                found.add("{\"url\":" + q(event[1]) + ",\"timestamp\":" + q(event[0]) + "}");
            }
        }
        return found.stream().collect(array());
    }

    private Camera camera(User user, String url) {
        return user.cameras.stream().filter(c -> !c.url.isEmpty() && c.url.equals(url)).findFirst().orElse(null);
    }

    private String playableLink(User user, Map<String, String> form) throws ParseException {
        Camera camera = camera(user, form.get("cameracode"));
        if (camera == null || !camera.streams) return "[]";
        String link = "recording".equals(form.get("action"))
                ? MEDIA + "vod/" + camera.url + "/" + compact(form.get("startdate")) + "-" + compact(form.get("enddate")) + ".mp4"
                : MEDIA + "live/" + camera.url + "/playlist.m3u8";
        return "[{\"response\":" + q(link) + "}]";
    }

    private String download(User user, Map<String, String> form) throws ParseException {
        Camera camera = camera(user, form.get("cameracode"));
        if (camera == null || !camera.streams) {
            return "[{\"response\":\"failed\",\"message\":\"No recording was found for this camera in that hour\"}]";
        }
        String file = MEDIA + "download/" + camera.url + "/" + compact(form.get("startdate")) + "-" + compact(form.get("enddate")) + ".mp4";
        return "[{\"response\":\"success\",\"message\":" + q(file) + "}]";
    }

    /** "yyyy-MM-dd HH:mm:ss" as yyyyMMddHHmm, for file names. */
    private static String compact(String time) throws ParseException {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US)
                .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
    }

    /**
     * The hourly recordings of one camera on one day: streamday 1 is today (its hours up to the
     * current one), 2 yesterday and so on (all 24 hours), none beyond the user's storage days.
     */
    private String recordings(User user, String title, int streamDay) {
        Camera camera = user.cameras.stream().filter(c -> c.title.equals(title)).findFirst().orElse(null);
        if (camera == null || camera.url.isEmpty() || streamDay < 1 || streamDay > Integer.parseInt(user.storageDays)) return "[]";
        Calendar day = Calendar.getInstance();
        int hours = streamDay == 1 ? day.get(Calendar.HOUR_OF_DAY) + 1 : 24;
        day.add(Calendar.DAY_OF_MONTH, 1 - streamDay);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        String folder = user.server.contains("wowza")
                ? "https://" + user.server + "/vod/" + camera.url.substring(camera.url.lastIndexOf('/') + 1) + "/"
                : MEDIA + "vod/" + camera.url + "/";
        List<String> entries = new ArrayList<>();
        for (int hour = 0; hour < hours; hour++) {
            String label = (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? "AM" : "PM");
            entries.add("{\"title\":" + q(label + " " + camera.title + " " + date)
                    + ",\"file\":" + q(folder + date + "/" + String.format(Locale.US, "%02d", hour) + "00.mp4") + "}");
        }
        return entries.stream().collect(array());
    }

    private static String first(Map<String, String> form, String... names) {
        for (String name : names) if (form.containsKey(name)) return form.get(name);
        return null;
    }

    private static java.util.stream.Collector<CharSequence, ?, String> array() {
        return Collectors.joining(",", "[", "]");
    }

    static String q(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') out.append('\\').append(ch);
            else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
            else out.append(ch);
        }
        return out.append('"').toString();
    }
}
