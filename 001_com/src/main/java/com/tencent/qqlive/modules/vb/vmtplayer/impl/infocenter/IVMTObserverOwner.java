package com.tencent.qqlive.modules.vb.vmtplayer.impl.infocenter;

/**
 * An observer owner that can mute its data-changed callbacks, e.g. while not installed.
 */
public interface IVMTObserverOwner {
    boolean canObserveDataChangedMessage();
}
