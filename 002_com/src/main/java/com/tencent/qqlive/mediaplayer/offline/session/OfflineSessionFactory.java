/*
 * Builds an OfflineSession, whose package-private constructor outside callers cannot reach.
 */
package com.tencent.qqlive.mediaplayer.offline.session;

import android.content.Context;

public class OfflineSessionFactory {
    public static OfflineSession create(Context context) {
        return new OfflineSession(context);
    }
}
