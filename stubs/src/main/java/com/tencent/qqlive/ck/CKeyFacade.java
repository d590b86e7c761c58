// Stand-in for the closed cKey library (com.tencent.qqlive.ck.CKeyFacade, a native signer of
// video-info requests). It makes a key from the request's fields with SHA-256, so requests carry
// a key that changes with its inputs; no real signature is made.
package com.tencent.qqlive.ck;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CKeyFacade {
    private static final CKeyFacade instance = new CKeyFacade();
    private String guid = "";

    public static CKeyFacade instance() {
        return instance;
    }

    public void init(Context context, String guid) {
        this.guid = guid == null ? "" : guid;
    }

    public static String getCKey(Object... fields) {
        StringBuilder text = new StringBuilder(instance.guid);
        for (Object field : fields) {
            text.append('|').append(field);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The "fd" field the native layer reads from its buffer: the buffer as text. */
    public static String getfd(byte[] buffer) {
        return buffer == null ? "" : new String(buffer, StandardCharsets.UTF_8).trim();
    }
}
