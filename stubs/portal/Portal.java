/*
 * Portal: a stand-in for the camera portal, the web server that the Control Center app talks to
 * and that can't be had here. It plays the portal's hosts (https www.camera-portal.example, http
 * www.vendor-portal.example, www.camera-archive.example, www.camvendor.example) as one proxy: the
 * app's JVM points http(s).proxyHost/Port at it. It routes by path and query whatever the host,
 * and computes every answer from its data file and the request.
 *
 * Run (from the repository's root, JDK 17, no other dependency):
 *     java stubs/portal/Portal.java <port> <certDir> [<data file>]
 * The data file defaults to stubs/portal/portal-data.txt (its format is described at its top).
 * On first run it makes <certDir>/server.p12 (self-signed, SAN = the four hosts) and
 * <certDir>/trust.p12 (for -Djavax.net.ssl.trustStore) with the JDK's keytool, password changeit.
 * It listens on 127.0.0.1:<port>: CONNECT is tunnelled to a local HttpsServer, plain absolute-form
 * http goes to a local HttpServer; both use the same handler. It prints "portal ready" once
 * listening, and exits when its standard input reaches EOF.
 *
 * Endpoints (P = /external/mobile_json/):
 *   POST P/auth.php          username, password, eula_users, capabilities[app][eula]; query
 *                            eula_token=<t> for the re-login after the EULA was accepted
 *   GET  P/eula.php          action=show|accept & token=<t>
 *   GET  P/list.php          sid=<sid> & view=directory | group&id= | client&id= | project&id= |
 *                            camera&id= | search&search[text]=<q>
 *   GET  P/camera.php        action=config|presets|info(&date=)|thumb|map & camera=<id>
 *   POST P/camera.php        action=post_note & camera=<id>, multipart title, date, image
 *   GET  P/check.php         action=insert|update & camera=<id> & userid & username (& logid)
 *   GET  /archive/images.php camera & archive & date=0|yyyyMMddHHmmss;  /archive/image.php
 *                            camera & archive & date (& size=half);  /archive/thumb.php
 *   GET  /cam/mjpeg.php, /cam/snapshot.php, /cam/preset_thumb.php (camera, preset),
 *        /cam/preset.php (camera, preset: moves the camera), /cam/ptz.js,
 *        /cam/ptz.php (camera, move=left|right|up|down|in|out, step)
 *   GET  /users/flash/icons/android/<icon>   PNG weather icon
 *   GET  /_portal/state      stand-in only, for the tests: what the app did, as JSON
 *        {"logins":[{"logid":n,"userid":..,"username":..,"postvars":..,"updates":n,"https":b}],
 *         "cameras":{"<camera id>":{"pan":..,"tilt":..,"zoom":..,"preset":"<name>"}},
 *         "notes":[{"camera":"<id>","title":..,"date":..,"bytes":n}],
 *         "eula_accepted":["<userid>:<version>"]}
 */

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Portal {
    static final String PORTAL = "https://www.camera-portal.example";
    static final String VENDOR = "http://www.vendor-portal.example";
    static final String ARCHIVE = "http://www.camera-archive.example";
    static final String CAMVENDOR = "http://www.camvendor.example";
    static final String MJ = "/external/mobile_json/";
    static final String[] HOSTS = {"www.camera-portal.example", "www.vendor-portal.example",
            "www.camera-archive.example", "www.camvendor.example"};
    static final String PASS = "changeit";
    static final String BOUNDARY = "portalframe";
    static final int FRAMES = 20, FRAME_MS = 100;

    // ------------------------------------------------------------------ data (read once)

    static class User { String name, password, id, scope, target; boolean eula; }
    static class Client { String id, group, title, location; }
    static class Project { String id, client, title; }
    static class Preset { String name; double pan, tilt, zoom; boolean home; }
    static class Archive { String id, name; boolean open; TreeMap<String, List<String>> days = new TreeMap<>(); Set<String> lost = new HashSet<>(); }
    static class Reading { String cond; Map<String, String> v = new LinkedHashMap<>(); }
    static class Camera {
        String id, project, title, location, status;
        Map<String, String> opt = new LinkedHashMap<>();
        List<Preset> presets = new ArrayList<>();
        Map<String, Archive> archives = new LinkedHashMap<>();
        TreeMap<String, Reading> readings = new TreeMap<>();
        boolean stream() { return "yes".equals(opt.get("stream")); }
        boolean offline() { return "offline".equals(status); }
    }

    static int eulaVersion;
    static String eulaText = "";
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> groups = new LinkedHashMap<>();
    static final Map<String, Client> clients = new LinkedHashMap<>();
    static final Map<String, Project> projects = new LinkedHashMap<>();
    static final Map<String, Camera> cameras = new LinkedHashMap<>();

    // ------------------------------------------------------------------ state (in memory)

    static class Pending { User user; String eulaUsers; boolean accepted; }
    static class Login { int logid, updates; String userid, username, postvars; boolean https; }
    static class Ptz { double pan, tilt, zoom; String preset = ""; }
    static class Note { String camera, title, date; int bytes; }

    static final Object LOCK = new Object();
    static final Map<String, User> sessions = new LinkedHashMap<>();
    static final Map<String, Pending> pending = new LinkedHashMap<>();
    static final LinkedHashSet<String> eulaAccepted = new LinkedHashSet<>();
    static final List<Login> logins = new ArrayList<>();
    static final Map<String, Ptz> ptz = new LinkedHashMap<>();
    static final List<Note> notes = new ArrayList<>();
    static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/portal/Portal.java <port> <certDir> [<data file>]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        File certDir = new File(args[1]).getAbsoluteFile();
        File dataFile = new File(args.length > 2 ? args[2] : "stubs/portal/portal-data.txt");
        load(Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8));
        makeCertificates(certDir);
        // bound first: when the port is taken, the stand-in ends here instead of running without it
        ServerSocket front = new ServerSocket(port, 100, InetAddress.getByName("127.0.0.1"));

        Thread stdin = new Thread(() -> {
            try {
                while (System.in.read() != -1) { }
            } catch (IOException e) { }
            System.exit(0);
        }, "stdin-watch");
        stdin.setDaemon(true);
        stdin.start();

        ExecutorService pool = Executors.newCachedThreadPool();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 100);
        http.createContext("/", Portal::handle);
        http.setExecutor(pool);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 100);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(certDir, "server.p12"))));
        https.createContext("/", Portal::handle);
        https.setExecutor(pool);
        https.start();

        System.out.println("portal ready");
        System.out.flush();
        int httpPort = http.getAddress().getPort(), httpsPort = https.getAddress().getPort();
        while (true) {
            Socket s = front.accept();
            pool.execute(() -> proxy(s, httpPort, httpsPort, pool));
        }
    }

    // ------------------------------------------------------------------ data file

    static void load(List<String> lines) {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String kind = sp < 0 ? line : line.substring(0, sp);
            String[] f = (sp < 0 ? "" : line.substring(sp + 1)).split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (kind) {
                case "eula" -> { eulaVersion = Integer.parseInt(f[0]); eulaText = f[1]; }
                case "user" -> {
                    User u = new User();
                    u.name = f[0]; u.password = f[1]; u.id = f[2]; u.scope = f[3]; u.target = f[4];
                    u.eula = f[5].equals("1");
                    users.put(u.name, u);
                }
                case "group" -> groups.put(f[0], f[1]);
                case "client" -> {
                    Client c = new Client();
                    c.id = f[0]; c.group = f[1]; c.title = f[2]; c.location = f[3];
                    clients.put(c.id, c);
                }
                case "project" -> {
                    Project p = new Project();
                    p.id = f[0]; p.client = f[1]; p.title = f[2];
                    projects.put(p.id, p);
                }
                case "camera" -> {
                    Camera c = new Camera();
                    c.id = f[0]; c.project = f[1]; c.title = f[2]; c.location = f[3]; c.status = f[4];
                    for (String kv : f[5].split("\\s+")) {
                        int eq = kv.indexOf('=');
                        if (eq > 0) c.opt.put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                    cameras.put(c.id, c);
                }
                case "preset" -> {
                    Preset p = new Preset();
                    p.name = f[1];
                    String[] pos = f[2].split("\\s+");
                    p.pan = Double.parseDouble(pos[0]); p.tilt = Double.parseDouble(pos[1]);
                    p.zoom = Double.parseDouble(pos[2]);
                    p.home = f[3].equals("home");
                    cam(f[0]).presets.add(p);
                }
                case "archive" -> {
                    Archive a = new Archive();
                    a.id = f[1]; a.name = f[2]; a.open = f[3].equals("open");
                    cam(f[0]).archives.put(a.id, a);
                }
                case "day" -> cam(f[0]).archives.get(f[1]).days.put(f[2], List.of(f[3].split("\\s+")));
                case "lost" -> cam(f[0]).archives.get(f[1]).lost.add(f[2]);
                case "reading" -> {
                    Reading r = new Reading();
                    r.cond = f[2];
                    for (String kv : f[3].split("\\s+")) {
                        int eq = kv.indexOf('=');
                        if (eq > 0) r.v.put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                    cam(f[0]).readings.put(f[1], r);
                }
                default -> throw new IllegalArgumentException("unknown record: " + line);
            }
        }
        for (Camera c : cameras.values()) {
            Ptz p = new Ptz();
            p.zoom = 1;
            Preset start = c.presets.stream().filter(x -> x.home).findFirst()
                    .orElse(c.presets.isEmpty() ? null : c.presets.get(0));
            if (start != null) { p.pan = start.pan; p.tilt = start.tilt; p.zoom = start.zoom; p.preset = start.name; }
            ptz.put(c.id, p);
        }
    }

    static Camera cam(String id) {
        Camera c = cameras.get(id);
        if (c == null) throw new IllegalArgumentException("unknown camera " + id);
        return c;
    }

    // ------------------------------------------------------------------ certificates, proxy front

    static void makeCertificates(File dir) throws Exception {
        dir.mkdirs();
        File server = new File(dir, "server.p12"), trust = new File(dir, "trust.p12"), crt = new File(dir, "portal.crt");
        if (!server.exists()) {
            trust.delete();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
            keytool("-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=portal", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", server.getPath(), "-storepass", PASS, "-keypass", PASS);
        }
        if (!trust.exists()) {
            keytool("-exportcert", "-rfc", "-alias", "portal", "-keystore", server.getPath(), "-storepass", PASS,
                    "-file", crt.getPath());
            keytool("-importcert", "-noprompt", "-alias", "portal", "-file", crt.getPath(), "-storetype", "PKCS12",
                    "-keystore", trust.getPath(), "-storepass", PASS);
        }
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    static SSLContext sslContext(File p12) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One client connection: CONNECT becomes a tunnel to the https server, anything else goes to the http server. */
    static void proxy(Socket client, int httpPort, int httpsPort, ExecutorService pool) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream first = new ByteArrayOutputStream();
            String line = readLine(in, first);
            if (line == null) return;
            boolean connect = line.startsWith("CONNECT ");
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), connect ? httpsPort : httpPort)) {
                if (connect) {
                    String h;
                    while ((h = readLine(in, null)) != null && !h.isEmpty()) { }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    client.getOutputStream().flush();
                } else {
                    back.getOutputStream().write(first.toByteArray());
                }
                pool.execute(() -> pipe(in, back));
                pipe(back.getInputStream(), client);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    static void pipe(InputStream in, Socket to) {
        byte[] buf = new byte[16384];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) { out.write(buf, 0, n); out.flush(); }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** Reads one line byte by byte (nothing past it), keeping the raw bytes in raw when given. */
    static String readLine(InputStream in, ByteArrayOutputStream raw) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            if (raw != null) raw.write(b);
            if (b == '\n') break;
            if (b != '\r') sb.append((char) b);
        }
        return b == -1 && sb.length() == 0 ? null : sb.toString();
    }

    // ------------------------------------------------------------------ routing

    static class Answer extends Exception {
        final int code; final String type; final byte[] body;
        Answer(int code, String type, byte[] body) { super(null, null, false, false); this.code = code; this.type = type; this.body = body; }
    }

    static Answer json(Object o) { return json(200, o); }
    static Answer json(int code, Object o) {
        return new Answer(code, "application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8));
    }
    static Answer text(int code, String s) { return new Answer(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
    static Answer error(int code, int error, String message) { return json(code, obj("error", error, "error_string", message)); }

    static void handle(HttpExchange ex) {
        Answer a;
        try {
            a = route(ex);
        } catch (Answer x) {
            a = x;
        } catch (Exception e) {
            e.printStackTrace();
            a = text(500, "error=" + e);
        }
        try {
            if (a != null) { // null: already sent (stream)
                ex.getResponseHeaders().set("Content-Type", a.type);
                ex.getResponseHeaders().set("Cache-Control", "no-cache");
                ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
                if (a.body.length > 0) ex.getResponseBody().write(a.body);
            }
        } catch (IOException e) {
            // client went away
        } finally {
            ex.close();
        }
    }

    static Answer route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ctype.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        switch (path) {
            case MJ + "auth.php": return auth(p);
            case MJ + "eula.php": return eula(p);
            case MJ + "list.php": return list(p);
            case MJ + "check.php": return check(p, ex.getRequestURI().getRawQuery(), ex instanceof HttpsExchange);
            case MJ + "camera.php": return camera(p, ex.getRequestMethod(), ctype, body);
            case "/archive/images.php": return archiveImages(p);
            case "/archive/image.php": return archiveImage(p);
            case "/archive/thumb.php": return archiveThumb(p);
            case "/cam/mjpeg.php": return mjpeg(ex, p);
            case "/cam/snapshot.php": return snapshot(p);
            case "/cam/ptz.js": return ptzScript();
            case "/cam/ptz.php": return ptzMove(p);
            case "/cam/preset.php": return presetGoto(p);
            case "/cam/preset_thumb.php": return presetThumb(p);
            case "/_portal/state": return state();
            default:
                if (path.startsWith("/users/flash/icons/android/")) return weatherIcon(path.substring(path.lastIndexOf('/') + 1));
                return text(404, "not found: " + path);
        }
    }

    static Map<String, String> parseForm(String raw, Map<String, String> into) {
        if (raw == null) return into;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return into;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    static String token() { return String.format("%016x", RANDOM.nextLong()); }

    // ------------------------------------------------------------------ sign in, EULA

    static Answer auth(Map<String, String> p) {
        String name = p.get("username"), password = p.get("password");
        String back = PORTAL + MJ + "auth.php";
        User u;
        synchronized (LOCK) {
            if (name == null || password == null) {
                String t = p.get("eula_token");
                Pending pe = t == null ? null : pending.get(t);
                if (pe == null || !pe.accepted) return obj2(102, "Please enter your username and password", back);
                pending.remove(t);
                u = pe.user;
            } else {
                u = users.get(name);
                if (u == null || !u.password.equals(password)) return obj2(101, "Invalid username or password", back);
                if (u.eula && !List.of(p.getOrDefault("eula_users", "").split(",")).contains(u.id + ":" + eulaVersion)) {
                    if (!"1".equals(p.get("capabilities[app][eula]")))
                        return obj2(106, "Please accept the license agreement on the portal's web site first", back);
                    Pending pe = new Pending();
                    pe.user = u;
                    pe.eulaUsers = p.getOrDefault("eula_users", "");
                    String t = token();
                    pending.put(t, pe);
                    return obj2(105, "You must accept the license agreement", PORTAL + MJ + "eula.php?action=show&token=" + t);
                }
            }
            String sid = token();
            sessions.put(sid, u);
            return json(obj("error", 0, "sid", sid, "userid", u.id, "username", u.name,
                    "search_url", VENDOR + MJ + "list.php?view=search&sid=" + sid,
                    "redirect", listUrl(scopeView(u.scope), u.target, sid), "access_scope", u.scope));
        }
    }

    static Answer obj2(int error, String message, String redirect) {
        return json(obj("error", error, "error_string", message, "redirect", redirect));
    }

    static String scopeView(String scope) {
        return switch (scope) { case "root" -> "directory"; case "server" -> "camera"; default -> scope; };
    }

    static Answer eula(Map<String, String> p) {
        synchronized (LOCK) {
            String t = p.getOrDefault("token", "");
            Pending pe = pending.get(t);
            if (pe == null) return error(200, 404, "Unknown license request");
            int version = eulaVersion;
            if ("show".equals(p.get("action")))
                return json(obj("data", obj("eula", obj("version", version, "copy", eulaText,
                        "accept_url", PORTAL + MJ + "eula.php?action=accept&token=" + t))));
            if (!"accept".equals(p.get("action"))) return error(200, 400, "Unknown action");
            pe.accepted = true;
            String entry = pe.user.id + ":" + version;
            eulaAccepted.add(entry);
            StringBuilder list = new StringBuilder();
            for (String e : pe.eulaUsers.split(","))
                if (!e.isEmpty() && !e.startsWith(pe.user.id + ":")) list.append(e).append(',');
            return json(obj("data", obj("eula_users", list.append(entry).toString(),
                    "redirect", PORTAL + MJ + "auth.php?eula_token=" + t)));
        }
    }

    // ------------------------------------------------------------------ lists, search

    static String listUrl(String view, String id, String sid) {
        return VENDOR + MJ + "list.php?view=" + view + (id == null || id.equals("-") ? "" : "&id=" + enc(id)) + "&sid=" + sid;
    }

    static boolean visible(User u, Camera c) {
        Project pr = projects.get(c.project);
        return switch (u.scope) {
            case "root" -> true;
            case "client" -> pr != null && pr.client.equals(u.target);
            case "project" -> c.project.equals(u.target);
            case "server" -> c.id.equals(u.target);
            default -> false;
        };
    }

    static Answer list(Map<String, String> p) {
        User u;
        String sid = p.getOrDefault("sid", "");
        synchronized (LOCK) { u = sessions.get(sid); }
        if (u == null) return error(200, 401, "Your session has expired, please sign in again");
        String view = p.getOrDefault("view", ""), id = p.getOrDefault("id", "");
        boolean root = u.scope.equals("root");
        List<Object> rows = new ArrayList<>();
        switch (view) {
            case "directory" -> {
                if (!root) return error(200, 403, "Not allowed");
                for (Map.Entry<String, String> g : groups.entrySet())
                    rows.add(obj("title", g.getValue(), "next", "list", "next_type", "list_plain", "url", listUrl("group", g.getKey(), sid)));
                for (Client c : clients.values())
                    if (c.group.equals("-"))
                        rows.add(obj("title", c.title, "next", "list", "next_type", "list_grouped", "url", listUrl("client", c.id, sid)));
                return json(obj("data", obj("Clients", rows)));
            }
            case "group" -> {
                if (!root || !groups.containsKey(id)) return error(200, root ? 404 : 403, "No such list");
                for (Client c : clients.values())
                    if (c.group.equals(id)) rows.add(obj("title", c.title, "location", c.location, "url", listUrl("client", c.id, sid)));
                return json(obj("data", obj("Clients", rows)));
            }
            case "client", "project", "camera", "search" -> {
                String q = p.getOrDefault("search[text]", "").toLowerCase(Locale.ROOT);
                Map<String, Object> data = new LinkedHashMap<>();
                for (Camera c : cameras.values()) {
                    Project pr = projects.get(c.project);
                    boolean in = switch (view) {
                        case "client" -> pr.client.equals(id);
                        case "project" -> c.project.equals(id);
                        case "camera" -> c.id.equals(id);
                        default -> c.title.toLowerCase(Locale.ROOT).contains(q) || c.location.toLowerCase(Locale.ROOT).contains(q);
                    };
                    if (!in || !visible(u, c)) continue;
                    @SuppressWarnings("unchecked")
                    List<Object> cams = (List<Object>) data.computeIfAbsent(pr.title, k -> new ArrayList<>());
                    cams.add(obj("title", c.title, "location", c.location,
                            "url", VENDOR + MJ + "camera.php?action=config&camera=" + enc(c.id),
                            "image", VENDOR + MJ + "camera.php?action=thumb&camera=" + enc(c.id),
                            "status", c.status, "postvars", "camera=" + enc(c.id)));
                }
                return json(obj("data", data));
            }
            default -> { return error(200, 400, "Unknown list"); }
        }
    }

    // ------------------------------------------------------------------ camera script

    static Camera camera(Map<String, String> p) throws Answer {
        Camera c = cameras.get(p.getOrDefault("camera", ""));
        if (c == null) throw error(404, 404, "Unknown camera");
        return c;
    }

    static Answer camera(Map<String, String> p, String method, String ctype, byte[] body) throws Exception {
        String action = p.getOrDefault("action", "");
        if (action.equals("post_note")) return postNote(p, method, ctype, body);
        Camera c = camera(p);
        String q = "camera=" + enc(c.id);
        switch (action) {
            case "config": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("default_tab", c.opt.getOrDefault("tab", ""));
                if (c.stream()) {
                    d.put("stream", obj("mjpeg", CAMVENDOR + "/cam/mjpeg.php?" + q, "image", CAMVENDOR + "/cam/snapshot.php?" + q));
                    d.put("preset_list", VENDOR + MJ + "camera.php?action=presets&" + q);
                    d.put("ptz_js", CAMVENDOR + "/cam/ptz.js");
                    d.put("ptz_js_vars", "var ptz_camera = \"" + c.id + "\"; var ptz_url = \"" + CAMVENDOR + "/cam/ptz.php\";");
                } else {
                    d.put("stream", obj());
                }
                boolean noArchives = "no".equals(c.opt.get("archives"));
                d.put("no_archives", noArchives);
                Map<String, Object> archives = new LinkedHashMap<>();
                List<Object> order = new ArrayList<>();
                if (!noArchives) {
                    for (Archive a : c.archives.values()) {
                        archives.put(a.id, obj("name", a.name, "start", first(a), "end", a.open ? "0" : last(a),
                                "thumb", ARCHIVE + "/archive/thumb.php?" + q + "&archive=" + enc(a.id),
                                "path", "/archive/" + c.id + "/" + a.id + "/",
                                "images", "/archive/images.php?" + q + "&archive=" + enc(a.id)));
                        order.add(a.id);
                    }
                }
                d.put("archives", archives);
                d.put("archives_order", order);
                d.put("default_archive", order.isEmpty() ? "" : order.get(0));
                d.put("data_url", c.readings.isEmpty() ? "" : VENDOR + MJ + "camera.php?action=info&" + q);
                return json(obj("data", d));
            }
            case "presets": {
                Map<String, Object> presets = new LinkedHashMap<>();
                List<Object> order = new ArrayList<>();
                String home = "";
                for (Preset pr : c.presets) {
                    String pq = q + "&preset=" + enc(pr.name);
                    presets.put(pr.name, obj("image", CAMVENDOR + "/cam/preset_thumb.php?" + pq, "goto_url", CAMVENDOR + "/cam/preset.php?" + pq));
                    order.add(pr.name);
                    if (pr.home) home = pr.name;
                }
                return json(obj("data", obj("presets", presets, "presets_order", order, "homepreset", home)));
            }
            case "info": return info(c, p.getOrDefault("date", "0"));
            case "thumb": {
                if (c.offline()) return jpeg(0f, 0f, 0.25f, 160, 120);
                Ptz s = state(c);
                return jpeg(liveColour(c, s), 160, 120);
            }
            case "map": {
                if (!c.opt.containsKey("lat")) throw text(404, "no map");
                double lat = Double.parseDouble(c.opt.get("lat")), lon = Double.parseDouble(c.opt.get("lon"));
                return png(new Color(Color.HSBtoRGB((float) ((lon + 180) / 360), 0.3f, (float) (0.5 + lat / 360))), 256, 256);
            }
            default: return error(200, 400, "Unknown action");
        }
    }

    static String first(Archive a) { return a.days.isEmpty() ? "0" : a.days.firstKey() + a.days.firstEntry().getValue().get(0); }
    static String last(Archive a) {
        if (a.days.isEmpty()) return "0";
        List<String> t = a.days.lastEntry().getValue();
        return a.days.lastKey() + t.get(t.size() - 1);
    }

    /** Notes upload: multipart/form-data with title, date and the image file part. */
    static Answer postNote(Map<String, String> p, String method, String ctype, byte[] body) {
        if (!method.equals("POST")) return error(405, 405, "POST required");
        Camera c = cameras.get(p.getOrDefault("camera", ""));
        if (c == null) return error(200, 404, "Unknown camera");
        int b = ctype.indexOf("boundary=");
        if (!ctype.startsWith("multipart/form-data") || b < 0) return error(200, 400, "multipart/form-data expected");
        String boundary = ctype.substring(b + 9).split(";")[0].trim().replace("\"", "");
        Map<String, byte[]> parts = multipart(body, boundary);
        byte[] image = parts.get("image");
        if (image == null || image.length == 0) return error(200, 400, "No image was received");
        Note n = new Note();
        n.camera = c.id;
        n.title = new String(parts.getOrDefault("title", new byte[0]), StandardCharsets.UTF_8);
        n.date = new String(parts.getOrDefault("date", new byte[0]), StandardCharsets.UTF_8);
        n.bytes = image.length;
        synchronized (LOCK) { notes.add(n); }
        return json(obj("error", 0));
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, sep, start);
            if (headEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] value = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            at = next + 2;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ info readings

    static Answer info(Camera c, String date) throws Answer {
        if (c.readings.isEmpty()) return error(200, 404, "No data for this camera");
        Map.Entry<String, Reading> e;
        if (date.isEmpty() || date.equals("0")) {
            e = c.readings.lastEntry();
        } else {
            String d = pad14(date);
            Map.Entry<String, Reading> lo = c.readings.floorEntry(d), hi = c.readings.ceilingEntry(d);
            if (lo == null) e = hi;
            else if (hi == null) e = lo;
            else e = epoch(d) - epoch(lo.getKey()) <= epoch(hi.getKey()) - epoch(d) ? lo : hi;
        }
        Reading r = e.getValue();
        Map<String, String> v = r.v;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("date", e.getKey());
        if (v.containsKey("kbps")) {
            int kbps = Integer.parseInt(v.get("kbps"));
            d.put("bandwidth", kbps < 1000 ? kbps + " kbps" : num(kbps / 1000.0) + " Mbps");
            String[] names = {"16k", "32k", "64k", "128k", "256k", "512k", "1m", "2m", "4m"};
            int[] limits = {16, 32, 64, 128, 256, 512, 1000, 2000, 4000};
            String rate = names[0];
            for (int i = 0; i < limits.length; i++) if (kbps >= limits[i]) rate = names[i];
            d.put("rate_image", "speedometer_" + rate + ".png");
        }
        if (c.opt.containsKey("lat")) {
            d.put("map", VENDOR + MJ + "camera.php?action=map&camera=" + enc(c.id));
            d.put("position", obj("latitude", Double.parseDouble(c.opt.get("lat")), "longitude", Double.parseDouble(c.opt.get("lon"))));
        }
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("image", v.getOrDefault("icon", ""));
        w.put("rel_humidity", v.getOrDefault("hum", ""));
        w.put("cloud_layer1_condition", r.cond);
        if (v.containsKey("wind")) {
            double mph = Double.parseDouble(v.get("wind"));
            w.put("wind_miles_per_hour", num(mph));
            w.put("wind_meters_per_second", num(mph * 0.44704));
        }
        w.put("wind_dir_text_short", v.getOrDefault("dir", ""));
        putTemp(w, "humidex", v.get("feels"));
        putTemp(w, "temp", v.get("temp"));
        w.put("time", epoch(e.getKey()) / 1000);
        if (!r.cond.isEmpty()) d.put("weather", w);
        d.put("temp_units", c.opt.getOrDefault("units", "fahrenheit"));
        if (v.containsKey("battery") || v.containsKey("solar")) {
            Map<String, Object> s = new LinkedHashMap<>();
            if (v.containsKey("battery")) {
                double bat = Double.parseDouble(v.get("battery"));
                s.put("battery_display_percent", bat);
                s.put("battery_percent", bat);
            }
            if (v.containsKey("solar")) {
                double sol = Double.parseDouble(v.get("solar"));
                s.put("solar_display_percent", sol);
                s.put("solar_percent", sol);
            }
            d.put("solar", obj("info", s));
        }
        String wireless = c.opt.getOrDefault("wireless", "");
        int signal = Integer.parseInt(v.getOrDefault("signal", "0"));
        if (wireless.equals("wireless_radio")) {
            d.put("wireless_type", "wireless_radio");
            d.put("wireless_radio", obj("signal_image", v.containsKey("signal") ? "WirelessConnection-" + signal + ".png" : "",
                    "signal", v.containsKey("dbm") ? v.get("dbm") + " dBm" : ""));
        } else if (!wireless.isEmpty()) {
            d.put("wireless_type", "wireless");
            d.put("wireless", obj("status", signal > 0 ? "Connected (" + wireless.toUpperCase(Locale.ROOT) + ")" : "No signal",
                    "usage", String.valueOf(signal), "g", wireless, "show3gimg", wireless + "." + signal));
        }
        return json(obj("data", d));
    }

    /** One stored temperature ("41F" or "5C") given in both units as key_f and key_c. */
    static void putTemp(Map<String, Object> w, String key, String value) {
        if (value == null || value.length() < 2) return;
        double t = Double.parseDouble(value.substring(0, value.length() - 1));
        boolean f = Character.toUpperCase(value.charAt(value.length() - 1)) == 'F';
        w.put(key + "_f", num(f ? t : t * 9 / 5 + 32));
        w.put(key + "_c", num(f ? (t - 32) * 5 / 9 : t));
    }

    static String num(double d) {
        String s = String.format(Locale.ROOT, "%.1f", d);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    static String pad14(String date) throws Answer {
        if (!date.matches("\\d{8,14}")) throw error(400, 400, "Bad date " + date);
        return (date + "000000").substring(0, 14);
    }

    static long epoch(String d14) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(d14).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ login check

    static Answer check(Map<String, String> p, String rawQuery, boolean https) {
        String action = p.getOrDefault("action", "");
        synchronized (LOCK) {
            if (action.equals("insert")) {
                Camera c = cameras.get(p.getOrDefault("camera", ""));
                if (c == null) return text(200, "error=unknown camera");
                User u = users.get(p.getOrDefault("username", ""));
                if (u == null || !u.id.equals(p.get("userid"))) return text(200, "error=unknown user");
                Login l = new Login();
                l.logid = logins.size() + 1;
                l.userid = u.id;
                l.username = u.name;
                StringBuilder pv = new StringBuilder();
                for (String pair : rawQuery.split("&")) {
                    String k = decode(pair.split("=", 2)[0]);
                    if (pair.isEmpty() || List.of("action", "userid", "username", "logid").contains(k)) continue;
                    pv.append(pv.length() > 0 ? "&" : "").append(pair);
                }
                l.postvars = pv.toString();
                l.https = https;
                logins.add(l);
                return text(200, "logid=" + l.logid);
            }
            if (action.equals("update")) {
                int id;
                try { id = Integer.parseInt(p.getOrDefault("logid", "")); } catch (NumberFormatException e) { id = 0; }
                if (id < 1 || id > logins.size() || !logins.get(id - 1).userid.equals(p.get("userid")))
                    return text(200, "error=unknown logid");
                logins.get(id - 1).updates++;
                return text(200, "ok logid " + id);
            }
            return text(200, "error=unknown action");
        }
    }

    // ------------------------------------------------------------------ archive

    static Archive archive(Camera c, Map<String, String> p) throws Answer {
        Archive a = "no".equals(c.opt.get("archives")) ? null : c.archives.get(p.getOrDefault("archive", ""));
        if (a == null || a.days.isEmpty()) throw error(404, 404, "Unknown archive");
        return a;
    }

    static Answer archiveImages(Map<String, String> p) throws Answer {
        Camera c = camera(p);
        Archive a = archive(c, p);
        String date = p.getOrDefault("date", "0"), day, cur;
        List<String> times;
        if (date.isEmpty() || date.equals("0")) {
            day = a.days.lastKey();
            times = a.days.get(day);
            cur = day + times.get(times.size() - 1);
        } else {
            cur = pad14(date);
            day = cur.substring(0, 8);
            times = a.days.getOrDefault(day, List.of());
        }
        String q = "camera=" + enc(c.id) + "&archive=" + enc(a.id) + "&date=";
        List<Object> images = new ArrayList<>();
        for (String t : times)
            images.add(obj("time", t, "image", ARCHIVE + "/archive/image.php?" + q + day + t,
                    "image_half", "/archive/image.php?" + q + day + t + "&size=half"));
        return json(obj("startdate", first(a), "enddate", a.open ? "0" : last(a), "curdate", cur, "images", images));
    }

    static Answer archiveImage(Map<String, String> p) throws Answer {
        Camera c = camera(p);
        Archive a = archive(c, p);
        String d = pad14(p.getOrDefault("date", ""));
        if (!a.days.getOrDefault(d.substring(0, 8), List.of()).contains(d.substring(8)) || a.lost.contains(d)) throw text(404, "no image at " + d);
        boolean half = "half".equals(p.get("size"));
        return jpeg(archiveColour(c, a, d), half ? 160 : 320, half ? 120 : 240);
    }

    static Answer archiveThumb(Map<String, String> p) throws Answer {
        Camera c = camera(p);
        Archive a = archive(c, p);
        return jpeg(archiveColour(c, a, last(a)), 80, 60);
    }

    static Color archiveColour(Camera c, Archive a, String d14) {
        int secs = Integer.parseInt(d14.substring(8, 10)) * 3600 + Integer.parseInt(d14.substring(10, 12)) * 60;
        float day = (Integer.parseInt(d14.substring(6, 8)) % 7) / 7f;
        return new Color(Color.HSBtoRGB(hue(c.id + "/" + a.id) + day * 0.1f, 0.7f, 0.25f + 0.7f * secs / 86400f));
    }

    // ------------------------------------------------------------------ live: stream, snapshot, PTZ, presets

    static Camera liveCamera(Map<String, String> p) throws Answer {
        Camera c = camera(p);
        if (!c.stream()) throw text(404, "no live stream for " + c.id);
        if (c.offline()) throw text(503, "camera " + c.id + " is offline");
        return c;
    }

    static Ptz state(Camera c) {
        synchronized (LOCK) {
            Ptz s = ptz.get(c.id), copy = new Ptz();
            copy.pan = s.pan; copy.tilt = s.tilt; copy.zoom = s.zoom; copy.preset = s.preset;
            return copy;
        }
    }

    static Color liveColour(Camera c, Ptz s) {
        return new Color(Color.HSBtoRGB(hue(c.id) + (float) (s.pan / 360), (float) (0.3 + 0.6 * (s.tilt + 90) / 180),
                (float) (0.35 + 0.6 * Math.min(s.zoom, 100) / 100)));
    }

    static float hue(String s) { return (s.hashCode() & 0xffff) / 65536f; }

    static Answer mjpeg(HttpExchange ex, Map<String, String> p) throws Exception {
        Camera c = liveCamera(p);
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=" + BOUNDARY);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = 0; i < FRAMES; i++) {
                if (i > 0) Thread.sleep(FRAME_MS);
                byte[] jpg = jpeg(liveColour(c, state(c)), 320, 240).body;
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpg.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpg);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.close();
        } catch (IOException e) {
            // the viewer stopped reading
        }
        return null;
    }

    static Answer snapshot(Map<String, String> p) throws Answer {
        Camera c = liveCamera(p);
        return jpeg(liveColour(c, state(c)), 640, 480);
    }

    static final String[][] MOVES = {{"left", "pantilt_left"}, {"right", "pantilt_right"}, {"up", "pantilt_up"},
            {"down", "pantilt_down"}, {"in", "zoom_in"}, {"out", "zoom_out"}};

    /** The camera's script: each inc_* function asks ptz.php (camera and URL from ptz_js_vars) to move. */
    static Answer ptzScript() {
        StringBuilder js = new StringBuilder("function ptz_move(move, step) {\n"
                + "  new Image().src = ptz_url + \"?camera=\" + encodeURIComponent(ptz_camera) + \"&move=\" + move"
                + " + \"&step=\" + step + \"&nocache=\" + new Date().getTime();\n}\n");
        for (String[] m : MOVES)
            js.append("function inc_").append(m[1]).append("(step) { ptz_move(\"").append(m[0]).append("\", step); }\n");
        return new Answer(200, "application/javascript; charset=utf-8", js.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Answer ptzMove(Map<String, String> p) throws Answer {
        Camera c = liveCamera(p);
        double step;
        try { step = Double.parseDouble(p.getOrDefault("step", "1")); } catch (NumberFormatException e) { throw error(400, 400, "Bad step"); }
        String move = p.getOrDefault("move", "");
        synchronized (LOCK) {
            Ptz s = ptz.get(c.id);
            switch (move) {
                case "left" -> s.pan -= step;
                case "right" -> s.pan += step;
                case "up" -> s.tilt = Math.min(90, s.tilt + step);
                case "down" -> s.tilt = Math.max(-90, s.tilt - step);
                case "in" -> s.zoom = Math.min(100, s.zoom + step);
                case "out" -> s.zoom = Math.max(1, s.zoom - step);
                default -> throw error(400, 400, "Unknown move " + move);
            }
            if (s.pan > 180) s.pan -= 360;
            if (s.pan <= -180) s.pan += 360;
            s.preset = "";
            return json(obj("error", 0, "pan", s.pan, "tilt", s.tilt, "zoom", s.zoom));
        }
    }

    static Preset preset(Camera c, Map<String, String> p) throws Answer {
        String name = p.getOrDefault("preset", "");
        for (Preset pr : c.presets) if (pr.name.equals(name)) return pr;
        throw error(404, 404, "Unknown preset " + name);
    }

    static Answer presetGoto(Map<String, String> p) throws Answer {
        Camera c = liveCamera(p);
        Preset pr = preset(c, p);
        synchronized (LOCK) {
            Ptz s = ptz.get(c.id);
            s.pan = pr.pan; s.tilt = pr.tilt; s.zoom = pr.zoom; s.preset = pr.name;
        }
        return json(obj("error", 0, "preset", pr.name, "pan", pr.pan, "tilt", pr.tilt, "zoom", pr.zoom));
    }

    static Answer presetThumb(Map<String, String> p) throws Answer {
        Camera c = camera(p);
        Preset pr = preset(c, p);
        Ptz s = new Ptz();
        s.pan = pr.pan; s.tilt = pr.tilt; s.zoom = pr.zoom;
        return jpeg(liveColour(c, s), 80, 60);
    }

    static Answer weatherIcon(String name) throws Answer {
        for (Camera c : cameras.values())
            for (Reading r : c.readings.values())
                if (name.equals(r.v.get("icon"))) return png(new Color(Color.HSBtoRGB(hue(name), 0.8f, 0.9f)), 64, 64);
        throw text(404, "no icon " + name);
    }

    // ------------------------------------------------------------------ state for the tests

    static Answer state() {
        synchronized (LOCK) {
            List<Object> ls = new ArrayList<>();
            for (Login l : logins)
                ls.add(obj("logid", l.logid, "userid", l.userid, "username", l.username, "postvars", l.postvars, "updates", l.updates, "https", l.https));
            Map<String, Object> cams = new LinkedHashMap<>();
            for (Map.Entry<String, Ptz> e : ptz.entrySet())
                cams.put(e.getKey(), obj("pan", e.getValue().pan, "tilt", e.getValue().tilt, "zoom", e.getValue().zoom, "preset", e.getValue().preset));
            List<Object> ns = new ArrayList<>();
            for (Note n : notes) ns.add(obj("camera", n.camera, "title", n.title, "date", n.date, "bytes", n.bytes));
            return json(obj("logins", ls, "cameras", cams, "notes", ns, "eula_accepted", new ArrayList<Object>(eulaAccepted)));
        }
    }

    // ------------------------------------------------------------------ images, JSON

    static Answer jpeg(float h, float s, float b, int w, int hgt) { return jpeg(new Color(Color.HSBtoRGB(h, s, b)), w, hgt); }
    static Answer jpeg(Color colour, int w, int h) { return image("jpg", "image/jpeg", colour, w, h); }
    static Answer png(Color colour, int w, int h) { return image("png", "image/png", colour, w, h); }

    static Answer image(String format, String type, Color colour, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = colour.getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Answer(200, type, out.toByteArray());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            boolean firstEntry = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!firstEntry) sb.append(',');
                firstEntry = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            boolean firstItem = true;
            for (Object x : c) {
                if (!firstItem) sb.append(',');
                firstItem = false;
                writeJson(sb, x);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> {
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                    }
                }
            }
            sb.append('"');
        }
    }
}
