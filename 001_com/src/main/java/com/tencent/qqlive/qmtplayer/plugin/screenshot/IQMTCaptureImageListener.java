/*
 * Callbacks reporting a capture result: success brings the bitmap, its size and a context; failure
 * brings an error code.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.content.Context;
import android.graphics.Bitmap;

public interface IQMTCaptureImageListener {

    //截图成功回调
    void onCaptureImageSucceed(int type, int width, int height, Bitmap bitmap, Context context);

    //截图失败回调
    void onCaptureImageFailed(int type, int errCode);
}
