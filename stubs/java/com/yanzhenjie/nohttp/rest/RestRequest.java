// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.rest): the base of custom requests.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public abstract T parseResponse(Headers headers, byte[] body) throws Exception;
}
