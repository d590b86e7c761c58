/*
 * Tests the audio panel plugin on one shared fixture. A player is driven into ERROR by a load that
 * cannot open, then into PAUSED by a pause request, and is then shown the panel through the
 * extend-finish event. From there the tests click the panel's play icon to toggle playback, force
 * COMPLETION to see the icon deselected, and toggle HDR plus. The HDR test checks that the
 * surround effect is added to the engine and removed again. The effect object is read from the
 * plugin's private field by reflection.
 */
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
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audiofx.RequestAddAudioFxEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.qmtplayer.plugin.audio.event.QMTAudioPlayerViewExtendFinishEvent;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
        // The URL points at the local host on port 1, where the open fails, so the settle below
        // waits for ERROR rather than playback.
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder()
                .playOnlineVideo("http://127.0.0.1:1/video.mp4").setAutoPlay(true).build()));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.ERROR);
        // A pause request after the error is what lands the player in PAUSED for the panel tests.
        player.postEvent(new RequestPauseEvent("menu"));
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PAUSED);

        // Shows the panel, then idles the main looper so its views exist before a test looks them
        // up by id.
        player.postEvent(new QMTAudioPlayerViewExtendFinishEvent());
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void panelPlayIconResumesThenPausesPlayback() throws Exception {
        VMTPlayerShadow player = pausedPlayerWithPanel();
        View playIcon = player.getRootView().findViewById(R.id.audio_player_play_icon_layout);
        assertEquals(View.VISIBLE, playIcon.getVisibility());

        // From PAUSED the first click resumes playback; the inner icon's selected flag is expected
        // to follow PLAYING.
        playIcon.performClick();
        PluginTestPlayers.settle(() -> player.getPlayerInfo().getState() == VMTPlayerState.PLAYING);
        assertEquals(VMTPlayerState.PLAYING, player.getPlayerInfo().getState());
        assertTrue(player.getRootView().findViewById(R.id.audio_player_play_icon).isSelected());

        // The same layout toggles back: a second click returns the player to PAUSED.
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
        // The state was set straight on the implementation just above, with no engine involved.
        // Idling lets queued reactions to that change run before the icon is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(icon.isSelected());
    }

    @Test
    public void hdrPlusOnAddsTheSurroundEffectAndOffRemovesIt() throws Exception {
        VMTPlayerShadow player = pausedPlayerWithPanel();
        View hdrPlus = player.getRootView().findViewById(R.id.hdr_plus_layout);
        assertEquals(View.VISIBLE, hdrPlus.getVisibility());
        List<Integer> results = new ArrayList<>();

        // an unknown state counts as on, so the first click turns it off and the second on
        hdrPlus.performClick();
        // After these two clicks HDR plus is on again, so the effect is held by the engine's
        // processor when it is read below.
        hdrPlus.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reflection reaches the private effect field on the installed plugin instance that the
        // plugin manager returns.
        Field fx = QMTAudioPanelPlugin.class.getDeclaredField("mHDRAudioFx");
        fx.setAccessible(true);
        ITVKAudioFx surround = (ITVKAudioFx) fx.get(player.getPluginManager().findPlugin(QMTAudioPanelPlugin.class, false));
        assertEquals(TVKAudioFxType.EFFECT_TYPE_SURROUND, surround.getEffectType());
        // the engine's processor holds it: adding it again is refused
        player.postEvent(new RequestAddAudioFxEvent(surround, results::add));

        // The third click turns HDR plus off, which takes the effect out of the processor.
        hdrPlus.performClick();
        // removed: it can be added again
        player.postEvent(new RequestAddAudioFxEvent(surround, results::add));
        shadowOf(Looper.getMainLooper()).idle();
        // The first entry comes from the add made while the effect was held, and the second from
        // the add after removal. The list order follows the order in which the callbacks ran.
        assertEquals(List.of(2, 1), results);
    }
}
