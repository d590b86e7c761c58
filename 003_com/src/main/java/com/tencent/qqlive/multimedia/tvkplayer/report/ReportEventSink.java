package com.tencent.qqlive.multimedia.tvkplayer.report;

import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;

/** A report that hears the player's events as a plugin. */
public interface ReportEventSink extends PlayerEventListener {
}
