/*
 * Read-only timing report for a play: sync, vinfo, M3U8 and key times; per-id TS, DNS, connect and
 * receive times and error codes; and the play URL and CDN id.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner;

/**
 * 播放耗时统计report
 */
public interface ITVKTimeCostReport {
	public int GETVINFO = 1;
	public int FIRST_TS = 2;
	public int MP4 = 3;
	public int M3U8 = 4;
	
	public int syncTime();
	
	public int getvinfo();
	
	public int getM3U8();
	 
	public int getkey();
	
	public int getTS(int id);
	
	public int getErrorCode(int id);
	
	public int getDNSTime(int id);
	
	public int getConnectTime(int id);

	public int getDataRecvTime(int id);
	
	public String getPlayURL();

	public String getCDNID();
}
