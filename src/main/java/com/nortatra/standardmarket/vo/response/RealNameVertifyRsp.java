package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 实名验证返回值
 * 
 */
public class RealNameVertifyRsp extends RspBase {
    /**
     * checkStatus is a String here but an int in TiXianRenZhengRsp's bean.
     */
    public String checkStatus;
    public String idCard;
    public String name;
    public int status;
}
