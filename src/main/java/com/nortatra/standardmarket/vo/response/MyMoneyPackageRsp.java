package com.nortatra.standardmarket.vo.response;

public class MyMoneyPackageRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public String toUrl;
    public String msg;

    public static class JsonDataBean {
        /**
         * Amounts arrive as Strings and must be parsed before any arithmetic or comparison.
         */
        public String total_revenue;
        public String score;
        public String scoreConsume;
        
    }
}
