/*
 * One row of the order list: sn, orderId, shipping and payment state, business and the products in
 * the order. OrderDetailVO extends this class, so any field added here also appears in detail
 * data.
 */
package com.nortatra.standardmarket.vo.response;

import java.util.List;

/**
 * @类描述: 我的订单列表项
 */
public class MyOrderItem extends RspBase {
    private String sn;
    private String orderId;
    /**
     * 0未发货，1已发货，2已收货
     */
    private int shipStatus;
    /**
     * 0未付款，1已付款
     */
    private int orderStatus;
    private String business;
    /**
     * Stays null until setItemList is called, so readers must handle null as well as an empty
     * list.
     */
    private List<ProductAttributeVO> itemList;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(int shipStatus) {
        this.shipStatus = shipStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public List<ProductAttributeVO> getItemList() {
        return itemList;
    }

    public void setItemList(List<ProductAttributeVO> itemList) {
        this.itemList = itemList;
    }
}
