/*
 * Host hooks that the headset plugin queries before pausing or resuming playback.
 */
package com.tencent.qqlive.plugin.headset;

public interface IQMTHeadsetReceiverDelegate {
    boolean isPageFront();
    boolean isNeedHandlePlayByHeadsetStatus();
}
