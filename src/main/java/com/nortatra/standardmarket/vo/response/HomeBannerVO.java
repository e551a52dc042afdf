package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 首页banner图地址
 * 
 */
public class HomeBannerVO extends RspBase {
    /**
     * Fields are matched to response keys by name, so renaming url or target breaks mapping.
     */
    public String url;
    public int target;

}
