/*
 * Fetches video info for a vid and format and returns it as an IGetvinfoResult.
 */
package com.tencent.httpproxy.api;

public interface IGetvinfoCGI {
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_HTTP = 1;
	public static final int TYPE_HLS = 3;
	
	public IGetvinfoResult request(int playType, String vid, String format, boolean retry);
}
