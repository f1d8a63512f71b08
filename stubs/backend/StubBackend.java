/*
 * Stand-in for the app's backend and object storage (not served here): a tiny JDK-only
 * HTTP server that the app reaches as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort).
 * It answers the /parentapi/ JSON endpoints, the apk download and virtual-host style
 * object uploads to hosts starting with "pweedu." or to "oss.stub" (the OSS SDK addresses an
 * endpoint outside aliyuncs.com as the bucket's own domain), keeping all state in memory.
 *
 * Seed file (java.util.Properties, all keys optional; defaults in brackets):
 *   account [13800000000], password [123456], accessToken [stub-access-token],
 *   refreshToken [stub-refresh-token], accessTokenTtlSeconds [7200],
 *   member.id [1], member.name [Test Child], member.avatar [], member.sex [1],
 *   member.phone [= account], member.birthday [2018-06-01], member.totalGoldNum [0],
 *   rest.sleepDate [22:00], rest.getupDate [07:00], rest.useMinute [40], rest.restMinute [10],
 *   latestVersion [2], forceBelowVersion [1], upgradeContent [1.\r\n2. with literal backslashes;
 *   write it as 1.\\r\\n2. in the properties file].
 *
 * Business answers use HTTP 200 with {"code":...,"message":...,"data":...}; an unknown
 * path gets HTTP 404 with code 404.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {
    private static final String API = "/parentapi/";
    private static final String APK_LINK = "http://test.example/download/app.apk";
    private static final String TIME = "([01]\\d|2[0-3]):[0-5]\\d";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Endpoints (besides task publishing) that need a valid access token; the upgrade check does not. */
    private static final Set<String> TOKEN_ROUTES = Set.of("GET v1/app/ossSign", "GET v1/app/soeSign",
            "GET v1/member/rest", "PUT v1/member/rest", "GET v1/member");

    private final HttpServer server;
    private final ExecutorService pool;

    // ---- state (guarded by this) ----
    private String account, password; // kept for completeness; no login endpoint is served
    private String accessToken, refreshToken;
    private long accessTokenTtlSeconds, accessExpiryMillis;
    private int memberId, memberSex;
    private String memberName, memberAvatar, memberPhone, memberBirthday;
    private float totalGoldNum;
    private String sleepDate, getupDate;
    private int useMinute, restMinute;
    private int latestVersion, forceBelowVersion;
    private String upgradeContent;
    private final Map<String, Map<String, Object>> ossCredentials = new HashMap<>(); // accessKeyId -> creds
    private final List<Map<String, Object>> soeCredentials = new ArrayList<>();
    private final Set<String> submittedPublishIds = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();

    private StubBackend(int port, Properties seed) throws IOException {
        account = seed.getProperty("account", "13800000000");
        password = seed.getProperty("password", "123456");
        accessToken = seed.getProperty("accessToken", "stub-access-token");
        refreshToken = seed.getProperty("refreshToken", "stub-refresh-token");
        accessTokenTtlSeconds = Long.parseLong(seed.getProperty("accessTokenTtlSeconds", "7200"));
        accessExpiryMillis = System.currentTimeMillis() + accessTokenTtlSeconds * 1000;
        memberId = Integer.parseInt(seed.getProperty("member.id", "1"));
        memberName = seed.getProperty("member.name", "Test Child");
        memberAvatar = seed.getProperty("member.avatar", "");
        memberSex = Integer.parseInt(seed.getProperty("member.sex", "1"));
        memberPhone = seed.getProperty("member.phone", account);
        memberBirthday = seed.getProperty("member.birthday", "2018-06-01");
        totalGoldNum = Float.parseFloat(seed.getProperty("member.totalGoldNum", "0"));
        sleepDate = seed.getProperty("rest.sleepDate", "22:00");
        getupDate = seed.getProperty("rest.getupDate", "07:00");
        useMinute = Integer.parseInt(seed.getProperty("rest.useMinute", "40"));
        restMinute = Integer.parseInt(seed.getProperty("rest.restMinute", "10"));
        latestVersion = Integer.parseInt(seed.getProperty("latestVersion", "2"));
        forceBelowVersion = Integer.parseInt(seed.getProperty("forceBelowVersion", "1"));
        upgradeContent = seed.getProperty("upgradeContent", "1.\\r\\n2.");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        // One root context: requests arrive in proxy (absolute) form and are dispatched on host + path.
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start(int port, File seedFileOrNull) {
        try {
            Properties seed = new Properties();
            if (seedFileOrNull != null) {
                try (Reader r = Files.newBufferedReader(seedFileOrNull.toPath(), StandardCharsets.UTF_8)) {
                    seed.load(r);
                }
            }
            return new StubBackend(port, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized byte[] object(String key) {
        byte[] b = objects.get(key);
        return b == null ? null : b.clone();
    }

    public synchronized String restJson() {
        return Json.write(rest());
    }

    public synchronized float totalGold() {
        return totalGoldNum;
    }

    public synchronized void expireAccessToken() {
        accessExpiryMillis = 0;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubBackend b = start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("stub backend on port " + b.port());
        // The server's dispatcher thread keeps the JVM alive until it is killed.
    }

    /** A response to send: HTTP status, body, content type, extra headers, and the logged code. */
    private record Reply(int status, byte[] body, String type, Map<String, String> headers, int code) {}

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "";
        host = host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            synchronized (this) {
                reply = route(method, host, path, uri.getRawQuery(), ex.getRequestHeaders(), body);
            }
        } catch (RuntimeException e) {
            reply = json(40001, "bad request: " + e.getMessage(), null);
        }
        Headers h = ex.getResponseHeaders();
        if (reply.type != null) h.set("Content-Type", reply.type);
        reply.headers.forEach(h::set);
        boolean empty = reply.body.length == 0 || method.equals("HEAD");
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) ex.getResponseBody().write(reply.body);
        ex.close();
        System.out.println("stub: " + method + " " + host + path + " -> " + reply.status
                + (reply.code != reply.status ? " code " + reply.code : ""));
    }

    private Reply route(String method, String host, String path, String query, Headers hdr, byte[] body) {
        if (host.startsWith("pweedu.") || host.equals("oss.stub")) return storage(method, path, hdr, body);
        if (method.equals("GET") && path.equals("/download/app.apk")) return apk();
        if (!path.startsWith(API)) return notFound();
        String p = path.substring(API.length()), call = method + " " + p;
        if (call.equals("POST v1/account/refreshToken")) return refresh(body);
        if (call.equals("GET v1/app/upgrade")) return upgrade(query);
        boolean publish = call.startsWith("POST v1/task/publish/");
        if (!publish && !TOKEN_ROUTES.contains(call)) return notFound();
        Reply denied = checkToken(hdr.getFirst("Authorization"));
        if (denied != null) return denied;
        if (publish) return publish(p.substring("v1/task/publish/".length()), body);
        return switch (call) {
            case "GET v1/app/ossSign" -> ossSign();
            case "GET v1/app/soeSign" -> soeSign();
            case "GET v1/member/rest" -> json(200, "success", rest());
            case "PUT v1/member/rest" -> updateRest(body);
            default -> json(200, "success", member()); // "GET v1/member"
        };
    }

    /** Null when the header carries the current, unexpired access token; else the error reply. */
    private Reply checkToken(String header) {
        String decoded = "";
        try {
            decoded = new String(Base64.getDecoder().decode(header == null ? "" : header.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) { // falls through to 40103
        }
        if (!decoded.equals("Basic:" + accessToken)) return json(40103, "invalid token", null);
        if (System.currentTimeMillis() >= accessExpiryMillis) return json(40102, "access token expired", null);
        return null;
    }

    private Reply refresh(byte[] body) {
        Object parsed = Json.parse(body);
        Object given = parsed instanceof Map<?, ?> m ? m.get("refreshToken") : null;
        if (given == null || !given.equals(refreshToken)) return json(40103, "invalid refresh token", null);
        accessToken = randomHex(16);
        refreshToken = randomHex(16);
        accessExpiryMillis = System.currentTimeMillis() + accessTokenTtlSeconds * 1000;
        return json(200, "success", obj("accessToken", accessToken, "refreshToken", refreshToken,
                "expiresIn", accessTokenTtlSeconds));
    }

    private Reply ossSign() {
        Map<String, Object> c = obj("accessKeyId", "STS." + randomHex(10), "accessKeySecret", randomHex(16),
                "securityToken", randomHex(48));
        // This key pair carries no expiry and stays usable for uploads for as long as the stub
        // runs, whereas real STS credentials stop working once their lifetime ends.
        ossCredentials.put((String) c.get("accessKeyId"), c);
        return json(200, "success", c);
    }

    private Reply soeSign() {
        Instant expires = Instant.now().truncatedTo(ChronoUnit.SECONDS).plusSeconds(7200);
        Map<String, Object> c = obj("credentials",
                obj("tmpSecretId", "AKID" + randomHex(12), "tmpSecretKey", randomHex(16), "token", randomHex(48)),
                "expiration", expires.toString(), "expiredTime", expires.getEpochSecond(),
                "requestId", UUID.randomUUID().toString());
        soeCredentials.add(c);
        return json(200, "success", c);
    }

    private Reply upgrade(String query) {
        Matcher m = Pattern.compile("(?:^|&)currentVersion=(-?\\d{1,9})(?:&|$)").matcher(query == null ? "" : query);
        if (!m.find()) return json(40001, "bad request: currentVersion", null);
        int current = Integer.parseInt(m.group(1));
        int flag = current >= latestVersion ? 0 : current < forceBelowVersion ? 2 : 1;
        return json(200, "success", obj("upgradeFlag", flag, "upgradeContent", upgradeContent, "downloadLink", APK_LINK));
    }

    private Map<String, Object> rest() {
        return obj("sleepDate", sleepDate, "getupDate", getupDate, "useMinute", useMinute, "restMinute", restMinute);
    }

    private Reply updateRest(byte[] body) {
        if (!(Json.parse(body) instanceof Map<?, ?> m)) return json(40001, "bad request", null);
        // Validate everything first so a bad request changes nothing.
        for (String k : new String[] {"getupDate", "sleepDate"}) {
            if (m.containsKey(k) && !(m.get(k) instanceof String s && s.matches(TIME))) {
                return json(40001, "bad request: " + k, null);
            }
        }
        for (String k : new String[] {"useMinute", "restMinute"}) {
            if (m.containsKey(k) && !(m.get(k) instanceof Double d && d == Math.rint(d) && d >= 0)) {
                return json(40001, "bad request: " + k, null);
            }
        }
        if (m.containsKey("getupDate")) getupDate = (String) m.get("getupDate");
        if (m.containsKey("sleepDate")) sleepDate = (String) m.get("sleepDate");
        if (m.containsKey("useMinute")) useMinute = ((Double) m.get("useMinute")).intValue();
        if (m.containsKey("restMinute")) restMinute = ((Double) m.get("restMinute")).intValue();
        return json(200, "success", null);
    }

    private Map<String, Object> member() {
        return obj("id", memberId, "name", memberName, "avatar", memberAvatar, "sex", memberSex,
                "phone", memberPhone, "birthday", memberBirthday, "totalGoldNum", totalGoldNum);
    }

    private Reply publish(String publishId, byte[] body) {
        if (publishId.isEmpty()) return json(40001, "bad request: publishId", null);
        if (submittedPublishIds.contains(publishId)) return json(40020, "already submitted", null);
        if (!(Json.parse(body) instanceof List<?> tasks)) return json(40001, "bad request", null);
        int total = 0, right = 0;
        for (Object task : tasks) {
            Object ops = task instanceof Map<?, ?> t ? t.get("operations") : null;
            if (ops == null) continue;
            if (!(ops instanceof List<?> list)) return json(40001, "bad request: operations", null);
            for (Object o : list) {
                if (!(o instanceof Map<?, ?> op)) return json(40001, "bad request: operation", null);
                Object audio = op.get("audioLink");
                if (audio instanceof String a && !a.isEmpty() && !objects.containsKey(a)) {
                    return json(40001, "bad request: audioLink not uploaded: " + a, null);
                }
                Object err = op.get("errorNum");
                boolean ok = err == null || number(err) == 0;
                Object scores = op.get("scores");
                if (scores != null && !"".equals(scores)) ok &= number(scores) >= 60;
                total++;
                if (ok) right++;
            }
        }
        double ratio = total == 0 ? 1 : (double) right / total;
        double starLevel = 1 + Math.round(ratio * 4) / 2.0;
        float goldNum = right * 2f;
        boolean isExtra = starLevel == 3;
        submittedPublishIds.add(publishId);
        totalGoldNum += goldNum; // a first submission earns goldNum alone, as H5SubmitBean.getAddGold reads it
        return json(200, "success", obj("isFirst", true, "starLevel", starLevel, "goldNum", goldNum,
                "isExtra", isExtra, "extra", isExtra ? obj("goldNum", 1, "keyNum", 1) : null));
    }

    private Reply apk() {
        byte[] b = new byte[4096];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        return new Reply(200, b, "application/vnd.android.package-archive", Map.of(), 200);
    }

    private Reply storage(String method, String path, Headers hdr, byte[] body) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        if (method.equals("GET")) {
            byte[] b = objects.get(key);
            if (b == null) return ossError(404, "NoSuchKey", "The specified key does not exist.", requestId);
            return new Reply(200, b.clone(), "application/octet-stream", Map.of("x-oss-request-id", requestId), 200);
        }
        // Real OSS also serves other object requests such as HEAD and DELETE, but this stub
        // answers every method except GET and PUT, and a PUT to the bucket root, with 405.
        if (!method.equals("PUT") || key.isEmpty()) {
            return ossError(405, "MethodNotAllowed", "Only PUT and GET of objects are served.", requestId);
        }
        // Only the access key id between "OSS " and the first ':' is checked, together with the
        // security token header. The signature after the colon is never verified, unlike OSS,
        // which rejects a request whose signature does not match.
        String auth = hdr.getFirst("Authorization");
        String id = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                ? auth.substring(4, auth.indexOf(':')) : null;
        Map<String, Object> c = id == null ? null : ossCredentials.get(id);
        if (c == null || !c.get("securityToken").equals(hdr.getFirst("x-oss-security-token"))) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id or security token is not valid.", requestId);
        }
        objects.put(key, body);
        return new Reply(200, new byte[0], null,
                Map.of("ETag", "\"" + md5Hex(body) + "\"", "x-oss-request-id", requestId), 200);
    }

    private static Reply ossError(int status, String code, String message, String requestId) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>pweedu.oss.stub</HostId></Error>";
        return new Reply(status, xml.getBytes(StandardCharsets.UTF_8), "application/xml",
                Map.of("x-oss-request-id", requestId), status);
    }

    private static Reply notFound() {
        Reply r = json(404, "not found", null);
        return new Reply(404, r.body, r.type, r.headers, 404);
    }

    /** A JSON answer {"code","message","data"}; always HTTP 200, the outcome is in "code". */
    private static Reply json(int code, String message, Object data) {
        String s = Json.write(obj("code", code, "message", message, "data", data));
        return new Reply(200, s.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", Map.of(), code);
    }

    /** Builds an ordered JSON object from key/value pairs. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static double number(Object o) {
        if (o instanceof Double d) return d;
        if (o instanceof String s) return Double.parseDouble(s.trim()); // "12", "80" etc.
        throw new IllegalArgumentException("not a number: " + o);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String md5Hex(byte[] body) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Minimal JSON: parse to Map/List/String/Double/Boolean/null; write those plus any Number. */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(byte[] utf8) {
            Json j = new Json(new String(utf8, StandardCharsets.UTF_8));
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) throw new IllegalArgumentException("trailing data in JSON");
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char peek() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end of JSON");
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) throw new IllegalArgumentException("expected '" + c + "' at " + i);
            i++;
        }

        /** After a member or element: consumes a ',' and returns true, or returns false at the closing bracket. */
        private boolean comma() {
            if (peek() != ',') return false;
            i++;
            return true;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek() == '}') { i++; return m; }
                do {
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (comma());
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek() == ']') { i++; return l; }
                do l.add(value()); while (comma());
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("bad JSON value at " + i);
            return Double.valueOf(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                int simple = "bfnrt".indexOf(e);
                if (e == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    sb.append(simple >= 0 ? "\b\f\n\r\t".charAt(simple) : e); // \" \\ \/ stand for themselves
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null || v instanceof Boolean || v instanceof Integer || v instanceof Long) {
                sb.append(v);
            } else if (v instanceof Number n) {
                sb.append(v instanceof Float f ? Float.toString(f) : Double.toString(n.doubleValue()));
            } else if (v instanceof Map<?, ?> m) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List<?> l) {
                sb.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) sb.append(',');
                    write(l.get(k), sb);
                }
                sb.append(']');
            } else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            }
        }
    }
}
