package com.nortatra.standardmarket.vo.response;

public class Tab4Total extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;

    public static class JsonDataBean {
        /**
         * Same as Tab3Total's bean without level; all values are Strings.
         */
        public String total;
        public String percent;
        public String team_total;
    }
}
