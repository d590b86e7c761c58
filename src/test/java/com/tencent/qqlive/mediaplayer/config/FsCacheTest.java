/*
 * Checks that FsCache keeps serving the object it stored, even after a file with the same
 * key-derived name is written into the shared external-storage folder. The storage is mounted
 * before PlayerConfig and the cache are set up. The finally block removes the key so the singleton
 * cache holds no leftover entry.
 */
package com.tencent.qqlive.mediaplayer.config;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FsCacheTest {

    @Test
    public void fileWrittenIntoSharedStorageDoesNotReplaceTheCachedObject() throws Exception {
        // Mounting external storage makes the shared folder writable under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PlayerConfig.initialize(RuntimeEnvironment.getApplication(), "");
        FsCache cache = FsCache.getInstance();
        try {
            // The cast selects the put overload that takes an Object.
            cache.put("vinfo", (Object) "cached by the player");
            // another app writes the same name into the shared storage folder
            File shared = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + PlayerConfig.getPackageName() + "/files/.info");
            shared.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                    new File(shared, Integer.toHexString("vinfo".hashCode()) + ".cache")))) {
                out.writeObject("written by another app");
            }
            assertEquals("cached by the player", cache.getDataObj("vinfo"));
        } finally {
            cache.remove("vinfo");
        }
    }
}
