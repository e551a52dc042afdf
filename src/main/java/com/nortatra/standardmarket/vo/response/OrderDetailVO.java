/*
 * Order detail: everything in a list row plus fee, address, paySn and creatTime.
 */
package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 订单详情
 */
public class OrderDetailVO extends MyOrderItem {
    /**
     * Held as a double, so amounts are binary floating point and may need rounding before display.
     */
    private double fee;
    private String address;
    private String paySn;
    private long creatTime;

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPaySn() {
        return paySn;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
