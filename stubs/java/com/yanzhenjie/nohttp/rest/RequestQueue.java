// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.rest): the request queue. Real HTTP through
// HttpURLConnection on worker threads; callbacks on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.CacheEntity;
import com.yanzhenjie.nohttp.cache.CacheStore;
import com.yanzhenjie.nohttp.error.ServerError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列: threadPoolSize个工作线程执行请求, 回调在主线程: onStart, onSucceed或onFailed, onFinish.
 * 取消后不再回调.
 */
public class RequestQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    private final List<Request<?>> requests = new ArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "NoHttp");
            t.setDaemon(true);
            return t;
        });
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        if (executor.isShutdown()) {
            return;
        }
        synchronized (requests) {
            requests.add(request);
        }
        executor.execute(() -> {
            if (!request.isCanceled()) {
                post(request, () -> listener.onStart(what));
                Response<T> response = execute(request);
                handler.post(() -> {
                    if (!request.isCanceled()) {
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                    listener.onFinish(what);
                    remove(request);
                });
            } else {
                remove(request);
            }
        });
    }

    public void cancelBySign(Object sign) {
        synchronized (requests) {
            for (Request<?> request : requests) {
                if (sign != null && sign.equals(request.cancelSign)) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (requests) {
            for (Request<?> request : requests) {
                request.cancel();
            }
        }
    }

    /** 停止队列: 未完成的请求不再回调结果 */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    /** 回调在主线程执行完后才移出队列, 之前仍可取消 */
    private void remove(Request<?> request) {
        synchronized (requests) {
            requests.remove(request);
        }
    }

    private void post(Request<?> request, Runnable task) {
        handler.post(() -> {
            if (!request.isCanceled()) {
                task.run();
            }
        });
    }

    private static <T> Response<T> execute(Request<T> request) {
        CacheStore<CacheEntity> cache = NoHttp.getCacheStore();
        // In this stub only REQUEST_NETWORK_FAILED_READ_CACHE reads or stores the cache, so
        // DEFAULT always goes to the network with no caching. In the real library, DEFAULT follows
        // the HTTP caching headers.
        boolean useCache = cache != null && request.cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        CacheEntity entity;
        try {
            entity = connect(request);
        } catch (IOException e) {
            Logger.d(request.method + " " + request.url + " failed: " + e);
            CacheEntity cached = useCache ? cache.get(request.cacheKey()) : null;
            if (cached != null) {
                try {
                    return new Response<>(request.parseResponse(cached.getHeaders(), cached.getData()), null, true);
                } catch (Exception ignored) {
                    // 缓存解析失败时按网络失败处理
                }
            }
            return new Response<>(null, e, false);
        } catch (Exception e) {
            return new Response<>(null, e, false);
        }
        try {
            T result = request.parseResponse(entity.getHeaders(), entity.getData());
            if (useCache) {
                cache.replace(request.cacheKey(), entity);
            }
            return new Response<>(result, null, false);
        } catch (Exception e) {
            return new Response<>(null, e, false);
        }
    }

    private static CacheEntity connect(Request<?> request) throws IOException, ServerError {
        String query = request.query();
        boolean get = request.method == RequestMethod.GET;
        String address = request.url;
        if (get && !query.isEmpty()) {
            address += (address.contains("?") ? "&" : "?") + query;
        }
        URL url = new URL(address);
        HttpURLConnection conn = NoHttp.getNetworkExecutor().open(url);
        conn.setConnectTimeout(NoHttp.getConnectTimeout());
        conn.setReadTimeout(NoHttp.getReadTimeout());
        conn.setRequestMethod(request.method.name());
        CookieStore store = NoHttp.getCookieStore();
        CookieManager cookies = store == null ? null : new CookieManager(store, CookiePolicy.ACCEPT_ALL);
        URI uri;
        try {
            uri = url.toURI();
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (cookies != null) {
            List<String> values = cookies.get(uri, new HashMap<>()).get("Cookie");
            if (values != null && !values.isEmpty()) {
                conn.setRequestProperty("Cookie", String.join("; ", values));
            }
        }
        try {
            if (!get) {
                conn.setDoOutput(true);
                String boundary = null;
                if (request.hasBinary()) {
                    boundary = "----NoHttpFormBoundary" + System.nanoTime();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                } else {
                    conn.setRequestProperty("Content-Type", request.contentType != null
                            ? request.contentType : "application/x-www-form-urlencoded");
                }
                try (OutputStream out = conn.getOutputStream()) {
                    if (boundary != null) {
                        request.writeMultipart(out, boundary);
                    } else {
                        out.write(query.getBytes("utf-8"));
                    }
                }
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> fields = conn.getHeaderFields();
            if (cookies != null) {
                cookies.put(uri, fields);
            }
            Headers headers = new Headers(fields);
            byte[] body = readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (code < 200 || code >= 300) {
                throw new ServerError(code, StringRequest.parseResponseString(headers, body));
            }
            return new CacheEntity(headers, body);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
