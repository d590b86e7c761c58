/*
 * Static file helpers that write a byte array to a path (replacing any existing file), read a file
 * into a caller's ByteArrayOutputStream, delete files, check whether a path exists and when it was
 * last modified, and pick a root directory. getFileRootPath calls isSDCardExist, which runs
 * checkSDCardState only until one check finishes and then keeps the mount state in two static
 * flags; calling checkSDCardState again refreshes it. I/O errors are printed or logged, never
 * thrown, so callers get a boolean or a fallback path.
 */
package com.tencent.qqlive.plugin.common;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppContext;

public class FileUtil {
    public static final String TAG = "FileUtil";
    /**
     * Cached result of the last mount check; it holds a real value only while isInited is true.
     */
    private static boolean isSdcardExist = false;
    /**
     * Set false at the start of a check and true only when the check finishes, so an exception
     * leaves it false and the next isSDCardExist call checks again.
     */
    private static boolean isInited = false;

    public static boolean write2File(byte[] btData, String path) {
        boolean bRet = false;
        // Null data returns false before any existing file at the path is touched.
        if (btData == null) {
            return bRet;
        }
        File file = new File(path);
        // The existing file is deleted first, but deleteFile removes only regular files; a
        // directory at the path makes opening the stream throw, which is caught and gives false.
        if (file.exists()) {
            deleteFile(path);
        }
        FileOutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(btData);
            // Reached only after the whole array is written; a failure while closing does not
            // change the result.
            bRet = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bRet;
    }

    public static boolean deleteFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        // Short-circuits, so a missing path or a directory gives false without trying to delete.
        return file.exists() && file.isFile() && file.delete();
    }

    public static long readLastModifyTime(String filePath) {
        File file = new File(filePath);
        // File.lastModified returns 0 for a missing file or on an I/O error.
        return file.lastModified();
    }

    public static boolean exists(String filePath) {
        return (new File(filePath)).exists();
    }

    public static boolean readFile(String filePath, ByteArrayOutputStream outputStream) {
        File file = new File(filePath);
        // The stream is appended to, never reset, and a null stream or a missing file gives false.
        if (null != outputStream && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                int read;
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                while (-1 != (read = fis.read(buffer))) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // True whenever the stream holds any bytes, including bytes it held before the call or
            // a partial read cut short by an exception; an empty file into an empty stream gives
            // false.
            return outputStream.size() > 0;
        }
        return false;
    }

    public static String getFileRootPath() {
        String rootPath;
        if (isSDCardExist()) {
            try {
                // The app's external files directory; a failed lookup, such as a null directory,
                // falls back to the public external storage root. Every path returned ends with a
                // separator.
                rootPath = AppContext.getApplication().getExternalFilesDir("").getAbsolutePath() + File.separator;
            } catch (Exception e) {
                VMTPlayerLogger.e(TAG, e.getLocalizedMessage());
                rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
            }
        } else {
            try {
                // The app's internal cache directory, falling back to the system data directory if
                // the lookup throws.
                rootPath = AppContext.getApplication().getCacheDir().getAbsolutePath() + File.separator;
            } catch (Exception e) {
                VMTPlayerLogger.e(TAG, e.getLocalizedMessage());
                rootPath = Environment.getDataDirectory().getPath() + File.separator;
            }
        }
        return rootPath;
    }

    public static void checkSDCardState() {
        try {
            isInited = false;
            // Logs the value cached by the previous check, not the new one.
            VMTPlayerLogger.i(TAG, "checkSDCardState = " + isSdcardExist);
            String storageState = Environment.getExternalStorageState();
            // Only a fully mounted state counts, so read-only external storage is treated as
            // absent.
            boolean tempStorageState = Environment.MEDIA_MOUNTED.equals(storageState);
            if (tempStorageState) {
                isSdcardExist = true;
            } else {
                isSdcardExist = false;
            }
            isInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSDCardExist() {
        // Checks only when no earlier check has finished.
        if (!isInited) {
            checkSDCardState();
        }
        VMTPlayerLogger.i(TAG, "isSdcardExist = " + isSdcardExist);
        return isSdcardExist;
    }
}
