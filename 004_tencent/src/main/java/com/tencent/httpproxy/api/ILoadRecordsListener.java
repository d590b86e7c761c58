package com.tencent.httpproxy.api;

/**
 * Told when the proxy has loaded its offline download records.
 */
public interface ILoadRecordsListener {
	public void onRecordsLoaded();
}
