package com.nortatra.standardmarket.vo.response;

public class TiXianRenZhengRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public String msg;

    public static class JsonDataBean {
        /**
         * checkStatus is an int here but a String in RealNameVertifyRsp.
         */
        public int checkStatus;
        public String name;
        public String idCard;


        public int status;
    }
}
