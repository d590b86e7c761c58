/*
 * Carries one image URL, an optional listener for the decoded bitmap, and a cancel flag that the
 * loader checks before loading and before calling back.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;

public class BitmapLoadRequest {
    private String url;
    /**
     * Once set it cannot be cleared, so a cancelled request stays cancelled.
     */
    private boolean canceled;
    private ReceiveListener listener;

    public BitmapLoadRequest(String url) {
        this.url = url;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getUrl() {
        return url;
    }

    public void setListener(ReceiveListener listener) {
        this.listener = listener;
    }

    public ReceiveListener getListener() {
        return listener;
    }

    public interface ReceiveListener {
        void onReceived(Bitmap bitmap);
    }
}
