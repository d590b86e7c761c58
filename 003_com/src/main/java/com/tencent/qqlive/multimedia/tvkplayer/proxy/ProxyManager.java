package com.tencent.qqlive.multimedia.tvkplayer.proxy;

import com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative.TVKProxyEngine;
import com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative.TVKProxyManagerNative;
import com.tencent.qqlive.multimedia.tvkplayer.proxy.proxynative.TVKProxyTaskParams;

/**
 * The local proxy that merges a video and a separate audio track into one play URL. It runs on the
 * native proxy when that loads, else on the Java engine.
 */
public class ProxyManager {
    private static ProxyManager instance;
    private final TVKProxyManagerNative nativeProxy = new TVKProxyManagerNative();
    private final TVKProxyEngine engine;

    private ProxyManager() {
        nativeProxy.init();
        engine = nativeProxy.isInit() ? null : new TVKProxyEngine();
    }

    public static synchronized ProxyManager getInstance() {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    /** The new task's id, or -1. */
    public int createTask(TVKProxyTaskParams params) {
        return engine != null ? engine.startProxyTask(params) : nativeProxy.startProxyTask(params);
    }

    public String getPlayUrl(int taskId) {
        return engine != null ? engine.getProxyUrl(taskId) : nativeProxy.getProxyUrl(taskId);
    }

    public int getTaskErrorCode(int taskId) {
        return engine != null ? engine.getProxyTaskErrorCode(taskId) : nativeProxy.getProxyTaskErrorCode(taskId);
    }

    public void stopTask(int taskId) {
        if (engine != null) {
            engine.stopProxyTask(taskId);
        } else {
            nativeProxy.stopProxyTask(taskId);
        }
    }
}
