package com.nortatra.standardmarket.vo.response;

public class ClassifyProdut extends RspBase {
    public String id;
    public String name;
    public String logo;
    /**
     * price and score are Strings and need parsing before any arithmetic.
     */
    public String price;
    public String score;
    public int total;
}
