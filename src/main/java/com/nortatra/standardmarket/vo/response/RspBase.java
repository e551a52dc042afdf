package com.nortatra.standardmarket.vo.response;

import java.io.Serializable;

/**
 * @类描述: 返回数据基类
 * 
 */
public class RspBase implements Serializable {
}
