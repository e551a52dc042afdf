package com.nortatra.standardmarket.vo.response;

public class DeleteBankCardRsp extends RspBase {
    public boolean success;
    public String code;
    /**
     * jsonData and toUrl are untyped; only success, code and msg have fixed types.
     */
    public Object jsonData;
    public Object toUrl;
    public String msg;
}
