package com.nortatra.standardmarket.vo.response;

public class VersionUpdateRsp extends RspBase {
    public String versionTitle;
    public String versionId;
    public String modifyTime;
    /**
     * forceUpdate is an int, not a boolean, so compare it numerically.
     */
    public int forceUpdate;
    public String versionNo;
    public String versionContent;
    public String createTime;
    public String versionType;
    public String downloadUrl;
}
