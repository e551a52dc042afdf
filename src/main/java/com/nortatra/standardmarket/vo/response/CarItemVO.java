package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 购物车对应实体
 * 
 */
public class CarItemVO extends RspBase {
    public String pic;
    public String productAttributeID;
    public String productID;
    public String productName;
    public double price;
    public String cartItemsId;
	public String productAttribute_attribute;
	public String productAttribute_attribute_value;
    public int quantify;
    public int isSelect;
    public int isScore;
	public boolean hasBuy;
	public int score_consume;
	public int total_score_sonsume;
	/**
	 * totalMoney is an int while price is a double, so a fractional total cannot be stored here.
	 */
	public int totalMoney;
	public String logo;
	
}
