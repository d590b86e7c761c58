/*
 * Logging sink injected into the SDK, with one tag-and-message method per level.
 */
package com.tencent.tab.sdk.core.export.injector.log;

/**
 * Desc: TAB 日志
 */
public interface ITabLog {

    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);
}
