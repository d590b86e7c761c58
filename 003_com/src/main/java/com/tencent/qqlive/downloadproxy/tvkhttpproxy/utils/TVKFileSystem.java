package com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the download proxy: a cache folder (external cache when there is one) and an
 * internal one, each created on demand.
 */
public class TVKFileSystem {
    public static File getProperCacheDirectory(Context context, String name) {
        File base = context.getExternalCacheDir();
        return ensure(new File(base != null ? base : context.getCacheDir(), name));
    }

    public static File getInternalDirectory(Context context, String name) {
        return ensure(new File(context.getFilesDir(), name));
    }

    /** The file in the cache folder, or null when it is not there. */
    public static File getProperFile(Context context, String dir, String name) {
        File file = new File(getProperCacheDirectory(context, dir), name);
        return file.exists() ? file : null;
    }

    private static File ensure(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
