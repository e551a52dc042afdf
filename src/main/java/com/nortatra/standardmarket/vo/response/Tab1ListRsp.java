package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class Tab1ListRsp extends RspBase {
    public String code;
    public boolean success;
    /**
     * jsonData is a list here, while Tab1Total's jsonData is a single object.
     */
    public List<JsonDataBean> jsonData;

    public static class JsonDataBean {
        public int score;
        public int total;
    }
}
