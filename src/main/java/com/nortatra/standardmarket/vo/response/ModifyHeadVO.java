package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 修改头像返回值
 * 
 */
public class ModifyHeadVO extends RspBase {
    public boolean success;
    public String code;
    public Object jsonData;
    public Object toUrl;
    /**
     * msg is Object here, unlike ModifyVO's String msg, so cast it before display.
     */
    public Object msg;
}
