/*
 * Loads a logo bitmap off the UI thread and hands it to a LogoView and an optional callback.
 * doInBackground passes three string params (primary URL, backup URL, logo id) to fetchLogo.
 * fetchLogo checks the in-memory BitmapCache by logo id first. On a miss it reads a disk cache
 * file, which is filled when absent from an offline package copy or from the network.
 * onPostExecute then calls deliverBitmap on the main thread. The errorCode field is state shared
 * across these steps: the copy and download helpers set it on failure, and deliverBitmap reports
 * it and resets it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.DiskCacheUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.BitmapCache;
import com.tencent.qqlive.multimedia.tvkcommon.utils.FileUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Takes string params, reports no progress and yields a Bitmap; as with any AsyncTask, an instance
 * can be executed only once.
 */
public class LogoDownloadTask extends AsyncTask<String, Void, Bitmap> {

    // 加载结果回调
    private LogoCallback listener;

    /**
     * Set from params[1] in fetchLogo and used only as the last download source after the primary
     * URL fails twice.
     */
    private String backupUrl;
    /**
     * Set from params[2]; it is both the memory cache key and the disk cache file name, so a null
     * id skips all loading.
     */
    private String logoId;
    /**
     * Needed only to locate the disk cache directory through DiskCacheUtils.
     */
    private Context context;
    private LogoView view;
    /**
     * 0 means no recorded failure; the helpers store 10001 on copy-close or download errors, and
     * deliverBitmap clears it after reporting.
     */
    private int errorCode = 0;

    /**
     * 构造函数
     *
     * @param context ctx
     * @param listener cb
     * @param view view
     */
    public LogoDownloadTask(Context context, LogoCallback listener, LogoView view) {
        // Nothing is loaded here; work starts when the task is executed with the URL, backup URL
        // and id.
        this.listener = listener;
        this.context = context;
        this.view = view;
    }

    /**
     * 下载 logo 图片
     *
     * @param params 信息
     * @return Bitmap
     */
    protected Bitmap fetchLogo(String... params) {
        // Callers must pass at least three params in this order, otherwise indexing throws on the
        // background thread.
        String url = params[0];
        backupUrl = params[1];
        logoId = params[2];
        Bitmap logo = null;

        // A memory-cache hit returns with no disk or network access; a null logoId leaves logo
        // null, which deliverBitmap reports as an error.
        if (logoId != null && (logo = BitmapCache.getInstance().getBitmap(logoId)) == null) {
            logo = getCachedLogo(url);
        }

        return logo;
    }

    /**
     * logo 图片通过回调回给 view
     *
     * @param logo 图片
     */
    protected void deliverBitmap(Bitmap logo) {
        // Runs on the main thread via onPostExecute, so updating the view is allowed here.
        if (logo != null) {
            view.setImageBitmap(logo);
            view.setBitmap(logo);
            if (listener != null) {
                listener.onLoaded(logo);
            }
        } else if (listener != null) {
            // Reports whatever the background work recorded; a bitmap that fails to decode after
            // no copy or download error reports 0.
            listener.onError(errorCode);
        }
        // Reset so a stale code cannot leak into a later report.
        errorCode = 0;
    }

    /**
     * Implemented by the caller; when a listener is set, exactly one of the two methods runs per
     * delivery.
     */
    public interface LogoCallback {
        void onLoaded(Bitmap logo);

        void onError(int error);
    }

