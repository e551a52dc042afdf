package com.nortatra.standardmarket.vo.response;

public class Tab3Total extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;

    public static class JsonDataBean {
        /**
         * level is a String here, while MyEarningShowRsp reads its levels as int.
         */
        public String level;
        public String total;
        public String percent;
        public String team_total;
    }
}
