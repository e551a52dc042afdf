package com.nortatra.standardmarket.vo.response;

public class WithdrawMoneyRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public String msg;

    public static class JsonDataBean {
        /**
         * money is a String here, unlike the int money in WithDrawRecordVO.
         */
        public String money;
    }
}
