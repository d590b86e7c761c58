// Stand-in for the native local proxy library behind TVKProxyManagerNative, which cannot be loaded
// here: a task plays its first (video) media straight from the source URL.
package com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative;

import java.util.HashMap;
import java.util.Map;

public class TVKProxyEngine {
    private final Map<Integer, String> tasks = new HashMap<Integer, String>();
    private int nextTaskId = 0;

    public synchronized int startProxyTask(TVKProxyTaskParams params) {
        if (params == null || params.mMediaInfos == null || params.mMediaInfos.length == 0
                || params.mMediaInfos[0] == null || params.mMediaInfos[0].mUrl == null) {
            return -1;
        }
        int taskId = nextTaskId++;
        tasks.put(taskId, params.mMediaInfos[0].mUrl);
        return taskId;
    }

    public synchronized void stopProxyTask(int taskId) {
        tasks.remove(taskId);
    }

    public synchronized String getProxyUrl(int taskId) {
        return tasks.get(taskId);
    }

    /** 0 for a running task, -1 for an unknown one. */
    public synchronized int getProxyTaskErrorCode(int taskId) {
        return tasks.containsKey(taskId) ? 0 : -1;
    }
}
