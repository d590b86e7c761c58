package com.tencent.qqlive.plugin.common.event.activity;

/**
 * The page holding the player got onStop; posted by the page plugin.
 */
public class QMTOnPageStopEvent extends BaseQMTStateEvent {
}
