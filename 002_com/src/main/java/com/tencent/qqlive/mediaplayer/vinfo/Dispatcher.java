/*
 * Keeps one lazily created, shared Dispatcher that turns each request into a new VideoInfoTask and
 * runs it.
 */
package com.tencent.qqlive.mediaplayer.vinfo;

public class Dispatcher {

    private static Dispatcher instance = null;

    private Dispatcher() {
    }

    public static synchronized Dispatcher getInstance() {
        if (null == instance) {
            instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * Builds a fresh task for every call.
     */
    public synchronized void startTask(int type, PlayerConfig config, VideoInfoCallback callback) {
        VideoInfoTask task = new VideoInfoTask(type, config, callback);
        task.execute();
    }
}
