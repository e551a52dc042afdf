// Stand-in for NoHttp's OkHttp executor (com.yanzhenjie.nohttp:okhttp): opens plain HttpURLConnections, so
// the JVM's proxy settings (http.proxyHost / http.proxyPort) apply.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpNetworkExecutor implements NetworkExecutor {

    @Override
    public HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
