/*
 * Stand-in for the closed danmaku (bullet comment) engine: it draws nothing and fetches nothing.
 * It keeps the comments added while it runs and tells the callback when it starts, pauses,
 * resumes and stops (states 1, 2, 1, 0).
 */
package com.tencent.qqlive.mediaplayer.danmaku.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.danmu.controller.DanmuController;

import java.util.ArrayList;
import java.util.List;

public class DanmakuFactory {

    public static DanmuController create(Context context, int type) {
        return new Engine();
    }

    static class Engine implements DanmuController {
        final List<String> comments = new ArrayList<String>();
        TVK_IMediaPlayer.DanmuCallback callback;
        boolean running;

        private void tell(int state) {
            if (callback != null) {
                callback.onDanmuStateChanged(state);
            }
        }

        public void start(TVK_IMediaPlayer player, boolean isLive, ViewGroup parent) { running = true; tell(1); }
        public void setPlaying(boolean playing) { running = playing; tell(playing ? 1 : 2); }
        public void onPause() { if (running) tell(2); }
        public void onResume() { if (running) tell(1); }
        public void setPosition(int positionMs) { }
        public void setTargetId(String targetId) { }
        public void setCookie(String cookie) { }
        public void setReportInfo(String reportInfo) { }
        public void setDanmuCallback(TVK_IMediaPlayer.DanmuCallback cb) { callback = cb; }
        public void addContent(String content, String pid) { if (running) comments.add(content); }
        public void addLocalContent(String content) { if (running) comments.add(content); }
        public void changeConfig(int zoom, int color, float alpha) { }
        public boolean onTouchEvent(MotionEvent event) { return false; }
        public void stop() { running = false; comments.clear(); tell(0); }
    }
}
