/*
 * Holds the app-wide constants: an extra key for the current pager, a success code kept as a
 * string, two form type ids, named index numbers, a phone number pattern, package-prefixed action
 * strings and the page size.
 */
package com.nortatra.standardmarket.attre;

/**
 * 公共常量管理类
 */
public class Constant {

    public static final String ACTIVITY_PUTEXTRA_CURRENT_PAGER = "currentPager";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String CODE_SUCCESS = "1";
    /**
     * FILE_FORM and IMAGE_FORM hold different values (1 and 2), so one int can tell the two forms
     * apart.
     */
    public static final int FILE_FORM = 1;
    public static final int IMAGE_FORM = 2;
    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final int INDEX_THREE = 3;
    public static final int INDEX_FOURTH = 4;
    public static final int INDEX_FIVE = 5;
    public static final int INDEX_SIX = 6;
    public static final int INDEX_SEVEN = 7;
    public static final int INDEX_EIGHT = 8;
    public static final int INDEX_NINE = 9;
    /**
     * Matches eleven digits: a 1, then a digit from 3 to 9, then nine more digits; a ten-digit
     * number or one starting with 12 fails.
     */
    public static final String PHONE_ZZ="[1][3-9]\\d{9}";
    public static final String NOTIFI_REFRESH_ADDRESS = "com.nortatra.standardmarket.REFRESH_ADDRESS";
    public static final String NOTIFI_BANK = "com.nortatra.standardmarket.bank";
    public static final String NOTIFI_SHOPCAR = "com.nortatra.standardmarket.SHOPCAR";
    public static final String NOTIFI_INFO = "com.nortatra.standardmarket.info";
    public static final String NOTIFI_PARTNER = "com.nortatra.standardmarket.partner";
    public static final String PRODUCT_TO_MAINCAR = "com.nortatra.standardmarket.activity.ProductDetailsActivity.MainCar";
    public static final String UPDATE_LEVEL = "com.nortatra.standardmarket.update.level";
    /**
     * Ten items per page.
     */
    public static final int PAGE_SIZE = 10;
}
