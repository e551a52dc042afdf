package com.nortatra.standardmarket.vo.response;

public class HomeProduct extends RspBase {
    public String pic;
    public String attributeId;
    /**
     * marketPrice and price are Strings and must be parsed before comparing them.
     */
    public String marketPrice;
    public String fullName;
    public String price;
}
