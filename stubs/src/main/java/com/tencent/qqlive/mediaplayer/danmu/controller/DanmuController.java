/*
 * Stand-in for the closed danmaku (bullet comment) engine's controller contract, as the player
 * manager calls it. DanmakuFactory makes the one implementation here.
 */
package com.tencent.qqlive.mediaplayer.danmu.controller;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

public interface DanmuController {
    void start(TVK_IMediaPlayer player, boolean isLive, ViewGroup parent);

    void setPlaying(boolean playing);

    void onPause();

    void onResume();

    void setPosition(int positionMs);

    void setTargetId(String targetId);

    void setCookie(String cookie);

    void setReportInfo(String reportInfo);

    void setDanmuCallback(TVK_IMediaPlayer.DanmuCallback callback);

    void addContent(String content, String pid);

    void addLocalContent(String content);

    void changeConfig(int zoom, int color, float alpha);

    boolean onTouchEvent(MotionEvent event);

    void stop();
}
