package com.tencent.qqlive.modules.vb.vmtplayer.impl.event;

/**
 * Posted on the player's EventBus by VMTPlayerInstallationState once installPlayer has finished.
 */
public class OnVMTPlayerInstalledEvent {
}
