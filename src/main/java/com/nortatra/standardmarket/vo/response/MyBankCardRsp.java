package com.nortatra.standardmarket.vo.response;

import java.io.Serializable;
import java.util.List;

/**
 * @类描述: 我的银行卡
 *
 */
public class MyBankCardRsp extends RspBase {
    public boolean success;
    public String code;
    public Object toUrl;
    public String msg;
    public List<JsonDataBean> jsonData;

    /**
     * Serializable, so a single card can be put into a Bundle or Intent extra.
     */
    public static class JsonDataBean implements Serializable {

        public String bank_card_num_;
        public String user_bank_id;
        public String bank_name;
        public String tel_;
        public String bank_id;
        public String user_name_;
        public String user_id;
        public String bank_branch_;
        /**
         * selected is false on construction.
         */
        public boolean selected=false;
    }
}
