package com.nortatra.standardmarket.vo.response;

import java.util.List;

public class ShopCarCalute extends RspBase {
    public boolean success;
    public String code;
    /**
     * Items use CarItemVO, the same type ShopCarVO returns.
     */
    public List<CarItemVO> jsonData;
    public String msg;
}
