package com.nortatra.standardmarket.vo.response;

import java.util.List;

/**
 * Unlike most responses here, code is an int, matching the sample's code : 0, rather than a
 * String.
 */
public class CommonRsp extends RspBase {

    /**
     * code : 0
     * msg : success
     * data : {"banner":[...],"gldata":[...],"mystatus":2,"zustatus":1,"cbdata":[...]}
     */

    public int code;
    public String msg;
    public DataBean data;
    

    public static class DataBean {
        public int mystatus;
        public int zustatus;
        /**
         * Each list stays null when the payload omits its key, so check before iterating.
         */
        public List<BannerBean> banner;
        public List<GldataBean> gldata;
        public List<CbdataBean> cbdata;

        public static class BannerBean {
            /**
             * id : 8a42eeb465d041380165d080b3cd0031
             * title : 第二广告
             * imgurl : 图片地址
             * cate : 2
             * linkurl : 2
             */

            public String id;
            public String title;
            public String imgurl;
            /**
             * cate and linkurl are Strings even though the sample shows numeric values.
             */
            public String cate;
            public String linkurl;

        }

        public static class GldataBean {
            /**
             * id : 8a42eeb465d041380165d08211b3003b
             * title : 标题
             * imgurl : 图片地址
             */

            public String id;
            public String title;
            public String imgurl;
            

        }

        public static class CbdataBean {
            /**
             * id : 8a42eeb465d041380165d0819ff7003a
             * title : 测试分管
             * imgurl : 图片地址
             * desc : 啦啦啦啦啦啦啦啦啦
             */

            public String id;
            public String title;
            public String imgurl;
            public String desc;
        }
    }
}
