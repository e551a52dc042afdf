// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp): its network executor type.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打开一个连接
 */
public interface NetworkExecutor {

    HttpURLConnection open(URL url) throws IOException;
}
