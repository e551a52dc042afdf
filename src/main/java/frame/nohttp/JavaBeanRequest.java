/*
 * Sends a NoHttp request, POST unless another method is given, and turns the response into an
 * object of the given class. The body is first decoded to a string by StringRequest's helper, then
 * parsed as JSON with the application's shared Gson.
 */
package frame.nohttp;

import com.nortatra.standardmarket.NortatraApplication;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

/**
 * 返回结果用Gson解析为实体类的请求，默认POST
 */
public class JavaBeanRequest<T> extends RestRequest<T> {
    /**
     * Target type handed to Gson; it is needed because T is erased at run time.
     */
    private Class<T> clazz;

    public JavaBeanRequest(String url, Class<T> clazz) {
        this(url, RequestMethod.POST, clazz);
    }

    public JavaBeanRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        String result = StringRequest.parseResponseString(responseHeaders, responseBody);
        return NortatraApplication.gson.fromJson(result, clazz);
    }
}
