package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class Tab2ListRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public String msg;
    public Object toUrl;

    public static class JsonDataBean {
        public int total;
        public List<DataBean> list;

        public static class DataBean {
            public String money;
            public String name;
            public String id;
            /**
             * money and datetime are Strings, so summing money or sorting by date needs parsing
             * first.
             */
            public String datetime;
        }
    }
}
