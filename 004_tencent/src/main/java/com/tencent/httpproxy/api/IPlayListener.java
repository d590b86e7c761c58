/*
 * Playback callback: the on methods report progress, info and errors, while the getters let the
 * caller read the player's position, buffer, clip and ad time.
 */
package com.tencent.httpproxy.api;

public interface IPlayListener {
	
	void onPlayProgress(long curPosition, long duration);

	void onPlayInfoData(int err, IGetvinfoResult videoInfo);
	
	void onPlayInfoError(int platyType, int err);

	void onPlayError(int err);

	long getPlayerBufferLength();

	long getCurrentPosition();
	
	int getCurrentPlayClipNo();

	long getAdvRemainTime();
	
	void onCurrentPlayClipDownLoadFinish(int downType, int clipNo);
	
	void onCurrentPlayClipConnectFailed(int clipNo);
	
	void onCurrentPlayClipConnectSuccess(int clipNo);
	
}
