package com.nortatra.standardmarket.vo.response;

import java.util.ArrayList;

/**
 * Top tree node. The sample's nested child arrays map onto VipManagerChildVO and then
 * VipManagerThirdVO, three levels in all.
 */
public class VipManagerVO extends RspBase {
    /**
     * {
     * "success": true,
     * "code": "SUCCESS",
     * "jsonData": [
     * {
     * "level": 1,
     * "img": "",
     * "name": "L1全球合伙人",
     * "total": "0",
     * "child": [
     * {
     * "level": 1,
     * "img": "",
     * "name": "",
     * "total": "1",
     * "child": [
     * ]
     * }
     * ]
     * }
     * ]
     * }
     */

    public int level;
    public String img;
    public String name;
    public String total;
    public String id;

    public ArrayList<VipManagerChildVO> child;

}
