/*
 * Forwards each level to the android.util.Log method of the same name and drops any message whose
 * tag or text is null or empty.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;

final class TabLogger implements ITabLog {

    /**
     * TextUtils.isEmpty is true for both null and "", so either one suppresses the log call.
     */
    private boolean hasEmptyArg(String tag, String message)
    {
        return TextUtils.isEmpty(tag) || TextUtils.isEmpty(message);
    }

    @Override
    public void v(String tag, String message) {
        if (hasEmptyArg(tag, message)) {
            return;
        }
        Log.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        if (hasEmptyArg(tag, message)) {
            return;
        }
        Log.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        if (hasEmptyArg(tag, message)) {
            return;
        }
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        if (hasEmptyArg(tag, message)) {
            return;
        }
        Log.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        if (hasEmptyArg(tag, message)) {
            return;
        }
        Log.e(tag, message);
    }
}
