// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.utils;

import android.util.Log;

public class TPLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
