// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.rest): a request with its parameters.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求: 地址, 方法, 参数(字符串或文件), 取消标记与缓存模式
 */
public abstract class Request<T> {

    final String url;
    final RequestMethod method;
    /** 每项为 {名称, String或Binary} */
    private final List<Object[]> params = new ArrayList<>();
    Object cancelSign;
    private volatile boolean canceled;
    String contentType;
    CacheMode cacheMode = CacheMode.DEFAULT;

    Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public abstract T parseResponse(Headers headers, byte[] body) throws Exception;

    public void add(String key, String value) {
        params.add(new Object[]{key, value == null ? "" : value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, Binary binary) {
        params.add(new Object[]{key, binary});
    }

    public void add(String key, List<Binary> binaries) {
        for (Binary binary : binaries) {
            add(key, binary);
        }
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    boolean hasBinary() {
        for (Object[] p : params) {
            if (p[1] instanceof Binary) {
                return true;
            }
        }
        return false;
    }

    /** 字符串参数, 表单编码 */
    String query() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object[] p : params) {
                if (p[1] instanceof String) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode((String) p[0], "utf-8")).append('=')
                            .append(URLEncoder.encode((String) p[1], "utf-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    String cacheKey() {
        StringBuilder sb = new StringBuilder(method + " " + url + "?" + query());
        for (Object[] p : params) {
            if (p[1] instanceof Binary) {
                sb.append('&').append(p[0]).append("=@").append(((Binary) p[1]).getFileName());
            }
        }
        return sb.toString();
    }

    void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Object[] p : params) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
            if (p[1] instanceof Binary) {
                Binary binary = (Binary) p[1];
                head += "; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType() + "\r\n\r\n";
                out.write(head.getBytes("utf-8"));
                binary.writeTo(out);
            } else {
                head += "\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + p[1];
                out.write(head.getBytes("utf-8"));
            }
            out.write("\r\n".getBytes("utf-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
    }
}
