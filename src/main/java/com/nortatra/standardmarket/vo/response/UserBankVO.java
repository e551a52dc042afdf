package com.nortatra.standardmarket.vo.response;

import java.io.Serializable;

/**
 * Serializable is already inherited from RspBase, so repeating it changes nothing.
 */
public class UserBankVO extends RspBase implements Serializable {
    public String bankCardNum;
    public String userId;
    public String userBankId;
    public String bankName;
    public String bankBranch;
    public String tel;
    public String userName;

    public long addTime;
}
