/*
 * Connects the player's event and report callbacks to the plugin event bus. onBind asks the
 * factory in ReportFactoryHolder for an extra listener for this player, then registers that
 * listener and itself; onUnbind removes the same set. Player events are re-posted as OnPlayerEvent
 * and report events as OnPlayerReportEvent. A real-playing report also marks playerInfo and posts
 * OnRealPlayEvent. The two parameter setters pass straight through to the player.
 */
package report;

import com.tencent.qqlive.modules.vb.playerplugin.export.report.IReportPlayerEventListenerFactory;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnRealPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.report.event.OnPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.report.event.OnPlayerReportEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.CachedExecutor;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;
import com.tencent.qqlive.tvkplayer.api.ITVKReportEventListener;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;

/**
 * 播放器上报处理
 */
public class PlayerReportHandler extends PlayerPluginBase<PlayerReportTarget> implements ITVKPlayerEventListener, ITVKReportEventListener {
    private ITVKPlayerEventListener registeredListener;

    @Override
    protected void onBind() {
        IReportPlayerEventListenerFactory factory = ReportFactoryHolder.getFactory();
        // The factory is null only after setFactory(null). The default factory returns a null
        // listener, so with the default this handler still registers itself.
        if (factory == null) {
            return; // 没有工厂，不需要初始化
        }
        registeredListener = factory.getPlayerEventListener(player);
        if (registeredListener != null) {
            player.addPlayerEventListener(registeredListener);
        }
        player.addPlayerEventListener(this);
        player.addReportEventListener(this);
    }

    @Override
    public void onUnbind() {
        // The removals run even if onBind returned early because there was no factory.
        if (registeredListener != null) {
            player.removePlayerEventListener(registeredListener);
        }
        player.removePlayerEventListener(this);
        player.removeReportEventListener(this);
    }


    /**
     * 上报定制
     *
     * @param properties kv参数
     */
    public void setReportParam(TVKProperties properties) {
        player.updateReportParam(properties);
    }

    /**
     * vr上报定制
     *
     * @param properties kv参数
     */
    public void setVrReportParam(TVKProperties properties) {
        player.updateVrReportParam(properties);
    }

    @Override
    public void onPlayerEvent(ITVKMediaPlayer tvkMediaPlayer, PlayerEvent playerEvent, EventParams eventParams) {
        postEvent(new OnPlayerEvent(playerEvent, eventParams));
    }

    @Override
    public void onReportEvent(ITVKMediaPlayer tvkMediaPlayer, ReportEvent reportEvent, ReportEventParams reportEventParams) {
        boolean reportOnChildThread = VMTPlayerInitConfig.isReportOnChildThread();
        if (reportOnChildThread) {
            // On the child-thread path the event goes to pluginContext.sendEvent from the executor
            // instead of through postEvent.
            CachedExecutor.execute(() -> pluginContext.sendEvent(new OnPlayerReportEvent(reportEvent, reportEventParams)));
        } else {
            postEvent(new OnPlayerReportEvent(reportEvent, reportEventParams));
        }

        // This check runs on the calling thread whichever path was taken, so OnRealPlayEvent can
        // be posted before the background send has finished.
        if (reportEvent == ReportEvent.TVK_REPORT_EVENT_REAL_PLAYING) {
            playerInfo.setIsRealPlaying(true);
            postEvent(new OnRealPlayEvent());
        }
    }
}
