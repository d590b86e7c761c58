/*
 * Finds lib<name>.so inside the installed APK under the first ABI folder, in Build.SUPPORTED_ABIS
 * order, that holds it. It copies that file into the app-private tvk_libs directory and loads it
 * from there with System.load. Any failure along the way is logged and reported as false.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.loader;

import android.content.Context;
import android.os.Build;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Loads a native library packed in the app's APK (lib/&lt;abi&gt;/lib&lt;name&gt;.so), copied out to the app's files first. */
public class ApkSoLoader {
    private static final String TAG = "MediaPlayerMgr[ApkSoLoader.java]";

    public static boolean loadFromApk(String name, ClassLoader loader, Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        // With no readable APK path there is nothing to search, so the method gives up before
        // opening a zip.
        if (apk == null || !new File(apk).isFile()) {
            return false;
        }
        String fileName = "lib" + name + ".so";
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                File out = new File(context.getDir("tvk_libs", Context.MODE_PRIVATE), fileName);
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
                // Loading reads the copied file only after both streams are closed, so the whole
                // library is on disk; each successful find rewrites that file.
                System.load(out.getAbsolutePath());
                return true;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "loadFromApk " + name + ": " + e);
        }
        return false;
    }
}
