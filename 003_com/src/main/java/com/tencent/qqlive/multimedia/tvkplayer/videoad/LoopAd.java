/*
 * Contract for fetching loop ads: set an AdCallback, then call loadAd. The callback receives
 * either the packed items with their summed duration, or an error code with a retry flag.
 */
package com.tencent.qqlive.multimedia.tvkplayer.videoad;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;
import java.util.Map;

public interface LoopAd {
    void setCallback(AdCallback cb);
    void loadAd(TVKPlayerVideoInfo playVideoInfo, String playDef, TVKUserInfo userInfo);
    void triggerInstantUi(Map<String, Object> mapUi);

    public interface AdCallback {

        /**
         * TVKVideoLoopAdImpl passes the sum of all item durations as the second argument.
         */
        void onAdsReceived(List<AdItem> adItems, long mLoopAdDuration);

        Object onCustomCommand(String str, Object obj);

        /**
         * TVKVideoLoopAdImpl sets needRetry only for SDK error code 200, and always passes false
         * with code 999.
         */
        void onFailed(int errorCode, boolean needRetry);
    }
}
