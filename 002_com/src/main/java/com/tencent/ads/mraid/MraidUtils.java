/*
 * Provides static helpers for the MRAID layer. These cover asset loading, with a process-wide
 * cache for the bridge script, pixel and dp conversion, plain HTTP GET fetching, and saving a
 * stream to a timestamped file in the public Pictures directory. It also derives base URLs and
 * parses calendar date strings. Most helpers swallow their exceptions and return null, so callers
 * must check for null results.
 */
package com.tencent.ads.mraid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.tencent.ads.utility.AdUtils;
import com.tencent.ads.utility.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MraidUtils {
    /**
     * Caches the first successful read of the bridge script for the lifetime of the process.
     */
    private static String mraidBridgeJavascript = null;

    public static float getDensity() {
        return AdUtils.density;
    }

    public static Bitmap bitmapFromFile(String assetFileName) {
        Bitmap b = null;
        try {
            // Returns null if the asset cannot be opened or read, or if it cannot be decoded as an
            // image.
            InputStream is = AdUtils.appContext.getAssets().open(assetFileName);
            try {
                b = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            SLog.e(e.getMessage());
        }
        return b;
    }

    public static int pixelToDp(int pixel, float density) {
        // Casting truncates toward zero. For example, 100 px at density 1.5 gives 66 dp, and 50 dp
        // at density 1.5 gives 75 px.
        return (int) (pixel / density);
    }

    public static int dpToPixel(int dp, float density) {
        return (int) (dp * density);
    }


    public static InputStream fetchUrl(String url) {
        InputStream is = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpResponse serverResponse = httpclient.execute(httpget);
            // A stream is returned only for HTTP 200. Any other status, or any exception, yields
            // null. The caller owns the returned stream and must close it.
            if (serverResponse.getStatusLine().getStatusCode() == 200)
                is = serverResponse.getEntity().getContent();


        } catch (Exception e) {
        }
        return is;
    }

    public static File generateImageFilePath(String url) {
        long timestamp = System.currentTimeMillis();
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        sdCard.mkdirs();
        // The file name is picture-, then the current milliseconds, then the URL's extension,
        // which may be empty.
        File f = new File(sdCard, "picture-" + timestamp + parseImageExtension(url));
        return f;
    }


    public static String parseImageExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null)
            path = "";
        int indexOfExt = path.lastIndexOf(".");
        // A dot that appears before the last slash belongs to a directory and not to the file
        // name. For example, /a/b.png gives .png, /a.b/c gives an empty string, and a path with no
        // dot also gives an empty string.
        if (indexOfExt <= path.lastIndexOf("/"))
            return "";
        String ext = path.substring(indexOfExt);
        return ext;
    }

    public static String writeToDisk(InputStream in, File outFile) throws IOException {
        byte[] buff = new byte[1024];
        int bytesRead = 0;
        if (in != null) {
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                // Both streams are closed even when the copy fails. A null input stream throws
                // IOException instead of creating the file.
                while ((bytesRead = in.read(buff)) > 0) {
                    fos.write(buff, 0, bytesRead);
                }
            } finally {
                try {
                    in.close();
                } finally {
                    fos.close();
                }
            }
            return outFile.getAbsolutePath();
        } else {
            throw new IOException("NULL input stream in writeToDisk");
        }

    }


    public static String getMraidBridgeJavascript(final String localFile) {
        // After the first successful read, the cached script is returned and localFile is ignored.
        // On failure the method returns null, and the next call retries the read.
        if (mraidBridgeJavascript != null)
            return mraidBridgeJavascript;
        try {
            InputStream is = AdUtils.appContext.getAssets().open(localFile);
            try {
                int bufferSize = 16 * 1024;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), bufferSize);
                StringBuilder content = new StringBuilder();
                char[] buff = new char[4096];
                int bytesRead = 0;
                while ((bytesRead = reader.read(buff)) != -1)
                    content.append(buff, 0, bytesRead);
                mraidBridgeJavascript = content.toString();
            } finally {
                is.close();
            }
        } catch (Exception e) {
        }
        return mraidBridgeJavascript;
    }

    public static String parseBaseUrl(String htmlUrl) {
        String baseUrl = null;
        try {
            URL url = new URL(htmlUrl);
            if (url.getPath().equalsIgnoreCase("")) {
                baseUrl = htmlUrl;
            } else {
                int lastPath = htmlUrl.lastIndexOf("/");
                if (lastPath > -1) {
                    baseUrl = htmlUrl.substring(0, lastPath + 1);
                }
            }
        } catch (Exception e) {
        }
        return baseUrl;
    }

    public static Long parseDateString(String dateStr) throws ParseException {
        // Expects a date, then T, then hours and minutes, then a numeric zone offset such as
        // +0800, and returns epoch milliseconds. Input that does not match throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.getDefault());

        Date d = format.parse(dateStr);

        return d.getTime();
    }

}
