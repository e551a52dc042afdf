// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.rest): cache modes.
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /** 只走网络 */
    DEFAULT,
    /** 走网络并缓存成功的结果, 网络失败时读缓存 */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
