/*
 * Tracks five conditions (near end, no ad playing, not a small window, attached to a parent,
 * surface ready) and adds a full-size Replay TextView over the parent only if all hold when
 * informShowRecommend is called. Any event that breaks a condition removes the view through hide,
 * and so does each new open or stop. Restoring a condition never shows the view again by itself,
 * so the host must call informShowRecommend afterward. A click removes the view and hands the
 * player to the controller listener.
 */
package com.tencent.qqlive.mediaplayer.offline.session;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * One playing session's recommend view: once the video nears its end, the host may show a view
 * over the player whose click replays the video. It stays hidden while an ad plays or the player
 * is a small window.
 */
public class OfflineSession {

    private final Context context;
    private ViewGroup parent;
    private TVK_IMediaPlayer player;
    private TVK_IMediaPlayer.OnControllerClickListener controllerListener;
    /**
     * Non-null only while added to parent; informShowRecommend checks it, so at most one view
     * exists at a time.
     */
    private TextView recommendView;
    private boolean nearEnd = false;
    private boolean adPlaying = false;
    private boolean minWindow = false;
    private boolean surfaceReady = false;

    OfflineSession(Context context) {
        this.context = context;
    }

    public void attachToView(ViewGroup parent, TVK_IMediaPlayer player) {
        // Runs before the fields change, so the view is removed from the old parent rather than
        // the new one.
        hide();
        this.parent = parent;
        this.player = player;
    }

    public void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener listener) {
        this.controllerListener = listener;
    }

    public void onOpenMediaPlayer(Context ctx, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
            String definition, long startPosMs, long endPosMs) {
        // The arguments are ignored; a new open clears the near-end flag, so a recommend needs a
        // fresh notifyNearEnd.
        nearEnd = false;
        hide();
    }

    public void onSurfaceCreated() {
        surfaceReady = true;
    }

    public void onSurfaceDestroyed() {
        surfaceReady = false;
        hide();
    }

    public void setAdPlaying(boolean playing) {
        adPlaying = playing;
        // Clearing the flag does not show the view again; only informShowRecommend adds it.
        if (playing) {
            hide();
        }
    }

    public void setMinWindow(boolean min) {
        minWindow = min;
        if (min) {
            hide();
        }
    }

    public void notifyNearEnd() {
        nearEnd = true;
    }

    /** True when the recommend view can be shown now. */
    public boolean getRecommendState() {
        return nearEnd && !adPlaying && !minWindow && parent != null && surfaceReady;
    }

    public void informShowRecommend() {
        // Returns unchanged when any condition fails or a view is already shown, so repeated calls
        // add nothing.
        if (!getRecommendState() || recommendView != null) {
            return;
        }
        recommendView = new TextView(context);
        recommendView.setText("Replay");
        recommendView.setTextColor(Color.WHITE);
        recommendView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        recommendView.setGravity(Gravity.CENTER);
        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal comes first, so the replay callback runs with the view already gone.
                hide();
                if (controllerListener != null) {
                    controllerListener.onReplayClick(player);
                }
            }
        });
        parent.addView(recommendView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void stop() {
        nearEnd = false;
        hide();
    }

    private void hide() {
        if (recommendView != null && parent != null) {
            parent.removeView(recommendView);
        }
        // Cleared even when parent is null, so a later informShowRecommend can build a new view.
        recommendView = null;
    }
}
