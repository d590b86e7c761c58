/*
 * Robolectric tests for the animation shown while the player switches definition. Each test starts
 * a switch by posting a DefinitionAnimationEvent, then stands in for the engine by writing the
 * prepared definition and state into the player info. Both helpers idle the main looper for 500
 * ms, so the plugin's posted work runs before the asserts. The assertions read the showing flag
 * from QMTDefinitionAnimationInfo and look for the switching or finished text under the player's
 * root view.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.airbnb.lottie.Lottie;
import com.airbnb.lottie.LottieConfig;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTAsset;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.svpplayer.IntentInterceptorFactoryKt;

import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppContext;

/**
 * The runner supplies the Android framework and a main looper that the tests move forward
 * themselves with idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class DefinitionSwitchAnimationPluginTest {
    /**
     * A fresh activity and player are built in setUp for each test, so no animation state carries
     * over between tests.
     */
    private Activity activity;
    private VMTPlayerShadow player;

    @Before
    public void setUp() {
        // the animations' clips are fetched by URL; the test stays offline
        Lottie.initialize(new LottieConfig.Builder().setEnableNetworkCache(false).setNetworkFetcher(url -> {
            // Every clip fetch fails at once, so no test waits on the network for an animation
            // file.
            throw new UnknownHostException(url);
        }).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication(), true, 0, "test");
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        player = PluginTestPlayers.newPlayer(activity);
        // The config holds only the plugin under test, so any animation or text that appears comes
        // from it.
        player.installPlayer(new VMTPluginConfig(Collections.singleton(new VMTPluginItem(DefinitionSwitchAnimationPlugin.class)),
                (VMTPluginItem) null, IntentInterceptorFactoryKt.createInterceptorFactory()));
        player.attachToPage(page);
    }

    /**
     * The TVK licence check refuses the engine's open, so the engine's prepared report is made as
     * the player's handler makes it: the player info takes the definition and the state.
     */
    private void enginePrepares(VMTDefinition definition) {
        // The cast is needed because the definition holder and setState are reached through the
        // implementation type.
        VMTPlayerInfoImpl playerInfo = (VMTPlayerInfoImpl) player.getPlayerInfo();
        // The definition is written before the state, so anything reacting to VIDEO_PREPARED
        // already sees the new definition.
        playerInfo.getDefinition().set(definition);
        playerInfo.setState(VMTPlayerState.VIDEO_PREPARED);
        // 500 ms of simulated time lets posted tasks, and delayed tasks shorter than that, run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The definition plugin's request, as it posts it before switching. */
    private void switchTo(VMTDefinition definition) {
        // The asset is empty because only the requested definition is set on the info the event
        // carries.
        VMTVideoInfo videoInfo = new VMTVideoInfo(new VMTAsset());
        videoInfo.definition = definition;
        player.postEvent(new DefinitionAnimationEvent(videoInfo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private boolean animationShowing() {
        Boolean showing = player.getPluginInfo(QMTDefinitionAnimationInfo.class).getShowingDefinitionSwitchAnim().get();
        // The observed value may still be null when no switch has happened, and null counts as not
        // showing.
        return showing != null && showing;
    }

    @Test
    public void switchToHdrAnimatesUntilTheVideoIsPreparedInHdr() {
        // HDR10 starts the switching animation, and its text stays up until a prepared report
        // arrives.
        switchTo(VMTDefinition.HDR10);
        assertTrue(animationShowing());
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), activity.getString(R.string.hdr_is_switching)));

        enginePrepares(VMTDefinition.HDR10);
        // Once the player reports it is prepared in HDR10, the text changes from switching to
        // finished.
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), activity.getString(R.string.hdr_switch_finish)));
        // the finish clip ends by itself within two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(animationShowing());
    }

    @Test
    public void aSwitchDuringTheLastFinishKeepsItsOwnAnimation() {
        // The first switch reaches its finish clip before the second switch starts.
        switchTo(VMTDefinition.HDR10);
        enginePrepares(VMTDefinition.HDR10);
        switchTo(VMTDefinition.HDR10);
        // the first finish's two-second timeout passes while the second switch still loads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A stale timeout from the first finish must not hide the second switch's animation.
        assertTrue(animationShowing());
        assertTrue(PluginTestPlayers.showsText(player.getRootView(), activity.getString(R.string.hdr_is_switching)));
    }

    @Test
    public void switchToAPlainDefinitionShowsNoAnimation() {
        // A plain definition such as SHD never sets the flag, so it stays null or false and no
        // switching text appears.
        switchTo(VMTDefinition.SHD);
        assertFalse(animationShowing());
        assertFalse(PluginTestPlayers.showsText(player.getRootView(), activity.getString(R.string.hdr_is_switching)));
    }
}
