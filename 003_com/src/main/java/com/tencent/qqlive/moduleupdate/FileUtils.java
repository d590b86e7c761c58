/*
 * Removes files and folders under module storage. deleteDir empties a folder depth first before
 * removing it, and cleanOldVersions uses it to drop stale version folders of one module.
 */
package com.tencent.qqlive.moduleupdate;

import java.io.File;

/**
 * File clean-up for module downloads. deleteFile returns 0 when the file is gone afterwards.
 */
public class FileUtils {
    public static int deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        // A folder, or a file that delete() could not remove, gives 271; a missing path gives 0
        // without touching anything.
        return file.isFile() && file.delete() ? 0 : 271;
    }

    public static void deleteDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // The folder itself is removed last, after its children; the results of the delete() calls
        // are not checked.
        dir.delete();
    }

    /**
     * Deletes the module's other version folders ("module_version") older than maxAgeMs.
     */
    public static void cleanOldVersions(String dir, String module, String keepVersion, long maxAgeMs) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File child : children) {
            String name = child.getName();
            // Example: module "player" with keepVersion "2" keeps "player_2" and removes
            // "player_1" once its last change is more than maxAgeMs ago.
            if (child.isDirectory() && name.startsWith(module + "_") && !name.equals(module + "_" + keepVersion)
                    && now - child.lastModified() > maxAgeMs) {
                deleteDir(child.getPath());
            }
        }
    }
}
