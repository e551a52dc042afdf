package com.nortatra.standardmarket.vo.response;

public class MyEarningShowRsp extends RspBase {
    public boolean success;
    public String code;
    /**
     * Declares no msg or toUrl, so those keys, if sent, are not kept.
     */
    public JsonDataBean jsonData;


    public static class JsonDataBean {
        public int stockright_level;
        public int team_level;
    }
}
