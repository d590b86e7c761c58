/*
 * Copies the playing video's id, definition id, frame size and current position into a plain
 * request object, reading everything from VMTPlayerInfo once in the constructor. A missing
 * definition falls back to 0, and a missing size falls back to 0x0.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.entity;

import android.util.Size;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;

public class QMTRemoteCaptureEntity {

    public String vid;
    public int format;
    public int width;
    public int height;
    public long startTime;
    public long endTime;

    public QMTRemoteCaptureEntity() {
    }

    public QMTRemoteCaptureEntity(@NonNull VMTPlayerInfo playerInfo) {
        this.vid = playerInfo.getVid();
        this.format = getDefnId(playerInfo);
        Size playerSize = getPlayerSize(playerInfo);
        this.width = playerSize.getWidth();
        this.height = playerSize.getHeight();
        this.startTime = playerInfo.getCurrentPosition();
        // Start and end hold the same position, so the entity describes a single moment rather
        // than a span.
        this.endTime = this.startTime;
    }

    private int getDefnId(VMTPlayerInfo playerInfo) {
        return playerInfo.getNetVideoInfo() == null || playerInfo.getNetVideoInfo().getCurDefinition() == null
                ? 0 : playerInfo.getNetVideoInfo().getCurDefinition().getDefnId();
    }

    private Size getPlayerSize(VMTPlayerInfo playerInfo) {
        Size size = playerInfo.getVideoSize().get();
        return size == null ? new Size(0, 0) : size;
    }
}
