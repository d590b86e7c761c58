/*
 * Read-only quality figures: timings, CGI and CDN error counts, CDN speed and a state text.
 */
package com.tencent.httpproxy.api;

public interface IQualityReport {
	public int getPrepareTime();

	public int getFirstArrivalTime();

	public int getCGINetErrors();

	public int getCGIHttpErrors();

	public int getCGIServerErrors();

	public int getCDNNetErrors();

	public int getCDNHttpErrors();

	public int getCDNSpeed();

	public String getStateInfo();
}
