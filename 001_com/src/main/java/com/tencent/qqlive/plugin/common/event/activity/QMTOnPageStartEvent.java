package com.tencent.qqlive.plugin.common.event.activity;

/**
 * The page holding the player got onStart; posted by the page plugin.
 */
public class QMTOnPageStartEvent extends BaseQMTStateEvent {
}
