package com.nortatra.standardmarket.vo.response;

public class StreetVO extends RspBase {
	public String id;
    /**
     * fullname is all lower case, unlike fullName elsewhere; keep it matching the key.
     */
    public String fullname;
}
