package com.nortatra.standardmarket.vo.response;

public class Tab2Total extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;

    public static class JsonDataBean {
        public String one_member_total;
        public String total;
        /**
         * three_memeber_total must keep this exact spelling, or it no longer matches its key.
         */
        public String three_memeber_total;
        public String two_member_total;
    }
}
