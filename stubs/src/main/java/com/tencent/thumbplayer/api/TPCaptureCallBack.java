// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api;

import android.graphics.Bitmap;

public interface TPCaptureCallBack {

    void onCaptureVideoSuccess(Bitmap bitmap);

    void onCaptureVideoFailed(int errCode);
}
