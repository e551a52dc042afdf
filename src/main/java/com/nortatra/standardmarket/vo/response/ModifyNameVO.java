package com.nortatra.standardmarket.vo.response;

public class ModifyNameVO extends RspBase {
    public boolean success;
    public String code;
    public Object jsonData;
    public Object toUrl;
    /**
     * Same fields as ModifyHeadVO; msg is Object and needs a cast before display.
     */
    public Object msg;
}
