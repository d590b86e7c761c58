/*
 * Builds storage paths for saved pictures, writes bitmaps there as JPEG, and registers saved files
 * with the media gallery. getPathBySuffix picks the directory: the app's external files dir on Q
 * and later, the public external root before Q, or the internal files dir when no SD card is used.
 * It creates the directory along the way. After saveBitmapFile writes a file, notifyFileAdd
 * registers it. Before Q it broadcasts a media scan. On Q and later it runs on a background
 * executor, inserts the file into MediaStore by extension, then runs a scan that can show a toast.
 */
package com.tencent.qqlive.plugin.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.utils.AndroidUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppContext;
import app.util.BackgroundExecutor;

public class FilePathStorageUtil {

    private static final String TAG = "FilePathStorageUtil";
    public static final String PFEFIX_PATH = "tencent"+ File.separator +"TencentVideo";
    /**
     * 创建封面文件的存储路径
     * @return
     */
    public static String createPublicCoverPath(String url) {
        File file = null;
        // The directory is created here as well, so the returned path can be written to right
        // away.
        String filepress = getSavePicFileDir();
        if (!TextUtils.isEmpty(filepress)) {
            file = new File(filepress);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // The url is inserted as is: "abc" gives "<dir>/cover_abc.jpg". If the directory is empty,
        // the path starts at the separator.
        return filepress + File.separator + "cover_"+url + ".jpg";
    }


    /**
     * 创建全局弹幕分享使用的弹幕图片文件存储路径
     * @return
     */
    public static String createGlobalDMShareImagePath(String url) {
        File file = null;
        String filepress = getSavePicFileDir();
        if (!TextUtils.isEmpty(filepress)) {
            file = new File(filepress);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // Built the same way as the cover path, with the "global_dm_" prefix.
        return filepress + File.separator + "global_dm_"+url + ".jpg";
    }

    /**
     * @return 取得保存图片的目录
     */
    public static String getSavePicFileDir() {
        /**
         * 路径为：tencent/TencentVideo/SavePic/
         */
        return getPathBySuffix(PFEFIX_PATH + File.separator + "SavePic" + File.separator, "TencentVideo" + File.separator, true);
    }


    public static String getPathBySuffix(String suffix, String dir, boolean sdcard) {

        // Every branch below gives path a non-null value, so the directory-creation block always
        // runs.
        String path = null;
        if (sdcard && FileUtil.isSDCardExist()) {
            // Default path; it stays in use before Q if the call to getExternalStorageDirectory
            // throws.
            path = "/storage/sdcard0/" + suffix;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // On Q and later, the app's own external files directory is used instead of the
                // public storage root.
                path = AppContext.getApplication().getExternalFilesDir(null) + File.separator + suffix;
            }else {
                try {
                    path = Environment.getExternalStorageDirectory() + File.separator + suffix;
                } catch (Throwable e) {
                    VMTPlayerLogger.e(TAG, e.getMessage());
                }
            }
        } else {
            // Used when sdcard is false or no SD card is found.
            path = AppContext.getApplication().getFilesDir().getAbsolutePath() + File.separator + suffix  ;
        }
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                // The path is returned whether or not mkdirs succeeds. File normalisation drops
                // the trailing separator, for example ".../tencent/TencentVideo/SavePic".
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }

        return "";
    }


    public static boolean saveBitmapFile(Bitmap bitmap, String fileName, int quality, Context context) {
        // Passing addRATPath as true means a successful save also registers the file with the
        // gallery.
        return saveBitmapFile(bitmap, fileName, quality, true, context);
    }

    /**
     * @param bitmap 需要保存的bitmap
     * @param fileName 保存的文件路径
     * @param quality 图片质量 0~100
     * @param context 上下文
     * @return true:保存成功; false:保存失败
     */
    public static boolean saveBitmapFile(Bitmap bitmap, String fileName, int quality, boolean addRATPath, Context context) {
        // A null bitmap returns false without touching the file system.
        boolean bRet = false;
        if (null != bitmap) {
            // Only the upper bound is clamped. A negative quality makes compress throw; the
            // generic catch then deletes the file and false is returned.
            if(quality > 100) {
                quality = 100;
            }
            File file = new File(fileName);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                // The stream is closed before notifyFileAdd so that the file is complete when it
                // is scanned. Nulling bos stops the finally block from closing it again.
                bos.close();
                bos = null;
                if (addRATPath) {
                    notifyFileAdd(fileName, null, context);
                }
                // On Q and later the gallery work is still queued at this point, so true only
                // means the file was written.
                bRet = true;
            } catch (FileNotFoundException e) {
                // No delete here, because the file could not be opened for writing, for example
                // when its directory is missing.
                VMTPlayerLogger.e(TAG, e.getMessage());
            }catch (Exception ex) {
                // Deletes the partly written file after any other failure.
                file.delete();
                VMTPlayerLogger.e(TAG, ex.getMessage());
            } finally {
                if(null != bos){
                    try {
                        bos.close();
                    } catch (IOException e) {
                        VMTPlayerLogger.e(TAG, e.getMessage());
                    }
                }
            }
        }

