/*
 * A NoHttp request whose response body is parsed with fastjson into a JSONObject. When no method
 * is given, it is sent as POST.
 */
package frame.nohttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

/**
 * 返回结果用fastjson解析为JSONObject的请求，默认POST
 */
public class FastJsonRequest extends RestRequest<JSONObject> {

    public FastJsonRequest(String url) {
        this(url, RequestMethod.POST);
    }

    public FastJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public JSONObject parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        // NoHttp's StringRequest helper turns the body bytes into a string, which is then parsed.
        // A parse failure is thrown back to NoHttp.
        return JSON.parseObject(StringRequest.parseResponseString(responseHeaders, responseBody));
    }
}
