package com.nortatra.standardmarket.vo.response;

/**
 * @类描述: 公告信息
 * 
 */
public class AnnouncementVO extends RspBase {
	/**
	 * modifyTime is a String, not a number, so it must be parsed before comparing or sorting.
	 */
	public String modifyTime;
	public String noticeId;
	public String title;
	public String content;
	public String summary;
}
