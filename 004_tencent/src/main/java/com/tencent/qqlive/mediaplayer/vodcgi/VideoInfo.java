package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * What a video-info or vkey CGI call returned: cgiCode 0 and the reply's XML on success, else the
 * error code and message.
 */
public class VideoInfo {
    private String xml = "";
    private int cgiCode;
    private String errMsg = "";

    public String getXml() { return xml; }
    public void setXml(String xml) { this.xml = xml; }
    public int getCgiCode() { return cgiCode; }
    public void setCgiCode(int cgiCode) { this.cgiCode = cgiCode; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
}
