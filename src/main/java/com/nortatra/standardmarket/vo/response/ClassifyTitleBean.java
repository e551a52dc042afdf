package com.nortatra.standardmarket.vo.response;

public class ClassifyTitleBean extends RspBase {
    public String id;
    public String name;
    /**
     * isSelected starts false on each new instance unless the payload sets it.
     */
    public boolean isSelected;
}
