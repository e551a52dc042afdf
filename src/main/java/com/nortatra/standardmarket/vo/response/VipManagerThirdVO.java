package com.nortatra.standardmarket.vo.response;

/**
 * Leaf of the member tree: it has no child field, so any deeper nesting in the payload is dropped.
 */
public class VipManagerThirdVO extends RspBase {
    public int level;
    public String img;
    public String name;
    public String total;
    public String id;

}
