/*
 * Sends an HTTP POST and reports the outcome through a single HttpResponseListener call. A normal
 * reply gives the status code and the decoded body; a failure gives a client-side code and a
 * message naming the URL and the exception. openConnection sets timeouts and headers. send writes
 * the body, reads a 200 reply in full and decodes it by its Content-Encoding through Rc4Cipher. It
 * frees the streams and the connection in a finally block.
 */
package com.tencent.odk.player.client.util;

import com.tencent.odk.player.StatConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 统一封装发送HTTP请求
 */
public class HttpSender {
    /**
     * Only POST is exposed; entity may be null, in which case no body is written.
     */
    public static void post(String url, byte[] entity, HttpResponseListener callback) {
        send(url, "POST", entity, callback);
    }

    private static void send(String url, String method, byte[] entity,
            HttpResponseListener callback) {
        long startTime = System.currentTimeMillis();

        HttpURLConnection connection = null;
        DataInputStream dis = null;
        OutputStream os = null;
        // Stays null unless the status is 200, and is passed to decoding either way.
        byte[] bytes = null;
        String encodedResult = null;
        boolean isPost = "POST".equals(method);

        try {

            connection = openConnection(url);

            if (isPost) {
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setInstanceFollowRedirects(true);
                if (entity != null) {
                    // Streams the body in chunked mode with the entity length as the chunk size,
                    // so the connection does not buffer the whole body to work out a length.
                    connection.setChunkedStreamingMode(entity.length);
                }
            }

            connection.connect();

            if (isPost && entity != null) {
                os = connection.getOutputStream();
                os.write(entity);
                os.flush();
            }

            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                dis = new DataInputStream(connection.getInputStream());
                // Read to the end, so a chunked reply without a Content-Length is read whole too.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = dis.read(buffer)) != -1) {
                    bos.write(buffer, 0, n);
                }
                bytes = bos.toByteArray();
            }

            // Decoding runs for every status and follows the reply's Content-Encoding header; a
            // null or unknown header leaves the bytes undecoded.
            encodedResult = Rc4Cipher.decodeByEncoding(
                    connection.getHeaderField("Content-Encoding"),
                    bytes);

            notifyCallback(callback, connection.getResponseCode(), encodedResult, startTime, url,
                    null);

        } catch (SocketTimeoutException e) {
            // The catches run from narrow to broad: SocketTimeoutException and
            // UnknownHostException are IOExceptions, and ConnectException is a SocketException, so
            // reordering them would route errors to a broader code. The codes are: timeout 4008,
            // unknown host 4009, refused connection 4012, other socket error 4010, other I/O 4011,
            // anything else -1.
            Logger.error("execute http timeout,url:" + url, e);
            notifyCallback(callback,
                    4008, "send to " + url + " " + e.toString(),
                    startTime,
                    url, e);
        } catch (UnknownHostException e) {
            Logger.error("execute http UnknownHostException,url:" + url, e);
            notifyCallback(callback,
                    4009, "send to " + url + " " + e.toString(),
                    startTime,
                    url, e);
        } catch (ConnectException e) {
            Logger.error("execute http ConnectException,url:" + url, e);
            notifyCallback(callback,
                    4012, "send to " + url + " "
                            + e.toString(),
                    startTime,
                    url, e);
        } catch (SocketException e) {
            Logger.error("execute http SocketException,url:" + url, e);
            notifyCallback(callback,
                    4010, "send to " + url + " "
                            + e.toString(),
                    startTime, url, e);
        } catch (IOException e) {
            Logger.error("execute http IOException,url:" + url, e);
            notifyCallback(callback,
                    4011, "send to " + url + " " + e.toString(),
                    startTime,
                    url, e);
        } catch (Throwable e) {
            Logger.error("execute http error,url:" + url, e);
            notifyCallback(callback, -1, "send to " + url + " " + e.toString(), startTime, url, e);
        } finally {
            // Streams are closed before disconnect; a close failure is only logged.
            Utils2.closeQuietly(dis);
            Utils2.closeQuietly(os);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A null callback turns the request into fire-and-forget.
     */
    private static void notifyCallback(HttpResponseListener callback, int statusCode,
            String response,
            long startTime, String url, Throwable t) {
        if (callback != null) {
            callback.onResponse(statusCode, response, t);
        }
    }

    /**
     * Builds a connection with 10-second connect and read timeouts and caching off. A URL equal to
     * StatConfig.getBossReportUrl() gets only Connection: close. Any other URL gets keep-alive, a
     * JSON content type and an rc4,gzip Content-Encoding, the same pair that decodeByEncoding
     * undoes by decrypting and then decompressing.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        URL realURL = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) realURL.openConnection();

        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (StatConfig.getBossReportUrl().equals(url)) {
            conn.setRequestProperty("Connection", "close");
        } else {
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.setRequestProperty("Content-Type", "application/json");

            conn.setRequestProperty("Content-Encoding", "rc4,gzip");
        }
        conn.setUseCaches(false);

        return conn;
    }

}
