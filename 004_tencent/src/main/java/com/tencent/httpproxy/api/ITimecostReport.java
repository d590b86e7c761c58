/*
 * Timing report for one play session, fetched by play id from IPlayManager. Getters that take
 * order give the error code, DNS, connect and receive times for each step.
 */
package com.tencent.httpproxy.api;

public interface ITimecostReport {
	public static final int GETVINFO = 1;
	public static final int FIRST_TS = 2;
	public static final int MP4 = 3;
	public static final int M3U8 = 4;
	
	public int syncTime();

	public int getvinfo();

	public int getM3U8();

	public int getkey();

	public int getTS(int order);

	public int getErrorCode(int order);

	public int getDNSTime(int order);

	public int getConnectTime(int order);
	
	public int getDataRecvTime(int order);
	
	public String getPlayURL();
	
	public String getCDNID();
}
