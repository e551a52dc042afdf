package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 提现对应详情实体
 * 
 */
public class WithDrawRecordVO extends RspBase {
    public String bankName;
    /**
     * money is an int while money_charge and relalMoney are doubles, so only those two can hold
     * fractions.
     */
    public int money;
    public double money_charge;
    public long withdrawTime;
    public int withdrawStatus;
    public long dispose_time;
    public String bank_card_num;// 银行卡号
    public String remarks;
	public double relalMoney;
}
