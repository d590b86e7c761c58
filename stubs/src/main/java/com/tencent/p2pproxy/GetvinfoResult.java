// Stand-in for the closed P2P proxy's Java bean com.tencent.p2pproxy.GetvinfoResult: the outcome of a
// getvinfo request as the proxy hands it to the player (success, URL, XML, length, format).
package com.tencent.p2pproxy;

import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.vinfo.VideoInfo;

import java.util.ArrayList;

/**
 * Holds a getvinfo outcome: success, error code, XML and play URL are fixed at construction with
 * null turned into "", and the rest is settable. Every XML getter returns that one XML, and the
 * other getters give fixed values.
 */
public class GetvinfoResult implements IGetvinfoResult {
    private final boolean success;
    private final int errorCode;
    private final String xml;
    private final String playURL;
    private int downloadType;
    private int duration;
    private long fileSize;
    private int videoFormat;

    public GetvinfoResult(boolean success, int errorCode, String xml, String playURL) {
        this.success = success;
        this.errorCode = errorCode;
        this.xml = xml == null ? "" : xml;
        this.playURL = playURL == null ? "" : playURL;
    }

    /** The proxy passes its results as plain objects; anything but a GetvinfoResult is no result. */
    public static GetvinfoResult fromRefObject(Object ref) {
        return ref instanceof GetvinfoResult ? (GetvinfoResult) ref : null;
    }

    public void setDownloadType(int downloadType) { this.downloadType = downloadType; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public void setVideoFormat(int videoFormat) { this.videoFormat = videoFormat; }

    public boolean isSuccess() { return success; }
    public int getDownloadType() { return downloadType; }
    public int getErrorCode() { return errorCode; }
    public String getXml() { return xml; }
    public String getPlayClipXml() { return xml; }
    public String getPlayClipXmlOnline() { return xml; }
    public String getClipMp4Xml() { return xml; }
    public String getPlayURL() { return playURL; }
    public String getCDNID() { return ""; }
    public int getVideoFormat() { return videoFormat; }
    public int getDuration() { return duration; }
    public int getPaych() { return 0; }
    public int getProgType() { return 0; }
    public long getFileSize() { return fileSize; }
    public int getFragmentCount() { return 1; }
    public VideoInfo.PlaybackOptions getLogoInfo() { return null; }
    public ArrayList<VideoInfo.VideoFormat> getFormatList() { return new ArrayList<VideoInfo.VideoFormat>(); }
}
