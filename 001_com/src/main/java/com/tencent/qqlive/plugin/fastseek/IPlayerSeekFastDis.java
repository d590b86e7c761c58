/*
 * Player-side queries and actions handed to the fast-seek view model through setPlayerSeekFastDis:
 * stream orientation, display time, speed ratio, pause state, reporting and posting intent events.
 * The interceptor methods default to doing nothing, so implementers override them only when they
 * need interceptors.
 */
package com.tencent.qqlive.plugin.fastseek;

import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.export.interceptor.IVMTIntentInterceptor;

public interface IPlayerSeekFastDis {
    boolean isUserVerticalProportion();

    boolean isHighVideoStreamFps();

    long getDisplayTime();

    boolean isShowGuideView();

    void report(String reportKey);

    void postIntentEvent(IVMTIntentEvent intent);

    float getPlaySpeedRatio();

    boolean isPausing();

    boolean isUnSupportFastSeek();

    boolean isEnableChangePlaySpeed();

    default  <T extends IVMTIntentEvent> void addInterceptor(IVMTIntentInterceptor<T> interceptor){
    }

    default  <T extends IVMTIntentEvent> void removeInterceptor(IVMTIntentInterceptor<T> interceptor){
    }

}
