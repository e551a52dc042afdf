// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.error): a non-2xx answer.
package com.yanzhenjie.nohttp.error;

public class ServerError extends Exception {

    public ServerError(int code, String body) {
        super("HTTP " + code + (body == null || body.isEmpty() ? "" : ": " + body));
    }
}
