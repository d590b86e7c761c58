/*
 * Starts and controls playback sessions. Each start method returns an int play id, and stopPlay,
 * prepareMP4, the URL builders and the getters take that id to address one session. Listeners,
 * cookie and open API keys are set once on the manager, not per play id.
 */
package com.tencent.httpproxy.api;

import java.util.Map;

public interface IPlayManager {
	/**
	 * Play-type codes; no constant takes 2, and the values are the same as in IGetvinfoCGI.
	 */
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_HTTP = 1;
	public static final int TYPE_HLS = 3;

	public void setPlayCapacity(int MBytes);
	
	/**
	 * Returns the play id used by later calls, and declares Exception, so callers must handle
	 * failure.
	 */
	public int startOnlineOrOfflinePlay(final int playType, String vid,
			String format, String taskFile, final boolean isOffline,
			final boolean isLocal, final String referer,
			final Map<String, String> mapURLRefer) throws Exception;

	public int startPlayTV(int playType, String vid, String format,
			boolean backupAudio, String deviceId, final long offset)
			throws Exception;
	
	/**
	 * Also returns an int, but unlike the start methods it declares no checked exception.
	 */
	public int getDlnaUrl(final int playType, String vid,
			 String format, String taskFile, final boolean internetMode,
			final boolean isLoop, final String referer,
			final Map<String, String> mapURLRefer);
	
	public String startAdvPlay(String platform)
			throws Exception;

	public void stopPlay(int playid);

	public void prepareMP4(int playid);

	public String buildPlayURLMP4(int playid, boolean internetMode);

	/**
	 * Returns an array of URLs, where buildPlayURLMP4 returns a single one.
	 */
	public String[] buildPlayURLMP4Back(int playid);
	
	public String buildCaptureImageURLMP4(int playid, boolean internetMode);

	public int getErrorCode(int playid);

	public IGetvinfoResult getVideoInfo(int playid);

	public boolean isLocalVideo(int playid);

	public long getCurrentOffset(int playid);

	public long getTotalOffset(int playid);

	public void setAdvDownloadListener(IAdvDownloadListener advDLListener);

	public void setPlayListener(IPlayListener playListener);

	public void setPrepareListener(IPrepareListener prepareListener);
	
	public ITimecostReport getTimecostReport(int playid);

	public void setCookie(String cookie);

	public void setOpenApi(String openid, String openKey, String appid,
			String pf);
	
	public int getDWType();

}
