/*
 * Seek-drag callback: only onProgressChange must be implemented, and the other two default to
 * no-ops.
 */
package com.tencent.qqlive.plugin.brightvolume;

public interface ISeekChangeListener {

    void onProgressChange(int targetSeekTo);

    default void onProgressStop() {

    }

    default void onSeekShow() {

    }
}
