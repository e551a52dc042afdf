package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 修改用户名称返回值
 * 
 */
public class ModifyVO extends RspBase {
    public boolean success;
    public String code;
    public Object jsonData;
    public Object toUrl;
    /**
     * msg is a String here, so it can be shown without a cast.
     */
    public String msg;
}
