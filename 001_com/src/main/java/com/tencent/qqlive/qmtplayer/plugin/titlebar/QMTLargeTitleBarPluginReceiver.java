/*
 * Receiver for the large title bar, reusing every QMTTitleBarPluginReceiver handler unchanged.
 */
package com.tencent.qqlive.qmtplayer.plugin.titlebar;

public class QMTLargeTitleBarPluginReceiver extends QMTTitleBarPluginReceiver {
}
