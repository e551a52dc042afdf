package com.nortatra.standardmarket.vo.response;

/**
 * This does not extend RspBase, so unlike the other responses it is not Serializable.
 */
public class ProductDetailsVO {
    public String pics;
    public String content;
    public String scoreConsume;
    public String spec;
    public String attributeId;
    public String product;
    public String marketPrice;
    public String price;
    public String fullName;
    public boolean hasBuy;
}
