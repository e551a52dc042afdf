// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.rest): a parsed result or the failure.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;
    private final Exception exception;
    /**
     * Only toString reads this flag; NoHttp's Response exposes it through isFromCache().
     */
    private final boolean fromCache;

    Response(T result, Exception exception, boolean fromCache) {
        this.result = result;
        this.exception = exception;
        this.fromCache = fromCache;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception != null ? "Response{failed: " + exception + "}"
                : "Response{" + (fromCache ? "cache" : "network") + ": " + result + "}";
    }
}
