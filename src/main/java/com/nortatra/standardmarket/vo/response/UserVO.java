package com.nortatra.standardmarket.vo.response;

public class UserVO extends RspBase {
	public boolean success;
	public String code;
	public JsonDataBean jsonData;
	public Object toUrl;
	public String msg;

	public static class JsonDataBean {
		public String headImg;
		/**
		 * teamLevel and team_level, and userLevel and user_level, are separate fields read from
		 * separate keys.
		 */
		public int teamLevel;
		public Object recommendId;
		public Object loginPwd;
		public long createTime;
		public double realMoney;
		public int user_level;
		public String promoCode;
		public int team_level;
		public int isBind;
		public String tel;
		public int userLevel;
		public int status;
		public int itemSum;
		public int couponCount;
		public String userId;
		public String areaId;
		public String userName;
		/**
		 * blockedMoney is an int, so unlike the double realMoney it cannot hold fractions.
		 */
		public int blockedMoney;
		public int isPartner;
		public Object payPwd;
		public int isDel;
		public String realName;
		public int isShip;
	}
}
