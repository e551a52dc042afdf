// The shop's backend stand-in (商城后台替身): stands in for the app's server and SMS gateway in tests and the start.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * 商城后台替身的核心：一个 JDK HttpServer 与一个 HttpsServer，监听 127.0.0.1 的空闲端口，
 * 应用经 http.proxyHost/http.proxyPort 把 http:// 的请求发到前者（代理式绝对 URI），
 * 经 https.proxyHost/https.proxyPort 的隧道（见 Tls）把 https://api.*.example/v1/... 的请求发到后者，
 * 两者同样按路径分发，不看主机名。状态在内存中，启动时从数据文件读入（默认 stubs/server/data.json，或系统属性 shop.data）。
 */
public class ShopServer {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** 16x16 灰色 PNG，/img/... 的任何路径都答它 */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mO4SyJgGNUwqmH4agAAdomXHx+VErsAAAAASUVORK5CYII=");

    /** 一个接口的处理：返回 Map/对象（按 JSON 答）或 Raw（原样答） */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    /** 经明文 http 到达的 /v1/ 接口路径；应用的接口都走 https，测试收尾时查它为空 */
    public final List<String> cleartext = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;
    private ExecutorService pool;
    private Store store;

    public ShopServer start() throws IOException {
        return start(new File(System.getProperty("shop.data", "stubs/server/data.json")));
    }

    public ShopServer start(File data) throws IOException {
        store = Store.load(data);
        route("/img/", q -> new Raw(200, "image/png", PNG));
        new AccountApi(this);
        new ShopApi(this);
        new UserApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
        https.setExecutor(pool);
        https.createContext("/", this::serve);
        https.start();
        tunnel = Tls.tunnel(https.getAddress().getPort(), pool);
        return this;
    }

    /** 启动并设置 JVM 的 HTTP 与 HTTPS 代理及所信的证书，使应用的 HttpURLConnection 请求到达本服务 */
    public static ShopServer startWithProxy() throws IOException {
        ShopServer s = new ShopServer().start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getLocalPort()));
        System.clearProperty("http.nonProxyHosts");
        HttpsURLConnection.setDefaultSSLSocketFactory(Tls.context().getSocketFactory());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // 已关
        }
        pool.shutdownNow();
    }

    /** 注册路径（如 "/v1/account/login"）；以 "/" 结尾的路径按前缀匹配 */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String best = null;
        for (String p : routes.keySet()) {
            if (h == null && p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? h : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req q = new Req(ex);
            if (!(ex instanceof HttpsExchange) && q.path.startsWith("/v1/")) {
                synchronized (cleartext) {
                    cleartext.add(q.path);
                }
            }
            Handler h = find(q.path);
            if (h == null) {
                status = 404;
                out = fail("no such api: " + q.path);
            } else {
                synchronized (store) {
                    out = h.handle(q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail(String.valueOf(e));
        }
        Raw r = out instanceof Raw ? (Raw) out
                : new Raw(status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    // ---- 信封 {success, code, msg, jsonData, toUrl} ----

    public static Map<String, Object> env(boolean success, String code, String msg, Object jsonData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("code", code);
        m.put("msg", msg);
        m.put("jsonData", jsonData);
        m.put("toUrl", null);
        return m;
    }

    public static Map<String, Object> ok(Object jsonData) {
        return env(true, "1", "", jsonData);
    }

    public static Map<String, Object> fail(String msg) {
        return env(false, "0", msg, null);
    }

    /** 金额显示串，如 99.00 */
    public static String money(double v) {
        return String.format("%.2f", v);
    }

    /** 新记录的 id：32 位十六进制 */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 整数参数，缺少或无效时为 def */
    public static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    /** 第 index 页（从 1 起），size 条一页，超出末页为空 */
    public static <T> List<T> page(List<T> all, String index, int size) {
        int from = Math.min(all.size(), (Math.max(1, num(index, 1)) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** 非 JSON 的回答（网页、图片、安装包） */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Raw html(int status, String body) {
            String page = "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
            return new Raw(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 上传的文件部分 */
    public static final class Part {
        public final String filename;
        public final String type;
        public final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** 一次请求：路径（连续斜杠已合并）、参数（查询串 + urlencoded/multipart 正文）、文件部分 */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, List<Part>> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
                multipart(body, m.group(1));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        /** 参数值；缺少时为 ""；名字先精确找，再不分大小写找（userId 与 userid 同） */
        public String param(String name) {
            List<String> v = params.get(name);
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (v == null && e.getKey().equalsIgnoreCase(name)) {
                    v = e.getValue();
                    break;
                }
            }
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
        }

        public List<Part> files(String name) {
            List<Part> f = files.get(name);
            return f == null ? new ArrayList<>() : f;
        }

        private void form(String s) throws UnsupportedEncodingException {
            if (s == null) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (pair.isEmpty() || i == 0) {
                    continue;
                }
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void add(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    return;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
                String file = attr(head, "filename=\"([^\"]*)\"");
                if (file == null) {
                    add(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    files.computeIfAbsent(name, x -> new ArrayList<>())
                            .add(new Part(file, attr(head, "(?i)content-type:\\s*([^\\r\\n]+)"), data));
                }
                pos = next;
            }
        }

        private static String attr(String head, String regex) {
            Matcher m = Pattern.compile(regex).matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }
}
