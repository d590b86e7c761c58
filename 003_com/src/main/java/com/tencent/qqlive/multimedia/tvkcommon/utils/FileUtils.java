package com.tencent.qqlive.multimedia.tvkcommon.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** Makes the parent folders and an empty file if none is there; true when the file exists after. */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
