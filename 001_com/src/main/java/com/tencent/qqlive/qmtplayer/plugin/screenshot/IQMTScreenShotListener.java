/*
 * Reports a screenshot's lifecycle: start, then success with position and image, or failure.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.graphics.Bitmap;

public interface IQMTScreenShotListener {

    void onShotStart();

    void onShotSuccess(long currentPos, String shotImgFilePath, Bitmap shotImgBitmap);

    void onShotFailed(int errorCode, String msg);
}
