/*
 * Player operations that PlayerReportHandler needs: updating the plain and VR report parameters,
 * and adding and removing player and report listeners, which the handler pairs in onBind and
 * onUnbind.
 */
package report;

import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;

/**
 * 供 {@link PlayerReportHandler} 使用的播放器接口
 */
public interface PlayerReportTarget {
    void updateReportParam(TVKProperties properties);

    void updateVrReportParam(TVKProperties properties);

    void addPlayerEventListener(ITVKPlayerEventListener playerEventListener);

    void removePlayerEventListener(ITVKPlayerEventListener playerEventListener);

    void addReportEventListener(ITVKReportEventListener reportEventListener);

    void removeReportEventListener(ITVKReportEventListener reportEventListener);
}
