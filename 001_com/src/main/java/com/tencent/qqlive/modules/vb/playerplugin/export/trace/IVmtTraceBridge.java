/*
 * Declares two tracing calls for the plugin: tickBegin, which takes a string key, and commit.
 */
package com.tencent.qqlive.modules.vb.playerplugin.export.trace;

/**
 * 埋点相关接口
 */
public interface IVmtTraceBridge {

    void tickBegin(String key);

    void commit();

}
