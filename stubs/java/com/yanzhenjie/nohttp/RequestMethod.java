// Stand-in for the NoHttp 1.1.x library (com.yanzhenjie.nohttp): request methods.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
