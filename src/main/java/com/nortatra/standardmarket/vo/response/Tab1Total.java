package com.nortatra.standardmarket.vo.response;

public class Tab1Total extends RspBase {
    public String code;
    public boolean success;
    public JsonDataBean jsonData;

    public static class JsonDataBean {
        /**
         * All values are Strings and need parsing before arithmetic or comparison.
         */
        public String total;
        public String bfb;
        public String sysy;
        public String syqs;
        public String score;
    }
}
