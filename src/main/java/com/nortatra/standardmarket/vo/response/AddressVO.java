package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 地址VO
 *
 */
public class AddressVO extends RspBase{
    /**
     * Dates are Strings here, whereas DefaultAddressRsp's address bean declares them as long.
     */
    public String createDate;
    public String id;
    public String address;
    public String area;
    public String areaCode;
    public String member;
    public int isDelete;
    public String phone;
    public String zipCode;
    public String name;
    public String modifyDate;
    public int isDefault;
    public String street;

}