        return bRet;
    }


    /**
     * 保存到相册
     *
     * @param fileName
     */
    public static void notifyFileAdd(String fileName, final String tips, Context context) {
        // Before Q, a scan broadcast for the file URI registers it; tips and context are not used
        // on this path, so no toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(fileName);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                AppContext.getApplication().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 后台存到相册
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Insertion runs before the scan; an exception from insertMedia skips both
                        // the scan and the toast.
                        insertMedia(fileName);
                        scanFile(fileName, tips, context);
                    } catch (Exception e) {
                        VMTPlayerLogger.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 媒体扫描
     * @param fileName
     * @param tips
     */
    private static void scanFile(String fileName, final String tips, final Context context){
        // Once the scan completes, a toast with tips is shown through the given context, but only
        // if tips is not empty.
        MediaScannerConnection.scanFile(AppContext.getApplication(), new String[]{fileName}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if(!AndroidUtils.isStringEmpty(tips)) {
                            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private static void insertMedia(String path) throws FileNotFoundException {
        // An empty path returns before any file is opened.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = AppContext.getApplication();
        ContentResolver contentResolver = context.getContentResolver();
        File file = new File(path);
        String displayName = file.getName();
        // The stream is opened before the extension check; a missing file throws
        // FileNotFoundException to the caller, which catches it in notifyFileAdd.
        FileInputStream fileReadStream = new FileInputStream(file);
        // Extension matching is case-sensitive, so ".JPG" falls through to the last branch. Images
        // are inserted by path, so the stream is only closed.
        if (displayName.endsWith(".jpg") || displayName.endsWith(".webp") || displayName.endsWith(".png")) {
            try {
                MediaStore.Images.Media.insertImage(
                        contentResolver, path, displayName, null);
            } finally {
                closeQuietly(fileReadStream);
            }
        } else if (displayName.endsWith(".gif")) {
            // GIF and MP4 hand the stream to a writer, which copies it into a new MediaStore entry
            // and closes it in write2File.
            writeGif(context, fileReadStream, null, displayName);
        } else if (displayName.endsWith(".mp4")) {
            writeMp4(context, fileReadStream, null, displayName);
        } else {
            // For other extensions nothing is inserted; the stream is simply closed.
            closeQuietly(fileReadStream);
        }
    }

    /**
     * Logs and swallows close errors, so cleanup in finally blocks never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                VMTPlayerLogger.e(TAG, e.getMessage());
            }
        }
    }

    private static void writeMp4(Context context, FileInputStream fileReadStream, Uri gifUri, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // DATE_TAKEN is set only on Q and later.
            values.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
        }
        Uri mp4Uri;
        // With external storage mounted, the entry goes to the external volume, under Movies on Q
        // and later; otherwise it goes to the internal volume.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            }
            mp4Uri = context.getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        } else {
            mp4Uri = context.getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_INTERNAL), values);
        }
        // If the insert returned null, write2File writes nothing.
        write2File(context, mp4Uri, fileReadStream);
    }


    private static void writeGif(Context context, FileInputStream fileReadStream, Uri gifUri, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
        }
        Uri gifUriTemp;
        // Same volume choice as writeMp4, with Pictures as the relative path on Q and later.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            gifUriTemp = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        } else {
            gifUriTemp = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_INTERNAL), values);
        }
        write2File(context, gifUriTemp, fileReadStream);
    }

    public static void write2File(Context context, Uri saveUri, InputStream inputStream) {
        // A null Uri or stream makes this a no-op; the given stream is not closed then.
        if (null != saveUri && null != inputStream) {
            OutputStream os = null;
            try {

                os = context.getContentResolver().openOutputStream(saveUri);
                int len;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 and flushes after each chunk; a
                // 2500-byte file takes reads of 1024, 1024 and 452 bytes.
                do {
                    len = inputStream.read(buffer);
                    if (len != -1) {
                        os.write(buffer, 0, len);
                        os.flush();
                    }
                } while (len != -1);
                inputStream.close();
                os.close();

            } catch (Exception e) {
                // Failures are only logged; callers get no signal that the copy failed.
                VMTPlayerLogger.e(TAG, e.getLocalizedMessage());
            } finally {
                // Both streams are closed again here, so they are released even after an exception
                // partway through the copy.
                closeQuietly(inputStream);
                closeQuietly(os);
            }
        }
    }




}
