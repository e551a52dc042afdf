package com.nortatra.standardmarket.vo.response;

import java.util.List;

/**
 * @类描述: 购物车
 * 
 */
public class ShopCarVO extends RspBase {
   public boolean success;
   public String code;
   /**
    * Items share CarItemVO with ShopCarCalute, so a field change there affects both.
    */
   public List<CarItemVO> jsonData;
   public Object toUrl;
   public String msg;
}
