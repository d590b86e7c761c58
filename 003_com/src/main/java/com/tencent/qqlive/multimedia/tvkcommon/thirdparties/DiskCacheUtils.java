/*
 * Resolves a file at cacheDir/type/name and creates the type folder when it is absent; only the
 * folder is made, never the file.
 */
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties;

import android.content.Context;

import java.io.File;

/** Files of the player's disk cache: cacheDir/&lt;type&gt;/&lt;name&gt;. */
public class DiskCacheUtils {
    public static File getCacheFile(Context context, String type, String name) {
        File dir = new File(context.getCacheDir(), type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
