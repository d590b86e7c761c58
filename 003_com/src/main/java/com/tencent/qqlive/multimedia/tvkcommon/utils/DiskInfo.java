/*
 * Reports total and free bytes of the system, data and external storage directories through a
 * lazily created singleton. Every getter builds a fresh StatFs for its directory, so each value
 * reflects the moment of the call rather than a stored snapshot.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Total and free bytes of the root, internal and external storage. */
public class DiskInfo {
    private static DiskInfo instance;
    private final Context context;

    private DiskInfo(Context context) {
        this.context = context;
    }

    public static synchronized DiskInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DiskInfo(context);
        }
        return instance;
    }

    /**
     * Any exception from StatFs, for example a path it cannot stat, comes back as 0, so a caller
     * cannot tell a failure from a disk with no space.
     */
    private static long bytes(File dir, boolean available) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            // available picks getAvailableBytes, the space this app may use, and otherwise
            // getTotalBytes, the full size of the filesystem.
            return available ? fs.getAvailableBytes() : fs.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public long getRootTotal() { return bytes(Environment.getRootDirectory(), false); }
    public long getRootAvailable() { return bytes(Environment.getRootDirectory(), true); }
    public long getInternalTotal() { return bytes(Environment.getDataDirectory(), false); }
    public long getInternalAvailable() { return bytes(Environment.getDataDirectory(), true); }
    public long getExternalTotal() { return bytes(Environment.getExternalStorageDirectory(), false); }
    public long getExternalAvailable() { return bytes(Environment.getExternalStorageDirectory(), true); }
}
