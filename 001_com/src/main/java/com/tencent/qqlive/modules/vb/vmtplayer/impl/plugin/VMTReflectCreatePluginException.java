package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

/**
 * Thrown in debug builds when PluginFactory cannot create a plugin, view config or receiver by
 * reflection.
 */
public class VMTReflectCreatePluginException extends RuntimeException {
    public VMTReflectCreatePluginException(Class<?> createdClass, Throwable cause) {
        super("cannot create " + createdClass, cause);
    }
}
