package com.nortatra.standardmarket.vo.response;

import com.google.gson.annotations.SerializedName;

/**
 * Same fields as PayRsp's nested WxPayRsp, but it is a separate class.
 */
public class WxPayRsp extends RspBase {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * package is a Java keyword, so the annotation maps that key onto packageX.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String packageStr;
    public String timestamp;
    public String sign;
}
