package com.nortatra.standardmarket.vo.response;

import java.util.ArrayList;

public class VipManagerChildVO extends RspBase {

    public int level;
    public String img;
    public String name;
    public String total;
    public String id;

    /**
     * child holds the third tree level, whose nodes declare no further child list.
     */
    public ArrayList<VipManagerThirdVO> child;

}
