package com.tencent.httpproxy.api;

import java.util.List;

/**
 * Told which download records were moved to their new storage and which were not.
 */
public interface ISwitchRecordDirectoryListener {
	public void onSwitchRecordDirectory(List<String> successIds, List<String> failedIds);
}
