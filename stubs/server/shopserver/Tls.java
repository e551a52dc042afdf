// The shop's backend stand-in (商城后台替身), its TLS side: lets the app's https:// requests reach the same routes.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 一张给应用所连主机的自签证书（每个 JVM 用 JDK 的 keytool 生成一次），替身的 HttpsServer 用它出示，
 * 启动与测试把它设为 HttpsURLConnection 唯一信任的证书；另有一个答 CONNECT 的隧道端口
 * （https.proxyHost/https.proxyPort 指向它），把隧道对接到 HttpsServer。
 */
final class Tls {
    private static final String HOSTS = "dns:api.market.example,dns:api.shop.example,dns:api.store.example,dns:apis.map.qq.com";
    private static final char[] PASS = "shopserver".toCharArray();
    private static SSLContext context;

    private Tls() {
    }

    static synchronized SSLContext context() throws IOException {
        if (context != null) {
            return context;
        }
        File file = File.createTempFile("shopserver", ".p12");
        file.delete();
        file.deleteOnExit();
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "shop",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=api.shop.example", "-ext", "SAN=" + HOSTS,
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASS))
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(p.getInputStream(), out);
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + out);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASS);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(store, PASS);
            TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trust.init(store);
            SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
            c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            // Robolectric 把 Conscrypt 排在首位，JSSE 的曲线表须在它之外先建好（建一个 SSLEngine 即可）
            Provider first = Security.getProviders()[0];
            boolean conscrypt = "Conscrypt".equals(first.getName());
            if (conscrypt) {
                Security.removeProvider(first.getName());
            }
            try {
                c.createSSLEngine();
            } finally {
                if (conscrypt) {
                    Security.insertProviderAt(first, 1);
                }
            }
            context = c;
            return c;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** 隧道端口：读完 CONNECT 请求头，答 200，再把两边的字节对接到 https 端口 */
    static ServerSocket tunnel(int httpsPort, ExecutorService pool) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> connect(client, httpsPort, pool));
                } catch (IOException | RejectedExecutionException e) {
                    return; // 已停
                }
            }
        });
        return server;
    }

    private static void connect(Socket client, int httpsPort, ExecutorService pool) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", httpsPort)) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int blank = 0; blank < 4; ) { // 请求头到 \r\n\r\n 为止
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
                blank = b == '\r' || b == '\n' ? blank + 1 : 0;
            }
            // 只接证书上的主机；别的主机在这里连不到，如代理答 502
            String host = head.toString().split(" ")[1].split(":")[0];
            boolean known = ("," + HOSTS + ",").contains(",dns:" + host + ",");
            c.getOutputStream().write((known ? "HTTP/1.1 200 Connection established\r\n\r\n"
                    : "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!known) {
                return;
            }
            pool.execute(() -> pump(target, c));
            pump(c, target);
        } catch (IOException ignored) {
            // 任一方断开，隧道即结束
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            copy(from.getInputStream(), to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // 同上
        }
    }
}
