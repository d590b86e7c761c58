package com.tencent.qqlive.plugin.common.event.activity;

/**
 * The page holding the player got onResume; posted by the page plugin.
 */
public class QMTOnPageResumeEvent extends BaseQMTStateEvent {
}
