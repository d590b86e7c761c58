// Stand-in for the closed P2P proxy's com.tencent.p2pproxy.RecordSwitchHelperWrapper: the list of
// download records to move between storages.
package com.tencent.p2pproxy;

import com.tencent.httpproxy.api.IRecordSwitchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordSwitchHelperWrapper implements IRecordSwitchHelper {
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

    public void add(String recordId, String storageId, Boolean moveData) {
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("record_id", recordId);
        r.put("storage_id", storageId);
        r.put("move_data", moveData);
        records.add(r);
    }

    public List<Map<String, Object>> getRecords() {
        return records;
    }
}
