/*
 * Keeps downloaded images as files in an ad_cache folder under the app's private files directory,
 * each named by the MD5 of its URL with a .pic suffix. getBitmapValidated first tries the cached
 * file, downloads over HTTP when the file is absent, optionally checks its MD5 against an expected
 * value, and decodes it with AdUtils.decodeBitmapFile. A failed check deletes the file, so the
 * next request downloads it again. trimCache removes files older than seven days, then deletes the
 * oldest files while the cache exceeds 10 MB or free space on the data partition is under 10 MB.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCacheManager {
    public static final String CHARACTER_DIVIDER = File.separator;
    /**
     * Computed once a context exists; null until then.
     */
    private static String cacheDirPath = null;

    /**
     * Returns null when the cache directory cannot be resolved. The directory path already ends
     * with the separator, so the file name is appended directly.
     */
    public static String getCachePath(String imgUrl) {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        StringBuilder imgFile = new StringBuilder(cacheDir)
                .append(AdUtils.md5(imgUrl))
                .append(".pic");
        return imgFile.toString();
    }

    /**
     * Builds filesDir/ad_cache/ with a trailing separator but does not create the folder;
     * getBitmapValidated does that before downloading.
     */
    public static String getCacheDir() {
        if (cacheDirPath == null) {
            Context context = AdUtils.appContext;
            if (context == null) {
                return null;
            }
            StringBuilder adCacheDir = new StringBuilder(AdUtils.appContext
                    .getFilesDir().getAbsolutePath()).append(
                    CHARACTER_DIVIDER).append("ad_cache")
                    .append(CHARACTER_DIVIDER);
            cacheDirPath = adCacheDir.toString();
        }
        return cacheDirPath;
    }

    /**
     * 如果文件修改时间在7天前，进行删除操作
     * 如果缓存目录大小大于10M，进行清理操作
     * 按照文件修改时间从前到后删除
     */
    public static void trimCache() {
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return;
        }

        File dir = new File(cacheDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            long currentTime = System.currentTimeMillis();
            if (files != null) {
                for (File f : files) {
                    if (f != null) {
                        // 如果图片文件存在时间大于7天则进行删除
                        if (currentTime - f.lastModified() > 7 * 24 * 3600 * 1000L) {
                            f.delete();
                        }
                    }
                }
            }
            // Free space is measured for the whole data partition, not the cache folder alone.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availableSize = availableBlocks * blockSize;
            long cacheSize = getCacheSize();
            SLog.d("ImageCache", "availableSize: " + availableSize + " cacheSize: " + cacheSize);
            // The second phase runs when the cache is over 10 MB or free space is under 10 MB. It
            // lists the files again after the age deletions and sorts them oldest first.
            if (cacheSize > 10 * 1024 * 1024 || availableSize < 10 * 1024 * 1024) {
                files = null;
                cacheDir = getCacheDir();
                if (cacheDir == null) {
                    files = null;
                } else {
                    File f = new File(cacheDir);
                    if (f.exists()) {
                        files = f.listFiles();
                        if (files != null) {
                            Arrays.sort(files, new Comparator<Object>() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                                        return 1;
                                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                        }
                    }
                }
                if (files == null) {
                    return;
                }
                // Deletes oldest first and subtracts each size before checking. For example, a 12
                // MB cache whose oldest file is 3 MB drops to 9 MB and returns, if free space is
                // enough. availableSize is not measured again inside the loop, so low free space
                // alone keeps the loop going through every listed file.
                for (File f : files) {
                    if (f != null) {
                        SLog.d("ImageCache", "file deleted: " + f.getName());
                        cacheSize -= f.length();
                        f.delete();
                    }
                    if (cacheSize > 10 * 1024 * 1024 || availableSize < 10 * 1024 * 1024) {
                        continue;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sums only the direct children of the cache folder; 0 if the folder is missing.
     */
    private static long getCacheSize() {
        long cacheSize = 0;
        String cacheDir = getCacheDir();
        if (cacheDir == null) {
            return 0;
        }
        File dir = new File(cacheDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    cacheSize += f.length();
                }
            }
        }

        return cacheSize;
    }

    public static Bitmap getBitmap(String url) {
        return getBitmapValidated(url, null);
    }

    /**
     * With md5 null, the cached file is decoded as it is. Otherwise a mismatch deletes the file
     * inside validateImage, and the method falls through to a fresh download.
     */
    public static Bitmap getBitmapValidated(String url, String md5) {
        Bitmap bitmap = null;
        String imgFile = getCachePath(url);
        if (imgFile != null) {
            // 无需进行MD5检查或者MD5检查成功，返回图片对象；否则进行重新下载，再次验证
            if (md5 == null || validateImage(imgFile, md5)) {
                bitmap = AdUtils.decodeBitmapFile(imgFile);
            }
        }

        if (bitmap == null) {
            String imgUrl = url;
            String cacheDir = getCacheDir();
            if (cacheDir != null) {
                File dir = new File(cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                imgFile = getCachePath(imgUrl);
                if (imgFile != null) {
                    File f = new File(imgFile);
                    // Downloads only when no file exists at the path. After a failed validation
                    // the file has been deleted, so this branch runs.
                    if (!f.exists()) {
                        InputStream is = null;
                        HttpClient client = new DefaultHttpClient();
                        try {
                            HttpGet get = new HttpGet(imgUrl);
                            HttpResponse response = client.execute(get);
                            // Only HTTP 200 yields a body stream; any other status leaves is null,
                            // and nothing is written.
                            if (response.getStatusLine().getStatusCode() == 200) {
                                is = response.getEntity().getContent();
                            }
                        } catch (Exception e) {
                            SLog.e(e.getMessage());
                        }

                        if (is != null) {
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(f);
                                byte[] buffer = new byte[1024 * 16];
                                int len = 0;
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                                fos.flush();
                                fos.close();
                                is.close();
                                SLog.d("ImageCache", "saveInputStreamToFile for image: " + imgUrl);
                            } catch (Exception e) {
                                SLog.e(e.getMessage());
                                AdUtils.closeQuietly(fos);
                                AdUtils.closeQuietly(is);
                                // Removes a partly written file, so a truncated image is not
                                // treated as cached.
                                if (f != null) {
                                    f.delete();
                                }
                            }
                        }
                        client.getConnectionManager().shutdown();
                    }
                }
            }

            // 无需进行MD5检查或者MD5检查成功，返回图片对象；否则返回null
            if (md5 == null || validateImage(imgFile, md5)) {
                bitmap = AdUtils.decodeBitmapFile(imgFile);
            }
        }

        return bitmap;
    }

    /**
     * Any mismatch deletes the file, including an unreadable file or a null md5. The comparison
     * ignores case, so an upper-case expected hash matches the lower-case hex from bytesToHex.
     */
    public static boolean validateImage(String imgFile, String md5) {
        if (imgFile == null) {
            return false;
        }

        File f = new File(imgFile);
        String imgMd5 = computeFileMd5(f);
        if (md5 != null && imgMd5 != null && md5.equalsIgnoreCase(imgMd5)) {
            SLog.d("ImageCache", "validate image succeed for img: " + imgFile);
            return true;
        } else {
            f.delete();
            SLog.d("ImageCache", "validate image failed for img: " + imgFile);
            return false;
        }
    }

    /**
     * Feeds the file through MD5 in 1 KB chunks. Returns null for a directory or missing path, and
     * on any read failure.
     */
    public static String computeFileMd5(File f) {
        if (!f.isFile()) {
            return null;
        }
        String hexMd5 = null;
        MessageDigest digest = null;
        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();
        } catch (Exception e) {
            SLog.e(e.getMessage());
            AdUtils.closeQuietly(fis);
            return null;
        }
        byte[] md5bytes = digest.digest();
        hexMd5 = bytesToHex(md5bytes, "");

        return hexMd5;
    }

    /**
     * Writes two lower-case hex digits per byte and pads values below 0x10 with a zero: bytes
     * {0x0a, 0xff} with separator "" give "0aff". The separator also follows the last byte.
     */
    public static String bytesToHex(byte[] bytes, String separator) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            if ((b & 0xff) < 0x10) {
                result.append("0").append(Integer.toHexString(b & 0xff)).append(
                        separator);
            } else {
                result.append(Integer.toHexString(b & 0xff)).append(separator);
            }
        }
        return result.toString();
    }
}
