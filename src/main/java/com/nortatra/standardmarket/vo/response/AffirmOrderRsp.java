package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class AffirmOrderRsp extends RspBase {
    public boolean success;
    public String msg;
    public String code;
    public List<JsonDataBean> jsonData;

    /**
     * This bean is not Serializable, so Java-serializing the response with a non-empty jsonData
     * throws NotSerializableException.
     */
    public static class JsonDataBean {
        public int quantity;
        public String fullName;
        public double price;
        public String sn;
        public String paId;
        public String orderId;
        public String orderItemId;
        public String name;
        public String picture;
        public int score;
        public double totalMoney;
        public int totalScore;
        /**
         * Each item holds its own address object, and its field names differ from AddressVO's.
         */
        public AddressBean address;

        public static class AddressBean {
            public String phone;
            public String receiveName;
            public String addressName;
            public String addressId;
        }
    }
}
