package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class ScoreListRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public Object toUrl;
    public Object msg;
    
    /**
     * The nested beans are not Serializable, so serializing this with jsonData set throws
     * NotSerializableException.
     */
    public static class JsonDataBean {
        public int total;
        public List<DataList> list;

        public static class DataList {
            /**
             * modifyDate is Object while createDate is long, so modifyDate needs a cast before
             * use.
             */
            public Object modifyDate;
            public String userScoreId;
            public long createDate;
            public String userId;
            public String score;
            public String scoreConsume;
            public String id;
            public String scoreFlow;
            public String scoreType;
            public int showType;
        }
    }
}