    /**
     * 从缓存中获取
     *
     * @param url logo url
     * @return Bitmap
     */
    private Bitmap getCachedLogo(String url) {
        // copyOfflineLogo and downloadLogo resolve the same path, so all three read and write one
        // file.
        File logoFile = DiskCacheUtils.getCacheFile(context, "logo", logoId);
        // 如果没下载过
        if (logoFile != null && !logoFile.exists()) {
            // 如果离线包存在则从离线包拷贝，否则下载
            boolean isSuccess = copyOfflineLogo();
            // 从主地址下载
            if (!isSuccess) {
                isSuccess = downloadLogo(url, false);
            }
            // 重试一次
            if (!isSuccess) {
                // Second attempt at the primary URL; the true flag only sets doInput and doOutput
                // explicitly, and the timeouts stay the same.
                isSuccess = downloadLogo(url, true);
            }
            // 如果主地址上不来，则从备用地址上下载
            if (!isSuccess) {
                // The result is ignored: the decode below finds out whether it worked, and fails
                // with FileNotFoundException if a failed download deleted the file.
                downloadLogo(backupUrl, false);
            }
        }

        Bitmap bitmap = null;

        // Decoding is tried after every fetch outcome; a null file yields a null bitmap.
        if (logoId != null && logoFile != null) {
            BufferedInputStream bufferedInputStream = null;

            try {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(logoFile.getAbsolutePath()));
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);

                // decodeStream returns null for unreadable data, so only successful decodes are
                // cached in memory under logoId.
                if (bitmap != null) {
                    BitmapCache.getInstance().putBitmap(logoId, bitmap);
                }
            } catch (OutOfMemoryError ex) {
                Logger.printException("MediaplayerMgr", ex);
            } catch (FileNotFoundException ex) {
                Logger.printException("MediaplayerMgr", ex);
            } finally {
                try {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                } catch (Exception exception) {

                }
            }
        }

        return bitmap;
    }

    /**
     * 复制离线包 logo
     *
     * @return boolean
     */
    private boolean copyOfflineLogo() {
        boolean bRet = false;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileInputStream fileInputStream = null;
        // A null or empty offline path means no offline copy, so false is returned and the network
        // download follows.
        if (!TextUtils.isEmpty(TVKTencentDownloadProxy.getOfflineLogoPath(logoId))) {
            try {
                File logoFile = DiskCacheUtils.getCacheFile(context, "logo", logoId);
                fileInputStream = new FileInputStream(TVKTencentDownloadProxy.getOfflineLogoPath(logoId));
                fileOutputStream = new FileOutputStream(logoFile);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // Copies in 8 KB chunks; a 20,000-byte file takes reads of 8192, 8192 and 3616
                // bytes before read returns -1.
                byte[] buf = new byte[8192];
                int nLength = 0;
                while ((nLength = fileInputStream.read(buf)) != -1) {
                    bufferedOutputStream.write(buf, 0, nLength);
                    bufferedOutputStream.flush();
                }
                // 拷贝成功
                bRet = true;
            } catch (OutOfMemoryError e) {
                // 拷贝失败
                e.printStackTrace();
            } catch (Exception e) {

            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    // A close failure is recorded in errorCode but does not change the return
                    // value already computed.
                    errorCode = 10001;
                    Logger.printException("MediaPlayerMgr[TVKLogoDownload.java]", e);
                }
            }
        }
        return bRet;
    }

    /**
     * 下载 logo
     *
     * @param url logo url
     * @param isKeepAlive 是否设置 doInput/doOutput
     * @return boolean
     */
    private boolean downloadLogo(String url, boolean isKeepAlive) {
        boolean bRet = false;

        HttpURLConnection httpURLConnection = null;
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        File logoFile = null;

        try {
            logoFile = DiskCacheUtils.getCacheFile(context, "logo", logoId);
            // If the cache file cannot be prepared, the method returns false without network
            // access and without setting errorCode.
            if (true == FileUtils.prepareFile(logoFile)) {
                URL mURL = new URL(url);
                // The HTTPS branch is taken when the URL scheme is https.
                if ("https".equalsIgnoreCase(mURL.getProtocol())) {
                    httpsURLConnection = (HttpsURLConnection) mURL.openConnection();
                    // Host names are checked with the Apache library's browser-compatible verifier
                    // rather than the platform default.
                    httpsURLConnection.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    // Connecting is capped at 5 seconds and each read at 15 seconds, so a stalled
                    // server ends the attempt with a timeout IOException.
                    httpsURLConnection.setConnectTimeout(5000);
                    httpsURLConnection.setReadTimeout(15000);
                    if (isKeepAlive) {
                        httpsURLConnection.setDoInput(true);
                        httpsURLConnection.setDoOutput(false);
                    }
                    inputStream = httpsURLConnection.getInputStream();
                } else {
                    httpURLConnection = (HttpURLConnection) mURL.openConnection();
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setReadTimeout(15000);
                    if (isKeepAlive) {
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(false);
                    }
                    inputStream = httpURLConnection.getInputStream();
                }

                bufferedInputStream = new BufferedInputStream(inputStream);
                fileOutputStream = new FileOutputStream(logoFile);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                byte[] buf = new byte[8192];
                int nLength = 0;
                // Same chunked copy as the offline path, flushing each chunk to the file as it
                // arrives.
                while ((nLength = bufferedInputStream.read(buf)) != -1) {
                    bufferedOutputStream.write(buf, 0, nLength);
                    bufferedOutputStream.flush();
                }
                // 下载成功
                bRet = true;
            }
        } catch (IOException e) {
            try {
                if (logoFile != null) {
                    // Deleting the partial file stops the next exists check in getCachedLogo from
                    // treating a truncated download as cached.
                    logoFile.delete();
                }
            } catch (Exception innerE) {
            }
            // 下载失败
            Logger.printException("MediaPlayerMgr[TVKLogoDownload.java]", e);
            errorCode = 10001;
        } catch (OutOfMemoryError e) {
            try {
                if (logoFile != null) {
                    logoFile.delete();
                }
            } catch (Exception innerE) {
            }
            // 下载失败
            e.printStackTrace();
            errorCode = 10001;
        } catch (Exception e) {
            try {
                if (logoFile != null) {
                    logoFile.delete();
                }
            } catch (Exception innerE) {
            }
            // 下载失败
            Logger.printException("MediaPlayerMgr[TVKLogoDownload.java]", e);
            errorCode = 10001;
        } finally {
            // Closes the streams, then disconnects whichever connection was opened; only one of
            // the two connection fields is non-null.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            } catch (IOException e) {
                Logger.printException("MediaPlayerMgr[TVKLogoDownload.java]", e);
                // A close failure sets errorCode even when the download itself succeeded and bRet
                // is true.
                errorCode = 10001;
            }
        }

        return bRet;
    }

    @Override
    protected void onPostExecute(Bitmap logo) {
        // Runs on the main thread after doInBackground returns.
        deliverBitmap(logo);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Runs on a worker thread, so disk and network work here does not block the UI.
        return fetchLogo(params);
    }
}
