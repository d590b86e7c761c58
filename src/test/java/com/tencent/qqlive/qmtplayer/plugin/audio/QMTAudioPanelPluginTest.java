package com.tencent.qqlive.qmtplayer.plugin.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.qmtplayer.plugin.audio.event.QMTAudioPlayerViewExtendFinishEvent;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class QMTAudioPanelPluginTest {

    /** A paused player (the engine refuses the open, a pause tag holds it) showing the audio panel. */
    private static VMTPlayerShadow pausedPlayerWithPanel() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 1, "1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        VMTPlayerShadow player = PluginTestPlayers.newPlayer(activity, page, QMTAudioPanelPlugin.class);
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder()
                .playOnlineVideo("http://127.0.0.1:1/video.mp4").setAutoPlay(true).build()));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.ERROR);
        player.postEvent(new RequestPauseEvent("menu"));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PAUSED);

        player.postEvent(new QMTAudioPlayerViewExtendFinishEvent());
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void panelPlayIconResumesThenPausesPlayback() throws Exception {
        VMTPlayerShadow player = pausedPlayerWithPanel();
        View playIcon = player.getRootView().findViewById(R.id.audio_player_play_icon_layout);
        assertEquals(View.VISIBLE, playIcon.getVisibility());

        playIcon.performClick();
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PLAYING);
        assertEquals(VMTPlayerState.PLAYING, player.getPlayerInfo().getState());
        assertTrue(player.getRootView().findViewById(R.id.audio_player_play_icon).isSelected());

        playIcon.performClick();
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PAUSED);
        assertEquals(VMTPlayerState.PAUSED, player.getPlayerInfo().getState());
    }

    @Test
    public void completionDeselectsThePlayIcon() throws Exception {
        VMTPlayerShadow player = pausedPlayerWithPanel();
        View icon = player.getRootView().findViewById(R.id.audio_player_play_icon);
        player.getRootView().findViewById(R.id.audio_player_play_icon_layout).performClick();
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PLAYING);
        assertTrue(icon.isSelected());

        ((VMTPlayerInfoImpl) player.getPlayerInfo()).setState(VMTPlayerState.COMPLETION);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(icon.isSelected());
    }
}
