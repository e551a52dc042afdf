package com.nortatra.standardmarket.vo.response;

public class VipLevelSelectRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public String msg;

    public static class JsonDataBean {
        /**
         * userStatus is the only value taken from jsonData.
         */
        public int userStatus;
    }
}
