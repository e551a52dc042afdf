/*
 * Response data for one supported bank, holding its id and name as strings behind plain getters
 * and setters.
 */
package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 支持的银行
 */
public class BankVO extends RspBase {
    private String bank_id;
    private String bank_name;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
