/*
 * Default receiver for the speed plugin. On attach it registers itself as the plugin's speed
 * display and caches the player info. It answers the current speed from that info, or 1x once
 * detached. The other display methods do nothing or return 0 or false.
 */
package com.tencent.qqlive.plugin.playrate;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;

public class QMTSpeedPlayReceiver extends QMTSpeedPlayBaseReceiver implements ISpeedPlayDis {
    private VMTPlayerInfo mPlayerInfo;

    @Override
    protected void onAttachedToPlayer() {
        super.onAttachedToPlayer();
        // Registered after the base attach, so the plugin's display is set once state observation
        // has begun.
        mAttachedPlugin.setSpeedDis(this);
        mPlayerInfo = mPlayerContext.getPluginInfo(VMTPlayerInfo.class);
    }

    @Override
    protected void onDetachedFromPlayer() {
        super.onDetachedFromPlayer();
        mPlayerInfo = null;
    }

    @Override
    public float getPlaySpeedRatio() {
        if (mPlayerInfo != null) {
            return mPlayerInfo.getPlaySpeedRatio();
        }
        return 1.0F;
    }

    @Override
    public void onSpeedPlayChoiceChange(float ratio) {

    }

    @Override
    public float getMaxTVSpeed() {
        return 0;
    }

    @Override
    public void setVMSpeed(float ratio) {

    }

    @Override
    public boolean isDlnaCasting() {
        return false;
    }
}
