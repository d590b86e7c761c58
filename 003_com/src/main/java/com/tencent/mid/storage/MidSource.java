/*
 * Base class for mid readers. A subclass reports whether its store is usable and reads the raw
 * encoded text. getMid ties these together: it checks availability, decodes, then parses the
 * result into a MidValue. It returns null when the store is unavailable or nothing was read.
 */
package com.tencent.mid.storage;

import android.content.Context;

public abstract class MidSource {
    protected Context context = null;

    protected MidSource(Context context) {
        this.context = context;
    }

    /**
     * Both the file name and the key name are stored encoded and decoded through MidUtil on every
     * call.
     */
    public static String getFileName() {
        return MidUtil.decodeBase64("6X8Y4XdM2Vhvn0KfzcEatGnWaNU=");
    }

    protected String getKeyName() {
        return MidUtil.decodeBase64("4kU71lN96TJUomD1vOU9lgj9Tw==");
    }

    private String loadMid() {
        return this.isAvailable() ? this.decode(this.readMid()) : null;
    }

    public MidValue getMid() {
        String mid = this.loadMid();
        return mid != null ? MidValue.parse(mid) : null;
    }

    protected abstract boolean isAvailable();

    protected abstract String readMid();

    protected String decode(String encodeMid) {
        return MidUtil.decodeBase64(encodeMid);
    }
}
