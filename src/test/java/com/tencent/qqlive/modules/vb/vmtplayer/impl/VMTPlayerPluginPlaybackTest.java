/*
 * Exercises the player plugin through posted request events and reads the outcome from
 * VMTPlayerInfo and from a recorded list of states. setUp installs a player with no listed
 * plugins, takes its player info and registers stateRecorder, so every state change is appended to
 * states. Most tests first open URL with autoplay, then drive the main looper with settle until a
 * condition holds, because the answers arrive asynchronously. Since the engine refuses every open,
 * most tests start from ERROR and check what a later request changes from there. Tests count
 * specific events through PluginTestPlayers.record, usually created after the open so that the
 * open's own events are left out.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.qqlive.modules.vb.playerplugin.export.login.IVMTLoginManager;
import com.tencent.qqlive.modules.vb.playerplugin.export.login.VipType;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.OnAudioVideoPlayerSwitchedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.audio.RequestSwitchAudioVideoPlayerEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestLoadVideoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPauseEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestPlayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.intent.RequestStopEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.core.state.OnNetVideoInfoEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.RequestChangeDefinitionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.OnErrorInterceptedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.RequestDelayErrorEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.OnHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.heartbeat.RequestStopHeartbeatEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.OnReplayEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.OnSeekForLiveEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.seek.RequestSeekEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.volume.RequestSetOutputMuteEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTObservableData;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import app.util.AppContext;
import login.LoginManagerHolder;
import player.LoginStateChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import observable.ObservedValue;

/**
 * The player plugin's jobs behind the licence check: request events through VMTPlayerPluginReceiver
 * and the handlers to the TVK player that TVKSDKMgr creates, and the state that comes back. That
 * engine's own licence check refuses every open, so the handlers' rules are seen from its refusal on.
 */
@RunWith(RobolectricTestRunner.class)
public class VMTPlayerPluginPlaybackTest {
    /**
     * The loaded video info reports this string back as its vid.
     */
    private static final String URL = "http://127.0.0.1:1/video.mp4";

