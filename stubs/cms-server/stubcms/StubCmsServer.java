/*
 * Stand-in for the CMS server (spot list, image database, code sign-in, device registration,
 * view log, CMS content and news XML), for Vimeo's player-config service and for YouTube's video
 * thumbnails (img.youtube.com/vi/<video id>/0.jpg, from data/youtube/<video id>.jpg), for runs and tests
 * on this machine. It works as an HTTP proxy: clients reach it through the JVM's proxy settings,
 * sending absolute-URI requests for http and CONNECT + TLS for https (a certificate made at start
 * with keytool, trusted through javax.net.ssl.trustStore). Routes go by path; the host is ignored.
 * Everything it serves comes from its data folder.
 *
 *   java stubs/cms-server/stubcms/StubCmsServer.java [--port 8089] [--data stubs/cms-server/data]
 */
package stubcms;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Answers every request itself instead of forwarding it as a real proxy would. shared() starts one
 * instance per JVM and points the JVM at it, and serve() hands each accepted socket to its own
 * thread. There connection() reads requests, turns a CONNECT into TLS on the same socket, and
 * routes the rest by path. Refusals set by tests are checked before every route. Posted forms,
 * refused paths and plain-http paths are recorded for tests to read back.
 */
public class StubCmsServer {
    private static final String APP_ID = "30042";
    private static final String PASSWORD = "stubcms";
    private static final Pattern VIDEO_CONFIG = Pattern.compile("/video/(\\d+)/config");
    private static final Pattern DATA_FILE = Pattern.compile("/(videos|images)/(\\w[\\w.-]*)");
    private static final Pattern YOUTUBE_THUMBNAIL = Pattern.compile("/vi/([\\w-]+)/0\\.jpg");
    private static final Pattern CMS_XML = Pattern.compile("/CMSService/(GetContentSync|GetAllNews)");
    private static final Reply NOT_FOUND = new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    private static StubCmsServer shared;

    private record Reply(int status, String type, byte[] body) {}

    private final ServerSocket server;
    private final Path data;
    private final Path certFile;
    private final Path trustStore;
    private final SSLContext tls;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<Long, String> names = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long nextAccount = 5001;
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    private final Set<String> refusals = ConcurrentHashMap.newKeySet();

