package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

/**
 * Lets the receiver veto the picture-in-picture entry.
 */
public interface IQMTPipBridge {
    boolean cannotShowEntry();
}
