/*
 * Builds file paths for screenshot images, checks whether a path lies under the external storage
 * root, and passes bitmap saving and gallery refresh on to FilePathStorageUtil. Below Android Q it
 * can also copy an existing screenshot to a new file on external storage. That copy runs on a
 * background task, which calls createShotPicStoragePath for the target, then copyFile, which runs
 * its checks and then doCopyFile. After the copy it notifies the gallery. Each generated file name
 * joins the wall-clock milliseconds and System.nanoTime, so repeated calls give different names.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.plugin.common.FilePathStorageUtil;
import com.tencent.qqlive.plugin.common.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.util.BackgroundExecutor;

public class QMTScreenShotStorageUtil {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String CUT_TAG = "[Doki][CutPublish][ExternalStorageUtil]";

    /**
     * Relative prefix ending in a separator, either resolved through getPathBySuffix or appended
     * to the external storage root in createShotPicStoragePath.
     */
    public static final String CUT_PIC_PREFIX_PATH = FilePathStorageUtil.PFEFIX_PATH + File.separator + "CutPic" + File.separator;
    //截图保存的子目录名
    public static final String CUT_PIC_DIR = "cut";

    /**
     * 图片保存到二级目录photo
     */
    public static final String PHOTO_INTERNAL_SUFFIX = "photo" + File.separator;

    public static final long ONE_KB = 1024;
    public static final long ONE_MB = ONE_KB * ONE_KB;
    /**
     * Cap on each transferFrom call in doCopyFile: a 70 MB file is moved in three calls of 30, 30
     * and 10 MB.
     */
    private static final long FILE_COPY_BUFFER_SIZE = ONE_MB * 30;


    private static String getSaveShotPicPath() {
        // The manager's save-to-album flag is passed straight through as the needCreate argument.
        return getSaveShotPicPath(QMTScreenShotManager.isSavePhotoToAlbum());
    }

    /**
     * @param needCreate 是否是需要保存到系统相册下的目录
     */
    public static String getSaveShotPicPath(boolean needCreate) {
        return FilePathStorageUtil.getPathBySuffix(CUT_PIC_PREFIX_PATH, PHOTO_INTERNAL_SUFFIX, needCreate);
    }

    /**
     * A null or empty dir falls back to getSaveShotPicPath(); for dir "/x" the result is
     * "/x/cut/<currentTimeMillis>_<nanoTime>.jpg", with the cut folder created first if missing.
     */
    public static String createShotPicPath(String dir) {
        if (TextUtils.isEmpty(dir)){
            dir = getSaveShotPicPath();
        }

        // 创建文件夹
        String cutDir = dir + File.separator + CUT_PIC_DIR + File.separator;
        if (!TextUtils.isEmpty(cutDir)){
            //父目录不存在创建
            File cutFile = new File(cutDir);
            if (!cutFile.exists()){
                cutFile.mkdirs();
            }
        }

        // Joining both clocks keeps two calls in the same millisecond from producing the same
        // name.
        return cutDir + System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg";
    }

    /**
     * 校验截屏分享保存图片的路径是否用外部存储
     */
    public static boolean checkCutPicPathUseExternalStorage(String saveCutPicPath) {
        if (TextUtils.isEmpty(saveCutPicPath)) {
            return false;
        }
        // No SD card means the path cannot be on external storage, so false is returned before the
        // root is read.
        if (!FileUtil.isSDCardExist()) {
            return false;
        }
        String externalStoragePath = null;
        try {
            if (Environment.getExternalStorageDirectory() != null) {
                // The root is re-read here; any exception while reading it is caught below and
                // leads to a false result.
                externalStoragePath = Environment.getExternalStorageDirectory() + File.separator + FilePathStorageUtil.PFEFIX_PATH;
            }
        } catch (Exception e) {
            externalStoragePath = null;
        }
        if (TextUtils.isEmpty(externalStoragePath)) {
            return false;
        }
        // Plain string prefix test: with root "/storage/emulated/0", the path must begin with that
        // root, a separator and PFEFIX_PATH.
        return saveCutPicPath.startsWith(externalStoragePath);
    }

    public static boolean saveBitmapFile(Bitmap bm, String fileName, int quality, Context context) {
        // Always passes false as the fourth argument of the shared helper.
        return FilePathStorageUtil.saveBitmapFile(bm, fileName, quality, false, context);
    }

    /**
     * 用来刷新系统图库，正常相册会有刚刚生产的图片
     *
     * @param filePath 存在的文件路径
     */
    public static void notifyFileAdd(String filePath, Context context) {
        // Same as the three-argument form with a null name.
        notifyFileAdd(filePath, null, context);
    }

    /**
     * 用来刷新系统图库，正常相册会有刚刚生产的图片
     *
     * @param filePath 存在的文件路径
     */
    public static void notifyFileAdd(String filePath, String nameString, Context context) {
        FilePathStorageUtil.notifyFileAdd(filePath, nameString, context);
    }



    /**
     * copy文件到手机相册
     */
    public static void copyFileToAlbum(String saveFromFilePath, int width, int height, Context context) {

        // 高版本不支持直接复制到系统相册
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // On Android Q (API 29) and later the method returns at once: nothing is copied and no
            // gallery notification is sent.
            return;
        }
        // The copy runs on the background executor, so this method returns before the file exists;
        // copy failures are only logged, never reported to the caller.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh, time-based target under the external root is made for each copy;
                    // null here means no external directory was available.
                    String shotPicPath = createShotPicStoragePath();
                    if (TextUtils.isEmpty(shotPicPath)) {
                        VMTPlayerLogger.i(CUT_TAG, "[copyFileToAlbum]: cop fail"
                                + " saveFromFilePath=" + saveFromFilePath
                                + "  shotPicPath=" + shotPicPath);
                        return;
                    }
                    //先拷贝文件
                    QMTScreenShotStorageUtil.copyFile(new File(saveFromFilePath), new File(shotPicPath));
                    //刷新相册，出现刚刚存储的图片
                    notifyFileAdd(shotPicPath, context);
                    // Reached only after both the copy and the gallery notification returned
                    // without an IOException.
                    VMTPlayerLogger.i(CUT_TAG, "[copyFileToAlbum]:copy and nitify，"
                            + " saveFromFilePath=" + saveFromFilePath
                            + "  shotPicPath=" + shotPicPath);
                } catch (IOException e) {
                    VMTPlayerLogger.e(CUT_TAG, "[copyFileToAlbum]:cop error，"
                            + " IOException=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @return 外部存储根目录 + CUT_PIC_PREFIX_PATH + cut/ 下的图片路径
     * 文件名称：System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg"
     */
    public static String createShotPicStoragePath() {
        // Unlike createShotPicPath, this always builds on the external storage root and returns
        // null when that root is unavailable.
        File file = Environment.getExternalStorageDirectory();
        if (file == null) {
            VMTPlayerLogger.i(CUT_TAG, "[createShotPicStoragePath]:getExternalStorageDirectory is null");
            return null;
        }
        // CUT_PIC_PREFIX_PATH already ends in a separator, so one more is added before the cut
        // folder.
        String cutDir = file.getAbsolutePath() + File.separator + CUT_PIC_PREFIX_PATH + File.separator + CUT_PIC_DIR + File.separator;
        if (!TextUtils.isEmpty(cutDir)) {
            //父目录不存在创建
            File cutFile = new File(cutDir);
            if (!cutFile.exists()) {
                cutFile.mkdirs();
            }
        }
        return cutDir + System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg";
    }

    /**
     * Checks run in order: null or missing source, directory source, source and target with the
     * same canonical path, a target parent that can't be created, and a read-only existing target.
     * Only then are bytes copied.
     */
    private static void copyFile(File srcFile, File destFile) throws IOException {
        checkFileRequirements(srcFile, destFile);
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        } else if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile + "' are the same");
        } else {
            File parentFile = destFile.getParentFile();
            // mkdirs returns false when the folder already exists, so the isDirectory test tells
            // an existing folder apart from a failed create.
            if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IOException("Destination '" + parentFile + "' directory cannot be created");
            } else if (destFile.exists() && !destFile.canWrite()) {
                throw new IOException("Destination '" + destFile + "' exists but is read-only");
            } else {
                doCopyFile(srcFile, destFile);
            }
        }
    }

    /**
     * Null arguments raise NullPointerException, while a source that doesn't exist raises
     * FileNotFoundException.
     */
    private static void checkFileRequirements(File src, File dest) throws FileNotFoundException {
        if (src == null) {
            throw new NullPointerException("Source must not be null");
        } else if (dest == null) {
            throw new NullPointerException("Destination must not be null");
        } else if (!src.exists()) {
            throw new FileNotFoundException("Source '" + src + "' does not exist");
        }
    }

    /**
     * Copies the file by channel transfer in chunks of up to FILE_COPY_BUFFER_SIZE, then checks
     * the target's length against the source's.
     */
    private static void doCopyFile(File srcFile, File destFile) throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        } else {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel input = null;
            FileChannel output = null;

            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(destFile);
                input = fis.getChannel();
                output = fos.getChannel();
                // The size is read once, so bytes added to the source during the copy are not
                // copied.
                long size = input.size();

                for (long pos = 0L; pos < size; ) {
                    long remain = size - pos;
                    long count = remain > FILE_COPY_BUFFER_SIZE ? FILE_COPY_BUFFER_SIZE : remain;
                    // transferFrom may move fewer bytes than asked, so pos advances by the real
                    // count; a zero count ends the loop instead of looping forever.
                    long bytesCopied = output.transferFrom(input, pos, count);
                    if (bytesCopied == 0L) {
                        break;
                    }

                    pos += bytesCopied;
                }
            } finally {
                // Runs whether or not the copy threw, closing each channel before its stream and
                // ignoring close errors.
                closeQuietly(output, fos, input, fis);
            }

            long srcLen = srcFile.length();
            long dstLen = destFile.length();
            // A short copy, such as one ended early by a zero-byte transfer, is caught here
            // because the lengths differ.
            if (srcLen != dstLen) {
                throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "' Expected length: " + srcLen + " Actual: " + dstLen);
            } else {
                // Gives the copy the source's modification time; the boolean result is not
                // checked.
                destFile.setLastModified(srcFile.lastModified());
            }
        }
    }

    private static void closeQuietly(Closeable... closeables) {
        // A null array is ignored, and each element is closed in turn through the single-argument
        // overload.
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }

    }

    private static void closeQuietly(Closeable closeable) {
        try {
            // Null entries are skipped and any IOException from close is swallowed.
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }
}
