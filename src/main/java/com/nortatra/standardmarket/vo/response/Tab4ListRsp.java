package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class Tab4ListRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;

    public static class JsonDataBean {
        public int total;
        public List<DataBean> list;

        /**
         * Same fields as Tab3ListRsp's DataBean; score and createtime are Strings that need
         * parsing for arithmetic or sorting.
         */
        public static class DataBean {
            public String score;
            public String createtime;
            public String id;
        }
    }
}
