/*
 * Source for reading and setting the current volume and its maximum, as integers.
 */
package com.tencent.qqlive.plugin.brightvolume;

public interface IBrightVolumeDis {

    int getCurrentVolume();

    void setCurrentVolume(int volume);

    int getMaxVolume();
}