    private VMTPlayerShadow player;
    private VMTPlayerInfo info;
    /**
     * Every state the observable reports, in order; tests clear it before a request to see only
     * what that request caused.
     */
    private final List<VMTPlayerState> states = new ArrayList<>();
    // held here: the player info keeps its observers weakly
    private final OnDataChangedObserver<ObservedValue<VMTPlayerState>> stateRecorder = (old, now) -> states.add(now.getValue());

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true, 0, "test");
        player = new VMTPlayerShadow(RuntimeEnvironment.getApplication(), "test", false, Collections.emptySet());
        // An all-null config lists no plugins; the VMTPlayerPlugin that tests later find with
        // findPlugin is installed by the player itself.
        player.installPlayer(new VMTPluginConfig(null, (VMTPluginItem) null, null));
        info = player.getPlayerInfo();
        ((VMTObservableData<ObservedValue<VMTPlayerState>>) info.getObservableState()).addObserver(stateRecorder);
    }

    private void idleFor(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the delayed messages due
        // in that span; the heartbeat and the delayed error depend on this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper, in short steps up to a bound, until the condition holds; the asserts after it tell what did not. */
    private void settle(BooleanSupplier condition) {
        // The bound is wall-clock time, and the sleep between idles gives work on other threads
        // time to post back to the main looper before the next idle runs it.
        long end = System.currentTimeMillis() + 10000;
        // One idle always runs first, so queued work is handled even when the condition already
        // holds.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being dropped.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** For a request that must change nothing: no state to wait for, so the looper runs for a second. */
    private void settle() {
        long end = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() >= end);
    }

    private void settleIn(VMTPlayerState state) {
        settle(() -> info.getState() == state);
    }

    private void open() {
        // Waits for ERROR, the state in which every open here ends.
        open(() -> info.getState() == VMTPlayerState.ERROR);
    }

    private void open(BooleanSupplier opened) {
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo(URL).setAutoPlay(true).build()));
        settle(opened);
    }

    @Test
    public void loadVideoReachesTheEngineWhoseLicenceRefusalEndsInError() {
        open();
        assertEquals(URL, info.getCurrentVideoInfo().getVid());
        // The engine's licence check refuses the open; the refusal comes back after loading began.
        assertEquals(VMTPlayerState.ERROR, info.getState());
        ErrorInfo error = info.getObservableState().get().getExtra(ErrorInfo.class);
        assertEquals(10200, error.getModel());
        assertEquals(111005, error.getWhat());
    }

    @Test
    public void playResumesOnlyWhenEveryPauseTagIsReleased() {
        open();
        player.postEvent(new RequestPauseEvent("menu"));
        player.postEvent(new RequestPauseEvent("dialog"));
        settleIn(VMTPlayerState.PAUSED);
        // Releasing "menu" alone leaves "dialog" holding the pause, so the state stays PAUSED
        // through the one-second settle.
        player.postEvent(new RequestPlayEvent("menu"));
        settle();
        assertEquals(VMTPlayerState.PAUSED, info.getState());
        player.postEvent(new RequestPlayEvent("dialog"));
        settleIn(VMTPlayerState.PLAYING);
        assertEquals(VMTPlayerState.PLAYING, info.getState());
    }

    @Test
    public void stopEndsInStopped() {
        open();
        player.postEvent(new RequestStopEvent());
        settleIn(VMTPlayerState.STOPPED);
        assertEquals(VMTPlayerState.STOPPED, info.getState());
    }

    @Test
    public void muteReachesThePlayerAndIsKept() {
        open();
        player.postEvent(new RequestSetOutputMuteEvent(true));
        // Waits until the observable mute value is true, not just until the request has been
        // posted.
        settle(() -> Boolean.TRUE.equals(info.isMute().get()));
        assertTrue(info.isMute().get());
    }

    @Test
    public void errorHeldWhileDelayedIsReportedWhenTheDelayEnds() {
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        // Posted before the open, so the 5000 ms delay is already in force when the refusal
        // arrives.
        player.postEvent(new RequestDelayErrorEvent(true, 5000));
        open(() -> events.of(OnErrorInterceptedEvent.class).size() == 1);
        // While the error is held, the state stays LOADING_VIDEO and only the intercepted event
        // shows it.
        assertEquals(VMTPlayerState.LOADING_VIDEO, info.getState());
        assertEquals(1, events.of(OnErrorInterceptedEvent.class).size());
        // Five seconds on the looper clock cover the 5000 ms delay, after which ERROR is set with
        // the same what code as a plain refusal.
        idleFor(5);
        assertEquals(VMTPlayerState.ERROR, info.getState());
        assertEquals(111005, info.getObservableState().get().getExtra(ErrorInfo.class).getWhat());
    }

    @Test
    public void seekBeforeTheVideoLoadedReopensItAtTheSeekPosition() {
        open();
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        states.clear();
        // The video never loaded, so the seek is carried out by reopening: one OnReplayEvent, with
        // 30000 kept as appointedSkipStartMs of the current video info.
        player.postEvent(new RequestSeekEvent(30000, 0, false));
        // The state was already ERROR before the seek, so waiting for ERROR alone would return at
        // once; LOADING_VIDEO in states proves the reopen happened.
        settle(() -> states.contains(VMTPlayerState.LOADING_VIDEO) && info.getState() == VMTPlayerState.ERROR);
        assertEquals(1, events.of(OnReplayEvent.class).size());
        assertEquals(30000, info.getCurrentVideoInfo().appointedSkipStartMs);
        // opened again, and refused again
        assertTrue(states.toString(), states.contains(VMTPlayerState.LOADING_VIDEO));
        assertEquals(VMTPlayerState.ERROR, info.getState());

        // a live seek on a video on demand is not made
        player.postEvent(new RequestSeekEvent(10, 2, false));
        settle();
        // No live seek event is sent, and the state stays where the refusal left it.
        assertTrue(events.of(OnSeekForLiveEvent.class).isEmpty());
        assertEquals(VMTPlayerState.ERROR, info.getState());
    }

    @Test
    public void aRefusedLiveSeekLeavesNoSeekPending() {
        open();
        // a live seek on a video on demand is refused, so no seek completes to clear the flag
        player.postEvent(new RequestSeekEvent(10, 2, false));
        settle();
        // The refused seek must not leave the seeking flag set.
        assertFalse(((VMTPlayerInfoImpl) info).getIsMediaPlayerSeeking());
    }

    @Test
    public void definitionChosenBeforeTheVideoLoadedReopensItInThatDefinition() {
        open();
        states.clear();
        player.postEvent(new RequestChangeDefinitionEvent(VMTDefinition.SHD));
        // Waits for the same pair as the seek test: a fresh LOADING_VIDEO since the clear, then
        // ERROR again.
        settle(() -> states.contains(VMTPlayerState.LOADING_VIDEO) && info.getState() == VMTPlayerState.ERROR);
        assertSame(VMTDefinition.SHD, info.getDefinition().get());
        // The definition observable and the reopened video info both carry SHD.
        assertSame(VMTDefinition.SHD, info.getCurrentVideoInfo().definition);
        assertTrue(states.toString(), states.contains(VMTPlayerState.LOADING_VIDEO));
        assertEquals(VMTPlayerState.ERROR, info.getState());
    }

    /** The TVK player's video info listing {@code definitions}, as the player's handler hands it to the handlers. */
    private void netVideoInfo(String... definitions) {
        TVKNetVideoInfo netInfo = new TVKNetVideoInfo();
        for (String name : definitions) {
            TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
            defn.setDefn(name);
            netInfo.addDefinition(defn);
        }
        ((VMTPlayerPlugin) player.getPluginManager().findPlugin(VMTPlayerPlugin.class, false))
                .sendEvent(new OnNetVideoInfoEvent(System.currentTimeMillis(), netInfo, false));
    }

    @Test
    public void eachVideoInfoListsOnlyItsOwnDefinitions() {
        open();
        netVideoInfo("hd", "shd");
        netVideoInfo("sd", "hd");
        List<String> names = new ArrayList<>();
        for (VMTDefinition definition : info.getDefinitionList()) {
            names.add(definition.getMatchedName());
        }
        // The second list replaces the first: "shd" from the first call is gone, and the order
        // follows the second call.
        assertEquals(Arrays.asList("sd", "hd"), names);
    }

    @Test
    public void heartbeatTicksEachSecondWhilePlayingUntilStopped() {
        open();
        player.postEvent(new RequestPauseEvent("menu"));
        // A pause followed by a play on the same tag takes the player from ERROR to PLAYING, which
        // the heartbeat needs.
        player.postEvent(new RequestPlayEvent("menu"));
        settleIn(VMTPlayerState.PLAYING);
        assertEquals(VMTPlayerState.PLAYING, info.getState());
        // Recording starts once PLAYING, so only the beats of the next three seconds are counted.
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        idleFor(3);
        int beats = events.of(OnHeartbeatEvent.class).size();
        // Three seconds must give at least two beats; requiring two rather than three leaves slack
        // for when the first tick falls.
        assertTrue(String.valueOf(beats), beats >= 2);
        player.postEvent(new RequestStopHeartbeatEvent());
        idleFor(3);
        // No beat arrives once the stop request is handled.
        assertEquals(beats, events.of(OnHeartbeatEvent.class).size());
    }

    @Test
    public void screenIsKeptOnFromAutoPlayLoadingUntilPaused() {
        View root = player.getRootView();
        open();
        // Keep-screen-on is already set once the autoplay open has settled.
        assertTrue(root.getKeepScreenOn());
        player.postEvent(new RequestPauseEvent("menu"));
        settle(() -> !root.getKeepScreenOn());
        assertFalse(root.getKeepScreenOn());
        player.postEvent(new RequestPlayEvent("menu"));
        settle(root::getKeepScreenOn);
        assertTrue(root.getKeepScreenOn());
    }

    @Test
    public void audioOnlyModeReopensAsAudioAndBackInTheSavedDefinition() {
        // Loaded with SHD explicitly, so the switch back can be checked against that definition.
        player.postEvent(new RequestLoadVideoEvent(new VideoInfoBuilder().playOnlineVideo(URL)
                .setDefinition(VMTDefinition.SHD.getMatchedName()).setAutoPlay(true).build()));
        settleIn(VMTPlayerState.ERROR);
        PluginTestPlayers.Events events = PluginTestPlayers.record(player);
        states.clear();

        player.postEvent(new RequestSwitchAudioVideoPlayerEvent(true));
        settle(() -> Boolean.TRUE.equals(info.isAudioPlaying().get()) && info.getCurrentVideoInfo().definition == VMTDefinition.AUDIO
                && states.contains(VMTPlayerState.LOADING_VIDEO));
        assertTrue(info.isAudioPlaying().get());
        assertSame(VMTDefinition.AUDIO, info.getCurrentVideoInfo().definition);
        assertTrue(states.toString(), states.contains(VMTPlayerState.LOADING_VIDEO));

        player.postEvent(new RequestSwitchAudioVideoPlayerEvent(false));
        // Two switched events, one for each switch, both recorded after the first open had
        // settled.
        settle(() -> events.of(OnAudioVideoPlayerSwitchedEvent.class).size() == 2 && Boolean.FALSE.equals(info.isAudioPlaying().get()));
        assertFalse(info.isAudioPlaying().get());
        // Compared by matched name rather than by identity.
        assertEquals(VMTDefinition.SHD.getMatchedName(), info.getCurrentVideoInfo().definition.getMatchedName());
        assertEquals(2, events.of(OnAudioVideoPlayerSwitchedEvent.class).size());
    }

    /** A signed-in VIP, as the host's login manager tells it. */
    private static final class SignedIn implements IVMTLoginManager {
        /**
         * Each method returns a fixed value, so the test can match the values one for one in the
         * TVK user info of the open.
         */
        public boolean isLogined() { return true; }
        public boolean isQQLogined() { return true; }
        public boolean isWXLogined() { return false; }
        public String getUserId() { return "user-1"; }
        public String getQQUin() { return "10001"; }
        public VipType getVipType() { return VipType.NONE; }
        public TVKUserInfo.LoginType getMajorLoginType() { return TVKUserInfo.LoginType.LOGIN_QQ; }
        public String getQQAccessToken() { return "token"; }
        public String getQQOpenId() { return "open-1"; }
        public String getQQAppOpenId() { return null; }
        public String getQQAppSecret() { return null; }
        public String getWXOpenId() { return null; }
        public String getCookie() { return "uin=10001"; }
        public void registerLoginStateChangedListener(LoginStateChangedListener listener) { }
        public void unRegisterLoginStateChangedListener(LoginStateChangedListener listener) { }
        public boolean isVip() { return true; }
    }

    @Test
    public void hostsSignInGoesWithTheOpen() {
        // The holder is set through a static call, so the previous manager is saved here and
        // restored in finally, and later tests never see SignedIn.
        IVMTLoginManager before = LoginManagerHolder.getLoginManager();
        LoginManagerHolder.setLoginManager(new SignedIn());
        try {
            open();
            TVKUserInfo user = info.getTvkUserInfo();
            // The uin, cookie, user id and VIP flag of the host's login manager all reach the TVK
            // user info the open used.
            assertEquals("10001", user.getUin());
            assertEquals("uin=10001", user.getLoginCookie());
            assertEquals("user-1", user.getVUserId());
            assertTrue(user.isVip());
        } finally {
            LoginManagerHolder.setLoginManager(before);
        }
    }
}
