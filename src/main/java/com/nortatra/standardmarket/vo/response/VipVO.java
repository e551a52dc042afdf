package com.nortatra.standardmarket.vo.response;

import java.util.ArrayList;

public class VipVO extends RspBase {
	public boolean success;
	public String code;
	/**
	 * Each element is a top-level tree node; the tree is three levels deep.
	 */
	public ArrayList<VipManagerVO> jsonData;
}
