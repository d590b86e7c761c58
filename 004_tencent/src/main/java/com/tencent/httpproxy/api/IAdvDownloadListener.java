package com.tencent.httpproxy.api;

/**
 * Told when the proxy has finished downloading every advertisement it was given.
 */
public interface IAdvDownloadListener {
	public void onAllAdvDownloadFinish();
}
