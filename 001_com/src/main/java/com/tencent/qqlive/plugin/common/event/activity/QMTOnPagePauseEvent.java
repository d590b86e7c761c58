package com.tencent.qqlive.plugin.common.event.activity;

/**
 * The page holding the player got onPause; posted by the page plugin.
 */
public class QMTOnPagePauseEvent extends BaseQMTStateEvent {
}
