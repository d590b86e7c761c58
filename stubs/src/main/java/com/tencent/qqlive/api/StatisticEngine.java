// Stand-in for the native statistics library (libsta_jni.so) behind JniStatistic, which cannot be
// loaded here: it keeps the command and the fields it is handed (by their numeric ids) and, on
// report, posts them form-encoded over HTTP to the report server at the host and port given,
// answering 0 when the server took them.
package com.tencent.qqlive.api;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class StatisticEngine {
    private static final Map<Short, String> fields = new TreeMap<Short, String>();
    private static short command;

    public static synchronized void setCommand(short cmd) {
        command = cmd;
    }

    public static synchronized int setIntKV(short field, int val) {
        fields.put(field, String.valueOf(val));
        return 0;
    }

    public static synchronized int setLongKV(short field, long val) {
        fields.put(field, String.valueOf(val));
        return 0;
    }

    public static synchronized int setStringKV(short field, String val) {
        fields.put(field, val);
        return 0;
    }

    public static synchronized void setTime(short ftype) {
        fields.put(ftype, String.valueOf(System.currentTimeMillis()));
    }

    public static synchronized void setTimeVal(short ftype, long seconds, long micros) {
        fields.put(ftype, seconds + "." + String.format("%06d", micros));
    }

    /** Seconds and microseconds of now. */
    public static int getTimeVal(long[] datavalue) {
        long now = System.currentTimeMillis();
        datavalue[0] = now / 1000;
        datavalue[1] = (now % 1000) * 1000;
        return 0;
    }

    public static synchronized int clear() {
        fields.clear();
        command = 0;
        return 0;
    }

    /** The port is the short the settings hold, read unsigned. Answers 0, the HTTP status, or -1. */
    public static int report(String host, short port, boolean isAsyn, int timeoutMs) {
        StringBuilder body = new StringBuilder();
        synchronized (StatisticEngine.class) {
            body.append("cmd=").append(command);
            try {
                for (Map.Entry<Short, String> e : fields.entrySet()) {
                    body.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                return -1;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://" + host + ":" + (port & 0xffff) + "/").openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            return code / 100 == 2 ? 0 : code;
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
