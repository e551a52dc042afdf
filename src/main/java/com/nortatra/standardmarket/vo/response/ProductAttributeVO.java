/*
 * One product (specification) inside an order, carrying thumbnail, short and full name, price,
 * score and quantity. MyOrderItem holds a list of these.
 */
package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 订单中的商品（规格）
 */
public class ProductAttributeVO extends RspBase {
    private String thumbnail;
    private String name;
    private String fullName;
    private double price;
    private int score;
    /**
     * Quantity is a String rather than a number, so arithmetic needs parsing first, and that
     * parsing fails on non-numeric text.
     */
    private String quantity;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
