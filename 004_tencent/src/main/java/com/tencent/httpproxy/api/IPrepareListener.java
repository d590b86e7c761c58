/*
 * Reports whether preparing the video with the given id succeeded.
 */
package com.tencent.httpproxy.api;

public interface IPrepareListener {
	void onPrepareOK(int videoId);
	
	void onPrepareError(int videoId);
}
