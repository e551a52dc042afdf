package com.nortatra.standardmarket.vo.response;

public class DefaultAddressRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public String msg;

    public static class JsonDataBean {

        public String phone;
        public long createDate;
        public String id;
        public String address;
        public String area;
        /**
         * areaCode and zipCode are Object, so they take whatever JSON type arrives and need a cast
         * before use.
         */
        public Object areaCode;
        public String member;
        public int isDelete;
        public Object zipCode;
        public String name;
        public long modifyDate;
        public int isDefault;
        public String street;

    }
}
