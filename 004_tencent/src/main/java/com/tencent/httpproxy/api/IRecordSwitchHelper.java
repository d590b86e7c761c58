package com.tencent.httpproxy.api;

import java.util.List;
import java.util.Map;

/**
 * The records to move between storages: each entry holds "record_id", "storage_id" and
 * "move_data" (a Boolean, whether the data moves too).
 */
public interface IRecordSwitchHelper {
	public void add(String recordId, String storageId, Boolean moveData);

	public List<Map<String, Object>> getRecords();
}
