/*
 * Told whether switching to the given video directory succeeded.
 */
package com.tencent.httpproxy.api;

public interface ISwitchVideoDirectoryListener {
	public void onSwitchVideoDirectorySuccessed(String videoDirectory);
	
	public void onSwitchVideoDirectoryFailed(String videoDirectory);
}
