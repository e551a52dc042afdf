package com.nortatra.standardmarket.vo.response;

public class WithdrawRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;

    public static class JsonDataBean {
        public String score;
        /**
         * have is a boolean, while score arrives as a String.
         */
        public boolean have;
    }
}