    public StubCmsServer(int port, Path data) throws IOException, InterruptedException {
        this.data = data;
        Path dir = Files.createTempDirectory("stubcms");
        dir.toFile().deleteOnExit();
        Path keyStore = dir.resolve("server.p12");
        certFile = dir.resolve("server.crt");
        trustStore = dir.resolve("trust.p12");
        keytool("-genkeypair", "-alias", "stubcms", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=cms.example",
                "-ext", "SAN=dns:content.example,dns:player.vimeo.com,dns:cms.example,dns:img.youtube.com",
                "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stubcms", "-file", certFile.toString(),
                "-keystore", keyStore.toString(), "-storepass", PASSWORD);
        keytool("-importcert", "-noprompt", "-alias", "stubcms", "-file", certFile.toString(),
                "-keystore", trustStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        for (Path p : List.of(keyStore, certFile, trustStore)) p.toFile().deleteOnExit();
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IOException("cannot load the generated key store", e);
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** One server per JVM on a free loopback port, with the JVM's proxy and trust settings pointed at it. */
    public static synchronized StubCmsServer shared() {
        if (shared == null) {
            try {
                shared = new StubCmsServer(0, Path.of("stubs/cms-server/data"));
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub CMS server did not start", e);
            }
            Thread t = new Thread(shared::serve, "stub-cms");
            t.setDaemon(true);
            t.start();
            String port = String.valueOf(shared.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", shared.trustStore.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        }
        return shared;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The last one-time code issued for this mobile number, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Recorded form posts of "RegisterDevice", "SaveMobileApp_Usernteractions", "refused" or "cleartext" (plain http) paths, oldest first. */
    public List<Map<String, String>> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, List.of()));
    }

    /** Answers 500 to every request whose path ends with pathSuffix. */
    public void refuse(String pathSuffix) {
        refusals.add(pathSuffix);
    }

    public void clearRefusals() {
        refusals.clear();
    }

    public static void main(String[] args) throws Exception {
        int port = 8089;
        String data = "stubs/cms-server/data";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) data = args[i + 1];
        }
        StubCmsServer s = new StubCmsServer(port, Path.of(data));
        int p = s.port();
        System.out.println("Stub CMS server on port " + p + ", data " + Path.of(data).toAbsolutePath());
        System.out.println("Trust store: " + s.trustStore + " (password " + PASSWORD + "), certificate: " + s.certFile);
        System.out.println("Client JVM flags: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + p
                + " -Djavax.net.ssl.trustStore=" + s.trustStore + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        s.serve();
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> connection(socket), "stub-cms-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                System.err.println("stub CMS accept failed: " + e);
            }
        }
    }

    /** Serves requests on one connection until the client closes it; a CONNECT turns it into TLS. */
    private void connection(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String start;
            while ((start = line(in)) != null) {
                if (start.isEmpty()) continue;
                String[] parts = start.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
                if (parts[0].equals("CONNECT")) {
                    // Replies 200 at once and opens no upstream connection, unlike a real proxy,
                    // which reaches the named host first and then relays bytes. The TLS session
                    // that follows ends at this server.
                    out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, parts[1].split(":")[0], s.getPort(), true);
                    ssl.setUseClientMode(false);
                    connection(ssl);
                    return;
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                URI uri = URI.create(parts[1]);
                if (uri.getScheme() != null) records.computeIfAbsent("cleartext", k -> new CopyOnWriteArrayList<>()).add(Map.of("path", uri.getPath()));
                Reply r = route(parts[0], uri.getPath(), uri.getRawQuery(), new String(body, StandardCharsets.UTF_8));
                String reason = switch (r.status) {
                    case 200 -> "OK";
                    case 404 -> "Not Found";
                    default -> "Internal Server Error";
                };
                out.write(("HTTP/1.1 " + r.status + " " + reason + "\r\nContent-Type: " + r.type
                        + "\r\nContent-Length: " + r.body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(r.body);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) return;
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable: drop the connection
        }
    }

    private Reply route(String method, String path, String query, String body) throws IOException {
        for (String suffix : refusals) {
            if (!path.endsWith(suffix)) continue;
            records.computeIfAbsent("refused", k -> new CopyOnWriteArrayList<>()).add(Map.of("path", path));
            return json(500, "{\"ResponceCode\":0,\"ResponceMessage\":\"Refused\"}");
        }
        if (method.equals("POST") && path.startsWith("/api/")) return api(path.substring(5), form(body));
        if (!method.equals("GET")) return NOT_FOUND;
        Matcher m;
        if (path.equals("/CMSApp/" + APP_ID + "/ARAppContent/ARAppContent.json")) return file(data.resolve("spots.json"));
        if (path.equals("/CMSApp/" + APP_ID + "/ARAppContent/tinytours.imgdb")) return file(data.resolve("tinytours.imgdb"));
        if ((m = VIDEO_CONFIG.matcher(path)).matches()) return vimeoConfig(m.group(1));
        if ((m = DATA_FILE.matcher(path)).matches()) return file(data.resolve(m.group(1)).resolve(m.group(2)));
        if ((m = YOUTUBE_THUMBNAIL.matcher(path)).matches()) return file(data.resolve("youtube").resolve(m.group(1) + ".jpg"));
        if ((m = CMS_XML.matcher(path)).matches() && APP_ID.equals(form(query).get("AppID"))) {
            return file(data.resolve(m.group(1).equals("GetAllNews") ? "news.xml" : "content.xml"));
        }
        return NOT_FOUND;
    }

    private Reply api(String name, Map<String, String> form) {
        switch (name) {
            case "RegisterValidateLogin":
                return requestCode(form.getOrDefault("UserName", "").trim(), form.getOrDefault("MobileNo", "").trim());
            case "RegisterValidateLoginOTP":
                return verifyCode(form.getOrDefault("MobileNo", "").trim(), form.get("UserAccountID"), form.get("OTP"));
            case "RegisterDevice":
            case "SaveMobileApp_Usernteractions":
                records.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(form);
                System.out.println(name + ": " + form);
                return json(200, "{\"ResponceCode\":1,\"ResponceMessage\":\"Saved\"}");
            default:
                return NOT_FOUND;
        }
    }

    /** Finds or opens the account of this mobile and "sends" it a fresh code by printing it. */
    private synchronized Reply requestCode(String name, String mobile) {
        if (name.isEmpty()) return json(200, "{\"ResponceCode\":0,\"ResponceMessage\":\"Invalid name\"}");
        if (!mobile.matches("\\d{10}")) return json(200, "{\"ResponceCode\":0,\"ResponceMessage\":\"Invalid mobile number\"}");
        long id = accounts.computeIfAbsent(mobile, k -> nextAccount++);
        names.put(id, name);
        String code = String.format("%04d", random.nextInt(10000));
        pendingCodes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("OTP for " + mobile + ": " + code);
        return json(200, "{\"ResponceCode\":" + id + ",\"ResponceMessage\":\"OTP sent\"}");
    }

    /** Accepts the pending code of this mobile and account once. */
    private synchronized Reply verifyCode(String mobile, String accountId, String code) {
        Long id = accounts.get(mobile);
        String pending = pendingCodes.get(mobile);
        if (id == null || pending == null || !id.toString().equals(accountId) || !pending.equals(code)) {
            return json(200, "{\"ResponceCode\":0,\"ResponceMessage\":\"Invalid OTP\"}");
        }
        pendingCodes.remove(mobile);
        return json(200, "{\"ResponceCode\":1,\"ResponceMessage\":\"Verified\",\"UserAccountID\":" + id
                + ",\"UserName\":" + quote(names.get(id)) + ",\"MobileNo\":" + quote(mobile)
                + ",\"Access_Token\":" + quote(UUID.randomUUID().toString().replace("-", "")) + "}");
    }

    /** Vimeo-style player config listing the files <id>_<height>p.mp4 found in data/videos. */
    private Reply vimeoConfig(String id) {
        Pattern name = Pattern.compile(Pattern.quote(id) + "_(\\d+)p\\.mp4");
        TreeMap<Integer, String> found = new TreeMap<>();
        File[] files = data.resolve("videos").toFile().listFiles();
        for (File f : files == null ? new File[0] : files) {
            Matcher m = name.matcher(f.getName());
            if (m.matches()) found.put(Integer.parseInt(m.group(1)), f.getName());
        }
        if (found.isEmpty()) return NOT_FOUND;
        StringJoiner progressive = new StringJoiner(",");
        // Width is height*16/9 in integer division, e.g. 720 gives 1280 and 360 gives 640,
        // whatever the file's real shape. Each url points back to this server over plain http,
        // while Vimeo reports each file's actual width and its own https addresses.
        found.forEach((height, file) -> progressive.add("{\"quality\":\"" + height + "p\",\"width\":" + height * 16 / 9
                + ",\"height\":" + height + ",\"url\":\"http://cms.example/videos/" + file + "\"}"));
        // Only request.files.progressive is filled in, whereas Vimeo's config carries many more
        // fields.
        return json(200, "{\"request\":{\"files\":{\"progressive\":[" + progressive + "]}}}");
    }

    private static Reply file(Path p) throws IOException {
        if (!Files.isRegularFile(p)) return NOT_FOUND;
        String n = p.getFileName().toString();
        String type = n.endsWith(".json") ? "application/json; charset=utf-8"
                : n.endsWith(".xml") ? "text/xml; charset=utf-8"
                : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(p));
    }

    private static Reply json(int status, String body) {
        return new Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** One header line read byte by byte (so nothing past it is buffered away), or null at the end. */
    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + output);
    }
}
