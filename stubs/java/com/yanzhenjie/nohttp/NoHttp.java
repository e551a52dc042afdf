// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp), written from the app's calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.CacheEntity;
import com.yanzhenjie.nohttp.cache.CacheStore;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.net.CookieStore;

/**
 * 入口: 全局配置与请求队列
 */
public class NoHttp {

    private static Config sConfig = new Config();

    /**
     * This stub ignores the context, whereas the real NoHttp keeps the application context and
     * hands it out through getContext.
     */
    public static void initialize(Context context, Config config) {
        sConfig = config;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static CacheStore<CacheEntity> getCacheStore() {
        return sConfig.cacheStore;
    }

    public static CookieStore getCookieStore() {
        return sConfig.cookieStore;
    }

    public static NetworkExecutor getNetworkExecutor() {
        return sConfig.networkExecutor;
    }

    public static int getConnectTimeout() {
        return sConfig.connectTimeout;
    }

    public static int getReadTimeout() {
        return sConfig.readTimeout;
    }

    /** 全局配置, 时间单位毫秒 */
    public static class Config {
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private CacheStore<CacheEntity> cacheStore;
        private CookieStore cookieStore;
        private NetworkExecutor networkExecutor = new OkHttpNetworkExecutor();

        public Config setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Config setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Config setCacheStore(CacheStore<CacheEntity> store) {
            cacheStore = store;
            return this;
        }

        public Config setCookieStore(CookieStore store) {
            cookieStore = store;
            return this;
        }

        public Config setNetworkExecutor(NetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }
    }
}
