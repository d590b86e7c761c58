/*
 * Payload-free state event whose sender BaseStateEvent fixes as QMTPlayerArbiterPlugin.
 */
package com.tencent.qqlive.plugin.playerarbiterplugin.event;

public class OnPlayerArbiterStateChangedEvent extends BaseStateEvent {
}
