/*
 * Intercepts WebView resource requests, serving matched scripts from a verified file cache and one
 * import script from a subclass. Each request URL is tested against a map of regex patterns. On a
 * match, the pattern's replacement URL is served from a file under the app's external files
 * directory if the file's md5 equals the md5 in that URL's query, and otherwise is downloaded,
 * cached and served. A URL ending with the bridge's import key instead gets the stream the
 * subclass returns from getImportJsStream. Any other request falls through to the default
 * WebViewClient handling, and the cache directory path is computed lazily and shared statically by
 * all instances.
 */
package com.tencent.ads.mraid2;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.ImageCacheManager;
import com.tencent.ads.utility.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class H5ResourceClient extends WebViewClient {
    private static final String TAG = "MraidAdView";

    /**
     * Is the bridge's injected name plus ".js", or empty when no bridge is given; empty turns off
     * the import-key branch in shouldInterceptRequest.
     */
    private String importKey;

    /**
     * Maps a regex to the replacement URL to serve; when null or empty, the whole cache path is
     * skipped.
     */
    private HashMap<String, String> h5Resources = null;
    private static String cacheDir = null;
    /**
     * Maps a file type to a MIME type; a URL with neither suffix gives a null type and so a null
     * MIME type.
     */
    private static Map<String, String> cacheFileMime = new HashMap<String, String>();

    private static final String CHARACTER_DIVIDER = File.separator;
    private static final String CACHE_JS_DIR = "js_cache" + CHARACTER_DIVIDER;
    private static final String CACHE_CSS_DIR = "css_cache" + CHARACTER_DIVIDER;

    private static final String CACHE_JS_SUFFIX = ".js";
    private static final String CACHE_CSS_SUFFIX = ".css";

    public static final String JS_MIME_TYPE = "application/x-javascript";
    public static final String CSS_MIME_TYPE = "text/css";
    public static final String JS_FILE = "js";
    public static final String CSS_FILE = "css";

    private static final String JS_FILE_NAME = ".js";
    private static final String CSS_FILE_NAME = ".css";

    static {
        cacheFileMime.put(JS_FILE, JS_MIME_TYPE);
        cacheFileMime.put(CSS_FILE, CSS_MIME_TYPE);
    }


    public H5ResourceClient(MraidJsBridge bridge) {
        this.importKey = null != bridge ? bridge.getImportKey() : "";
    }

    public void setH5Resources(HashMap<String, String> h5Resources) {
        this.h5Resources = h5Resources;
    }


    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse res = null;
        if (null != h5Resources && h5Resources.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = h5Resources.entrySet().iterator();
            String fileType = null;
            // This is a plain substring test and ".js" is checked first, so "/data.json" counts as
            // a js file because ".js" occurs inside ".json".
            if (url.indexOf(JS_FILE_NAME) > -1) {
                fileType = JS_FILE;
            } else if (url.indexOf(CSS_FILE_NAME) > -1) {
                fileType = CSS_FILE;
            }
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Each pattern is compiled anew for every request, and find() matches anywhere in
                // the URL; HashMap order decides which of several matching patterns is tried
                // first.
                Pattern p = Pattern.compile(entry.getKey());
                boolean matched = p.matcher(url).find();
                if (matched) {
                    String replaceUrl = entry.getValue();
                    // Is null when the replacement URL carries no md5 parameter; the comparison
                    // below then fails, so an existing cache file is always deleted and downloaded
                    // again.
                    String md5 = getMd5FromUrl(replaceUrl);
                    SLog.i(TAG, "h5 resource regex matched: " + entry.getKey() + " with url: " + replaceUrl);
                    // The cache name always uses the js directory and ".js" suffix, even when
                    // fileType is css.
                    String cacheJsFileName = getCacheJsFileName(replaceUrl);
                    // Is null when no cache directory is available, and then this entry is skipped
                    // and the loop moves to the next pattern.
                    if (null != cacheJsFileName) {
                        File cacheFile = new File(cacheJsFileName);
                        if (cacheFile.exists()) {
                            // 进行cache的hint
                            String localMd5 = ImageCacheManager.computeFileMd5(cacheFile);
                            // The comparison ignores case so that upper- and lower-case hex
                            // digests still match.
                            if (null != localMd5 && localMd5.equalsIgnoreCase(md5)) {
                                // 本地cached的文件是完整匹配md5的,进行construction
                                try {
                                    FileInputStream stream = new FileInputStream(cacheFile);
                                    SLog.i(TAG, "h5 resource cache hint successfully: " + cacheJsFileName);
                                    // The open stream is handed to the WebView; if opening fails,
                                    // the code falls through to delete the file and download it
                                    // again.
                                    return new WebResourceResponse(cacheFileMime.get(fileType), "utf-8", stream);
                                } catch (Exception e) {
                                    SLog.e(TAG, "Read cache exception", e);
                                }
                            }
                            // md5 does`t match
                            // delete the old file
                            SLog.i(TAG, "h5 resource cache hint failed: " + cacheJsFileName);
                            // Removing the file after a mismatch or a read error lets doJsRequest
                            // write a fresh copy at the same path.
                            cacheFile.delete();
                        }

                        // cache js expire or not exists
                        // read from new url target source
                        InputStream jsSource = doJsRequest(replaceUrl, cacheJsFileName);
                        if (null != jsSource) {
                            SLog.i(TAG, "load h5 resource to: " + cacheJsFileName);
                            res = new WebResourceResponse(cacheFileMime.get(fileType), "utf-8", jsSource);
                        }

                        // in case failed to load js source from new target url
                        // staying matches
                        if (null != res) return res;
                    }
                }
            }// End while
        }

        // Checked only after no cache entry answered; with an injected name of "mraid" the key is
        // "mraid.js", so any URL ending in "mraid.js" gets the subclass script.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(importKey) && url.endsWith(importKey)) {
            return new WebResourceResponse("text/javascript", "UTF-8", getImportJsStream(importKey));
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Supplies the body of the script requested under the import key; the returned stream is given
     * straight to the WebView.
     */
    public abstract InputStream getImportJsStream(String key);


    /**
     * Builds "<cacheDir>js_cache/<md5 of url>.js", or returns null when getCacheDir does; the
     * js_cache directory itself is created later by doJsRequest.
     */
    public static String getCacheJsFileName(String url) {
        String cachePath = getCacheDir();
        if (null != cachePath) {
            String md5 = AdUtils.md5(url);
            return cachePath + CACHE_JS_DIR + md5 + CACHE_JS_SUFFIX;
        }
        return null;
    }

    /**
     * Works like getCacheJsFileName but builds the path under css_cache with a ".css" suffix.
     */
    public static String getCacheCssFileName(String url) {
        String cachePath = getCacheDir();
        if (null != cachePath) {
            String md5 = AdUtils.md5(url);
            return cachePath + CACHE_CSS_DIR + md5 + CACHE_CSS_SUFFIX;
        }
        return null;
    }

    /**
     * Sets the path "<external files dir>/ad/h5/" once and creates it if missing; while the app
     * context or the external dir is null it returns null and tries again on the next call.
     */
    public static String getCacheDir() {
        if (null == cacheDir && null != AdUtils.appContext) {
            File cacheDirFile = AdUtils.appContext.getExternalFilesDir(null);
            if (null != cacheDirFile) {
                cacheDir = cacheDirFile.getAbsoluteFile() + CHARACTER_DIVIDER + "ad" + CHARACTER_DIVIDER + "h5" + CHARACTER_DIVIDER;
                File dir = new File(cacheDir);
                if (!dir.exists()) dir.mkdirs();
            }
        }
        return cacheDir;
    }

    /**
     * Returns everything after the marker, so "x.js?md5=AB12&v=2" gives "AB12&v=2"; "&md5=" is
     * tried only when "?md5=" is absent, and a marker at index 0 yields null.
     */
    public final String getMd5FromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String keyString = "?md5=";
        int md5Index = url.indexOf(keyString);
        if (md5Index < 0) {
            keyString = "&md5=";
            md5Index = url.indexOf(keyString);
        }
        if (md5Index > 0) {
            url = url.substring(md5Index + keyString.length());
            return url;
        }
        return null;
    }

    /**
     * Downloads the URL, creates the file and its parent directories if needed, writes the
     * content, and returns a new stream on the saved file; on any exception it deletes the partial
     * file and returns null. cacheFileName must not be null, because the File is built outside the
     * try.
     */
    public static InputStream doJsRequest(String downloadUrl, String cacheFileName) {
        if (null != downloadUrl) {
            InputStream jsContent = AdUtils.fetchUrl(downloadUrl);
            File cacheFile = new File(cacheFileName);
            try {
                if (!cacheFile.exists()) {
                    if (!cacheFile.getParentFile().exists()) {
                        cacheFile.getParentFile().mkdirs();
                    }
                    cacheFile.createNewFile();
                }
                AdUtils.saveStreamToFile(jsContent, cacheFileName);
                return new FileInputStream(cacheFileName);
            } catch (Exception e) {
                SLog.i(TAG, e.getMessage());
                if (cacheFile.exists()) cacheFile.delete();
            }

            return null;

        }
        return null;
    }

}
