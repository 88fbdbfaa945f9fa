// Stand-in for the app's own back-end (the "cyvotia_host" of config.json), which can't be had: a small
// working HTTP server on the JDK's com.sun.net.httpserver, bound to the loopback address only.
//
// Start (Java 17 single-file launch), from the project folder:
//   java stubs/server/BackendServer.java <port> <siteFolder> [dataFolder]
// e.g. java stubs/server/BackendServer.java 8642 stubs/server/site
//
// It answers what the app's callers send:
//   GET  /config.json?build=<pk> (the shipped config.url.root "config.json?build=") and
//        /app_manager/edit_app/mashup/get_app_config/?build=<pk> (the code's default): the site's config.json
//        (RemoteConfigSource)
//   POST /login  form fields username, password: {"authenticated": true|false}, checked against
//        <siteFolder>/../credentials.properties (user=password lines, read on each request) (LoginTask)
//   POST /message  multipart fields device_id, application_id, application_name, message and an optional
//        file "photo": stored under <dataFolder>/messages/<id>/ (message.txt and the photo), answered 200
//        (SubmitMessageTask)
//   GET  /analytics/log_application_download?udid=&app=&build=&k=  checks k (upper-case MD5 of the salt,
//        udid and app), appends the session to <dataFolder>/sessions.log and answers 200 (SessionPinger,
//        the default session.url.root); a wrong k gets 403
//   GET  any other path: the file under the site folder (feeds, pages, images, media)
// dataFolder defaults to <siteFolder>/../data.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {
    static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
    static final String SESSION_PATH = "/analytics/log_application_download";
    static final String LOGIN_PATH = "/login";
    static final String MESSAGE_PATH = "/message";
    /** The salt the app signs session pings with (SessionPinger). */
    static final String SESSION_SALT = "YOUR_SESSION_SALT";
    static final int MAX_BODY = 16 * 1024 * 1024;

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("json", "application/json; charset=UTF-8");
        TYPES.put("xml", "application/xml; charset=UTF-8");
        TYPES.put("rss", "application/rss+xml; charset=UTF-8");
        TYPES.put("html", "text/html; charset=UTF-8");
        TYPES.put("htm", "text/html; charset=UTF-8");
        TYPES.put("css", "text/css; charset=UTF-8");
        TYPES.put("js", "application/javascript; charset=UTF-8");
        TYPES.put("txt", "text/plain; charset=UTF-8");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("mp4", "video/mp4");
    }

    private final Path site;
    private final Path data;
    private final Path credentials;
    private final AtomicInteger counter = new AtomicInteger();

    BackendServer(Path site, Path data) {
        this.site = site;
        this.data = data;
        this.credentials = site.resolveSibling("credentials.properties");
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java BackendServer.java <port> <siteFolder> [dataFolder]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path site = Paths.get(args[1]).toAbsolutePath().normalize();
        if (!Files.isDirectory(site)) {
            System.err.println("no site folder: " + site);
            System.exit(2);
        }
        Path data = (args.length > 2 ? Paths.get(args[2]) : site.resolveSibling("data")).toAbsolutePath().normalize();
        BackendServer backend = new BackendServer(site, data);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Serving " + site + " on http://" + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort() + "/ (data in " + data + ")");
    }

    void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals(CONFIG_PATH) || path.equals(CONFIG_PATH.substring(0, CONFIG_PATH.length() - 1))) {
                status = isGet(method) ? sendFile(ex, site.resolve("config.json")) : send(ex, 405, "text/plain", "GET only\n");
            } else if (path.equals(LOGIN_PATH)) {
                status = "POST".equals(method) ? login(ex) : send(ex, 405, "text/plain", "POST only\n");
            } else if (path.equals(MESSAGE_PATH)) {
                status = "POST".equals(method) ? message(ex) : send(ex, 405, "text/plain", "POST only\n");
            } else if (path.equals(SESSION_PATH)) {
                status = isGet(method) ? session(ex) : send(ex, 405, "text/plain", "GET only\n");
            } else if (isGet(method)) {
                status = staticFile(ex, path);
            } else {
                status = send(ex, 405, "text/plain", "GET only\n");
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = 500;
            try {
                send(ex, 500, "text/plain", "server error\n");
            } catch (IOException | RuntimeException ignored) {
                // the response may already be under way
            }
        } finally {
            ex.close();
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private static boolean isGet(String method) {
        return "GET".equals(method) || "HEAD".equals(method);
    }

    // ---- files ----

    private int staticFile(HttpExchange ex, String path) throws IOException {
        Path file = site.resolve(path.substring(1)).normalize();
        if (!file.startsWith(site)) {
            return send(ex, 403, "text/plain", "forbidden\n");
        }
        if (Files.isDirectory(file)) {
            file = file.resolve("index.html");
        }
        return sendFile(ex, file);
    }

    private int sendFile(HttpExchange ex, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return send(ex, 404, "text/plain", "not found\n");
        }
        String name = file.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = TYPES.getOrDefault(ext, "application/octet-stream");
        if ("xml".equals(ext) && file.getParent().getFileName().toString().equals("feeds")) {
            type = TYPES.get("rss");
        }
        return send(ex, 200, type, Files.readAllBytes(file));
    }

    // ---- login ----

    private int login(HttpExchange ex) throws IOException {
        Charset charset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.UTF_8);
        Map<String, String> form = parseQuery(new String(readBody(ex), StandardCharsets.ISO_8859_1), charset);
        String username = form.get("username");
        String password = form.get("password");
        Properties users = new Properties();
        if (Files.isRegularFile(credentials)) {
            try (Reader reader = Files.newBufferedReader(credentials, StandardCharsets.UTF_8)) {
                users.load(reader);
            }
        }
        boolean ok = username != null && password != null && password.equals(users.getProperty(username));
        System.out.println("login " + username + ": " + (ok ? "accepted" : "refused"));
        return send(ex, 200, TYPES.get("json"), "{\"authenticated\": " + ok + "}\n");
    }

    // ---- message ----

    private int message(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = param(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || boundary == null) {
            return send(ex, 400, "text/plain", "multipart/form-data expected\n");
        }
        byte[] body = readBody(ex);
        if (body == null) {
            return send(ex, 413, "text/plain", "too large\n");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        for (Part part : parseMultipart(body, boundary)) {
            if (part.fileName != null) {
                files.put(part.name, part);
            } else {
                fields.put(part.name, new String(part.content, charsetOf(part.contentType, StandardCharsets.UTF_8)));
            }
        }
        String text = fields.get("message");
        if (text == null || text.trim().isEmpty()) {
            return send(ex, 400, "text/plain", "message missing\n");
        }

        LocalDateTime now = LocalDateTime.now();
        String id = now.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS")) + "-" + counter.incrementAndGet();
        Path dir = data.resolve("messages").resolve(id);
        Files.createDirectories(dir);
        StringBuilder record = new StringBuilder();
        record.append("received: ").append(now).append('\n');
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("message")) {
                record.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
            }
        }
        for (Map.Entry<String, Part> file : files.entrySet()) {
            Part part = file.getValue();
            String stored = safeName(part.name) + "-" + safeName(part.fileName);
            Files.write(dir.resolve(stored), part.content);
            record.append(part.name).append(": ").append(stored).append(" (").append(part.content.length)
                    .append(" bytes, ").append(part.contentType).append(")\n");
        }
        record.append("message:\n").append(text).append('\n');
        Files.write(dir.resolve("message.txt"), record.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("message stored in " + dir);
        return send(ex, 200, TYPES.get("json"), "{\"stored\": true, \"id\": \"" + id + "\"}\n");
    }

    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] content;
    }

    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // The CRLF before the next delimiter belongs to the delimiter.
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd <= end) {
                Part part = new Part();
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String value = line.substring(colon + 1).trim();
                    if (header.equals("content-disposition")) {
                        part.name = param(value, "name");
                        part.fileName = param(value, "filename");
                    } else if (header.equals("content-type")) {
                        part.contentType = value;
                    }
                }
                part.content = Arrays.copyOfRange(body, headerEnd + 4, end);
                if (part.name != null) {
                    parts.add(part);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String safeName(String name) {
        String s = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "_");
        return s.isEmpty() ? "file" : s;
    }

    // ---- session ----

    private int session(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> q = parseQuery(query == null ? "" : query, StandardCharsets.UTF_8);
        String udid = q.get("udid");
        String app = q.get("app");
        String k = q.get("k");
        if (udid == null || app == null || k == null) {
            return send(ex, 400, "text/plain", "udid, app and k expected\n");
        }
        if (!md5Hex(SESSION_SALT + udid + app).toUpperCase(Locale.ROOT).equals(k)) {
            return send(ex, 403, "text/plain", "bad signature\n");
        }
        Files.createDirectories(data);
        String line = LocalDateTime.now() + " udid=" + udid + " app=" + app + " build=" + q.get("build") + "\n";
        Files.write(data.resolve("sessions.log"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return send(ex, 200, "text/plain", "OK\n");
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    /** The whole request body, or null when it is larger than MAX_BODY. */
    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) {
                    return null;
                }
            }
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String s, Charset charset) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
        }
        return map;
    }

    /** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}, unquoted. */
    static String param(String headerValue, String name) {
        if (headerValue == null) {
            return null;
        }
        for (String piece : headerValue.split(";")) {
            piece = piece.trim();
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = piece.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static Charset charsetOf(String contentType, Charset fallback) {
        String name = param(contentType, "charset");
        try {
            return name == null ? fallback : Charset.forName(name);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        return send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        return status;
    }
}
