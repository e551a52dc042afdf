package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class Tab3ListRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;

    public static class JsonDataBean {
        public int total;
        public List<DataBean> list;

        /**
         * Same fields as Tab4ListRsp's DataBean, but the classes are separate and share no
         * changes.
         */
        public static class DataBean {
            public String score;
            public String createtime;
            public String id;
        }
    }
}
