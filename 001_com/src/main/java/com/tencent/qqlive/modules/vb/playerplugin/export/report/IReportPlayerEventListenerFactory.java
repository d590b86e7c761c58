package com.tencent.qqlive.modules.vb.playerplugin.export.report;

import com.tencent.qqlive.tvkplayer.api.ITVKPlayerEventListener;

import report.PlayerReportTarget;

/**
 * The host's report delegate: gives, per player, a listener of its player events (or null).
 */
public interface IReportPlayerEventListenerFactory {
    ITVKPlayerEventListener getPlayerEventListener(PlayerReportTarget player);
}
