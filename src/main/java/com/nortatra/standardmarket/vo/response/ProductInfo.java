package com.nortatra.standardmarket.vo.response;

/**
 * Declares no fields, so parsing into it keeps nothing from the payload.
 */
public class ProductInfo extends RspBase {
}
