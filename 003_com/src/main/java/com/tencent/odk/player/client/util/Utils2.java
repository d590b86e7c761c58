/*
 * Static helpers: local-day checks, quiet closing of streams, cursors and processes, stack-trace
 * text, compress-then-encrypt encoding, and string edits on event JSON and report fields.
 */
package com.tencent.odk.player.client.util;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TimeZone;

public class Utils2 {

    /**
     * True only when timestamp is less than a day from now in either direction and falls on the
     * same local day number.
     */
    public static boolean isSameDay(long timestamp) {
        long now = System.currentTimeMillis();
        long interval = now - timestamp;
        boolean within24Hours = interval < 86400000L && interval > -86400000L;
        boolean sameDayNumber = getDayNumber(now) == getDayNumber(timestamp);
        return within24Hours && sameDayNumber;
    }

    /**
     * Shifts the instant by the default time zone's offset at that instant, then counts whole
     * days: in UTC+8, 86,399,999 ms becomes 115,199,999, which is day 1.
     */
    public static long getDayNumber(long timestamp) {
        return (timestamp + TimeZone.getDefault().getOffset(timestamp)) / 86400000L;
    }

    /**
     * Null is ignored, and only IOException is swallowed; other exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Logger.warn("close io exception");
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void destroyProcess(Process process) {
        try {
            if (process != null) {
                process.destroy();
            }
        } catch (Exception e) {
            Logger.error("closeProcess exception", e);
        }
    }

    /**
     * 判断游标数据库是否有数据
     * 
     * @param c 游标
     * @return true:有数据， false:无数据
     */
    public static boolean hasFirstRow(Cursor c) {
        // moveToFirst also repositions the cursor, so after a true result the caller can read the
        // first row directly.
        if ((c != null) && (c.moveToFirst())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the printed stack trace cut to its first max characters, with every '&' turned into
     * '-'. A null t, a max of 0 or less, or any failure while printing gives an empty string.
     */
    public static String getErrorInfo(Throwable t, int max) {
        if (t == null) {
            return "";
        }

        if (max <= 0) {
            return "";
        }

        PrintWriter pw = null;

        try {

            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();

            String error = sw.toString();
            if (error == null) {
                return "";
            }

            if (error.length() > max) {
                error = error.substring(0, max);
            }

            error = error.replaceAll("&", "-");
            return error;

        } catch (Throwable t2) {
            Logger.error("getErrorInfo", t2);
            return "";

        } finally {
            closeQuietly(pw);
        }

    }

    /**
     * Compresses the default-charset bytes and then encrypts them, the reverse of what
     * decodeByEncoding does for "rc4,gzip".
     */
    public static byte[] toEncryptedBytes(String content) {

        byte[] compressed = Compressor.compress(content.getBytes());
        byte[] encrypted = Rc4Cipher.encrypt(compressed);

        return encrypted;
    }

    /**
     * 用于写入rst字段
     */
    private static final char[] escapeSuffix = ",\"rst\":".toCharArray();

    /**
     * Replaces the last character of eventJson, expected to be the closing brace, with
     * ,"rst":<code>}. Example: {"a":1} and 3 give {"a":1,"rst":3}, which is 7 + 7 + 1 = 15
     * characters. An empty eventJson makes the copy length -1, which throws.
     */
    public static String insertRejectCode(String eventJson, int rejectCode) {
        // insert before " }"
        String strCode = String.valueOf(rejectCode);
        char[] c = strCode.toCharArray();
        char[] eventCharArray = eventJson.toCharArray();
        // build a new string appending the escape suffix and the rejectCode

        char[] results = new char[eventCharArray.length + escapeSuffix.length + c.length];
        System.out.println(results.length);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            System.arraycopy(eventCharArray, 0, results, 0, eventCharArray.length - 1);
            System.arraycopy(escapeSuffix, 0, results, eventCharArray.length - 1,
                    escapeSuffix.length);
            System.arraycopy(c, 0, results, eventCharArray.length + escapeSuffix.length - 1,
                    c.length);
        } else {
            System.arraycopy(eventCharArray, 0, results, 0, eventCharArray.length - 1);
            System.arraycopy(escapeSuffix, 0, results, eventCharArray.length - 1,
                    escapeSuffix.length);
            System.arraycopy(c, 0, results, eventCharArray.length + escapeSuffix.length - 1,
                    c.length);
        }

        // The closing brace fills the final slot, right after the digits.
        results[eventCharArray.length + escapeSuffix.length + c.length - 1] = '}';

        eventJson = new String(results);
        return eventJson;
    }

    /**
     * Divides by one million, truncating toward zero: 2,500,000 gives 2.
     */
    public static long scaleDownMicros(long diff) {
        return diff / 1000 / 1000;
    }

    /**
     * Null or empty gives empty. Otherwise CR is dropped, LF becomes ----, $ and backslash become
     * -, and commas become spaces, in that order: "a,b\nc" gives "a b----c".
     */
    public static String sanitize(String field){
        if (TextUtils.isEmpty(field)) {
    	    return "";
    	}
    	return field.replaceAll("\r", "")
    			.replaceAll("\n", "----")
    			.replaceAll("\\$", "-")
    			.replaceAll("\\\\", "-")
    			.replaceAll(",", " ");
    }
    
    /**
     * Returns the text between the first "ei":" and the next double quote, so {"ei":"play"} gives
     * play. If the tag is absent, indexOf's -1 makes pos 5, below the tag length of 6, so the
     * result is empty.
     */
    public static final String extractEiValue(String strEvent) {
        if(TextUtils.isEmpty(strEvent)){
            return "";
        }
        
        
        String tag = "\"ei\":\"";
        int pos = strEvent.indexOf(tag) + tag.length();

        if (pos < tag.length()) {
            return "";
        }

        String anchor = "\"";
        int last = strEvent.indexOf(anchor, pos);
        if (last <= 0 || last < pos) {
            return "";
        }

        return strEvent.substring(pos, last);
    }

}
