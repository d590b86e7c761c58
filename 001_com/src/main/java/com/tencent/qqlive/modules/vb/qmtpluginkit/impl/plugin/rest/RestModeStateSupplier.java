package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest;

/**
 * Tells the rest mode views whether the choices can be used now.
 */
public interface RestModeStateSupplier {
    boolean isEnable();
}
