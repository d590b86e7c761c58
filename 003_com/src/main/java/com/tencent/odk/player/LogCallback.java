/*
 * Declares the log sink an app can supply through StatConfig.setLogCallback, with one method per
 * level and Throwable-taking overloads for debug, warn and error.
 */
package com.tencent.odk.player;

public interface LogCallback {
	void onInfo(String tag, String msg);

	void onDebug(String tag, String msg);

	void onDebug(String tag, Throwable tr);

	void onVervose(String tag, String msg);

	void onWarn(String tag, String msg);

	void onWarn(String tag, String msg, Throwable tr);

	void onError(String tag, String msg);

	void onError(String tag, String msg, Throwable tr);
}
