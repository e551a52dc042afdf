// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp.rest): decoding an answer as text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

import java.io.UnsupportedEncodingException;

/**
 * Unlike NoHttp's StringRequest, this stub does not extend RestRequest and takes no URL.
 */
public class StringRequest {

    /** 按Content-Type的charset解码, 默认utf-8 */
    public static String parseResponseString(Headers headers, byte[] body) {
        if (body == null || body.length == 0) {
            return "";
        }
        String charset = "utf-8";
        String type = headers == null ? null : headers.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    charset = part.substring(8).replace("\"", "").trim();
                }
            }
        }
        try {
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
