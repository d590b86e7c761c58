/*
 * Read-only quality figures for a play: prepare and first-arrival times, CGI and CDN error counts
 * by kind, CDN speed, and raw state bytes.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

/**
 * 播放质量qos report
 */
public interface ITVKQualityReport {

	public int getPrepareTime();
	
	public int getFirstArrivalTime();
	
	public int getCGINetErrors();

	public int getCGIHttpErrors();

	public int getCGIServerErrors();
	
	public int getCDNNetErrors();

	public int getCDNHttpErrors();
	
	public int getCDNSpeed();

	public byte[] getStateInfo();

}
