package com.nortatra.standardmarket.vo.response;

import com.google.gson.annotations.SerializedName;

/**
 * @类描述: 支付返回值
 * 
 */
public class PayRsp extends RspBase {
    public boolean success;
    public String code;
    public JsonDataBean jsonData;
    public String toUrl;
    public String msg;

    public static class JsonDataBean {
        public String paySn;
        public WxPayRsp wechatMap;

        public static class WxPayRsp {
            public String appid;
            public String partnerid;
            public String prepayid;
            @SerializedName("package")
            public String packageX;
            public String noncestr;
            /**
             * packageStr is a separate key from package and is mapped by its own name.
             */
            public String packageStr;
            public String timestamp;
            public String sign;
        }
    }
}
