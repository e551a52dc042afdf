package com.nortatra.standardmarket.vo.request;

import com.yanzhenjie.nohttp.RequestMethod;

import frame.nohttp.JavaBeanRequest;

/**
 * @类描述: nohttp请求基类 - 封装nohttp的JavaBeanRequest
 *
 */
public class ReqBase<T> extends JavaBeanRequest {
    /**
     * Passes no request method, which leaves the method to JavaBeanRequest.
     */
    public ReqBase(String url, Class clazz) {
        super(url, clazz);
    }

    public ReqBase(String url, RequestMethod requestMethod, Class clazz) {
        super(url, requestMethod, clazz);
    }
}
