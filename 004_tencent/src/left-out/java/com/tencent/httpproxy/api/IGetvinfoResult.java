/*
 * Read-only result of a video-info request, as returned by IGetvinfoCGI.request and
 * IPlayManager.getVideoInfo: success flag and error code, fragments, clip XML, size, duration,
 * format and CDN or play URL.
 */
package com.tencent.httpproxy.api;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.ArrayList;

public interface IGetvinfoResult {
	
	public int getDownloadType();
	
	public boolean isSuccess();

	public int getErrorCode();

	public int getFragmentCount();

	public String getClipMp4Xml();

	public String getPlayClipXml();

	public String getPlayClipXmlOnline();

	public long getFileSize();

	public int getProgType();

	public int getPaych();

	public int getDuration();

	public int getVideoFormat();

	public String getCDNID();

	public String getPlayURL();

	public String getXml();

	public VideoInfo.logoInfo getLogoInfo();

	public ArrayList<VideoInfo.ReferFormat> getFormatList();
}
