// Stand-in for the closed TV download path (com.tencent.qqlive.mediaplayer.tvdownload.TvPlayManager),
// used only in TV builds: it asks getvinfo through the player's own play manager (no proxy) and
// hands the reply to the play listener, which starts the TV play.
package com.tencent.qqlive.mediaplayer.tvdownload;

import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPlayManager;
import com.tencent.qqlive.mediaplayer.vinfo.PlayManagerFactory;

import java.util.Map;

public class TvPlayManager {
    private final IPlayManager manager = PlayManagerFactory.create();

    public void setPlayListener(IPlayListener listener) {
        manager.setPlayListener(listener);
    }

    public void setCookie(String cookie) {
        manager.setCookie(cookie);
    }

    public void setOpenApi(String appId, String key, String openId, String accessToken) {
        manager.setOpenApi(appId, key, openId, accessToken);
    }

    public int startOnlineOrOfflinePlay(int playId, String vid, String format, String xml, boolean offline,
            boolean isLocalPlay, String referPath, Map<String, String> params) throws Exception {
        return manager.startOnlineOrOfflinePlay(2, "", vid, format, false, false, "", params);
    }
}
