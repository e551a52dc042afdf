// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.cache): one cached answer.
package com.yanzhenjie.nohttp.cache;

import com.yanzhenjie.nohttp.Headers;

public class CacheEntity {

    private final Headers headers;
    private final byte[] data;

    public CacheEntity(Headers headers, byte[] data) {
        this.headers = headers;
        this.data = data;
    }

    public Headers getHeaders() {
        return headers;
    }

    public byte[] getData() {
        return data;
    }
}
