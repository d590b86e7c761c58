package com.tencent.qqlive.svpplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.localserver.LoopbackServer;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.error.ErrorInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.PluginTestPlayers;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitTask;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerShadow;
import com.tencent.qqlive.svpplayer.datasource.IPlayerScreenModeChangedCallback;
import com.tencent.qqlive.svpplayer.datasource.LongVideoDataSourceProvider;
import com.tencent.qqlive.svpplayer.playerplugin.VideoInfoBuilder;
import com.tencent.qqlive.svpplayer.playerwrapper.LongVideoPlayer;
import com.tencent.qqlive.svpplayer.pluginconfig.LongVideoPlayerConfig;
import com.tencent.qqlive.svpplayer.pluginconfig.ShortVideoFeedPlayerConfig;
import com.tencent.qqlive.svpplayer.pluginconfig.ShortVideoImmersivePlayerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs 1-7, 10 and 11 through the app-facing API, as the app calls them. The SDK's init holds once per process,
 * so the app's whole path is one test: init, a long-video player, which meets the licence refusal,
 * then the same player from the step after the check.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFactoryTest {
    private static final String URL = "http://127.0.0.1:1/video.mp4";

    private final List<VMTPlayerState> states = new ArrayList<>();
    private final List<ErrorInfo> errors = new ArrayList<>();
    private final List<Boolean> smallScreen = new ArrayList<>();
    // held here: the page plugin keeps its callbacks weakly
    private final PlayerCallback callback = new PlayerCallback() {
        @Override
        public void onPlayerStateChanged(VMTPlayerState state) {
            states.add(state);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            errors.add(errorInfo);
        }

        @Override
        public void onScreenModeChanged(boolean isSmallScreen) {
            smallScreen.add(isSmallScreen);
        }
    };

    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system answers a requested orientation with a configuration change. */
    private static void rotate(Activity activity, int orientation) {
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = orientation;
        activity.getWindow().getDecorView().dispatchConfigurationChanged(configuration);
    }

    /** The step after the licence check: the player's shadow installs the plugin config the player built. */
    private static void installBehindTheCheck(Player<?> player) throws ReflectiveOperationException {
        Field shadow = VMTPlayer.class.getDeclaredField("mPlayerImpl");
        shadow.setAccessible(true);
        ((VMTPlayerShadow) shadow.get(player.player())).installPlayer(player.getCurrentPluginConfig());
    }

    private final String playerConfigUrl = ServerConfigStore.PLAYER_CONFIG_URL;
    private final String adConfigUrl = ServerConfigStore.AD_CONFIG_URL;
    private LoopbackServer config;
    private Field playerConfigWindow;

    /** The SDK init asks for the remote player and ad config: a loopback server answers. */
    @Before
    public void pointConfigAtLoopback() throws Exception {
        config = new LoopbackServer().route("/", request -> new LoopbackServer.Response(200, "{}".getBytes()));
        ServerConfigStore.PLAYER_CONFIG_URL = config.url("/getmfomat");
        ServerConfigStore.AD_CONFIG_URL = config.url("/getadconfig");
        // an init in an earlier test opens the 8 s window in which a request is dropped
        for (String name : new String[] {"adConfigLastUpdateTime", "playerConfigLastUpdateTime"}) {
            playerConfigWindow = TVKConfigProcess.class.getDeclaredField(name);
            playerConfigWindow.setAccessible(true);
            playerConfigWindow.setLong(null, 0L);
        }
    }

    /** The URLs go back once the requests (run on the pool), if the init sent them, reached the server. */
    @After
    public void restoreConfigUrls() throws Exception {
        for (int i = 0; i < 500 && playerConfigWindow.getLong(null) != 0 && config.requests.size() < 2; i++) {
            Thread.sleep(10);
        }
        ServerConfigStore.PLAYER_CONFIG_URL = playerConfigUrl;
        ServerConfigStore.AD_CONFIG_URL = adConfigUrl;
        config.stop();
    }

    @Test
    public void longVideoPlayerMeetsTheLicenceRefusalAndPlaysFromTheStepAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Context> refused = new AtomicReference<>();
        // a release host: debug off, as the other tests of the process expect (debug makes detached calls throw)
        PlayerInitTaskKt.init(new PlayerInitConfig(app).setDebug(false).setNotAuthorizedCallback(refused::set));
        assertTrue(VMTPlayerInitTask.isInited());

        LongVideoPlayer player = PlayerFactoryKt.createLongVideoPlayer(new LongVideoPlayerConfig(), 0);

        assertSame(app, refused.get());
        // Nothing was installed: no page plugin takes the app's calls.
        assertNull(player.pagePlugin());

        // The other scenes meet the same refusal; behind it each installs its own plugin set.
        refused.set(null);
        Player<?> feed = PlayerFactoryKt.createVideoFeedPlayer(new ShortVideoFeedPlayerConfig());
        assertSame(app, refused.get());
        installBehindTheCheck(feed);
        Player<?> immersive = PlayerFactoryKt.createShortVideoPlayer(new ShortVideoImmersivePlayerConfig());
        installBehindTheCheck(immersive);
        assertNotNull(feed.pagePlugin());
        assertNotNull(immersive.pagePlugin());
        feed.release();
        immersive.release();

        installBehindTheCheck(player);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        player.attachToPage(activity, anchor);
        assertEquals(1, anchor.getChildCount());
        player.registerCallback(callback);
        // on Wi-Fi: on mobile data the network-interrupt plugin holds play for the user's consent
        PluginTestPlayers.connect(ConnectivityManager.TYPE_WIFI);

        player.loadVideo(new VideoInfoBuilder().playOnlineVideo(URL));
        settle();
        assertEquals(URL, player.getPlayerInfo().getCurrentVideoInfo().getVid());
        assertTrue(states.toString(), states.contains(VMTPlayerState.LOADING_VIDEO));
        // the engine's own licence check refuses the open, and the app hears of it
        assertEquals(1, errors.size());
        assertEquals(111005, errors.get(0).getWhat());

        player.pause("dialog");
        settle();
        assertEquals(VMTPlayerState.PAUSED, player.getPlayerInfo().getState());
        player.play("dialog");
        settle();
        assertEquals(VMTPlayerState.PLAYING, player.getPlayerInfo().getState());

        // full screen: the player asks for landscape, and the app hears of the change once the device turns
        player.switchFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(activity, Configuration.ORIENTATION_LANDSCAPE);
        settle();
        assertEquals(List.of(false), smallScreen);
        // the back key returns to the small screen; there it is the app's
        List<String> backTasks = new ArrayList<>();
        player.handleBackPressed(() -> backTasks.add("page"));
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(activity, Configuration.ORIENTATION_PORTRAIT);
        settle();
        assertEquals(List.of(false, true), smallScreen);
        assertTrue(backTasks.isEmpty());
        player.handleBackPressed(() -> backTasks.add("page"));
        settle();
        assertEquals(List.of("page"), backTasks);

        player.detachFromPage();
        assertEquals(0, anchor.getChildCount());
        player.release();
        assertNull(player.player());
        assertNull(player.getPlayerInfo());
    }

    /** Two long-video players on one page: each gets its own small-screen height back after full screen. */
    @Test
    public void eachLongVideoPlayerGetsItsOwnHeightBackAfterFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View first = new View(activity);
        View second = new View(activity);
        page.addView(first, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        page.addView(second, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 500));
        first.layout(0, 0, 100, 300);
        second.layout(0, 0, 100, 500);
        // the helper each player's data source hands LongVideoPlayer on a screen-mode change
        IPlayerScreenModeChangedCallback firstHelper = new LongVideoDataSourceProvider().getSwitchPlayerScreenModeHelper();
        IPlayerScreenModeChangedCallback secondHelper = new LongVideoDataSourceProvider().getSwitchPlayerScreenModeHelper();

        firstHelper.changePlayerContainerSize(activity, first, false);
        secondHelper.changePlayerContainerSize(activity, second, false);
        firstHelper.changePlayerContainerSize(activity, first, true);
        secondHelper.changePlayerContainerSize(activity, second, true);

        assertEquals(300, first.getLayoutParams().height);
        assertEquals(500, second.getLayoutParams().height);
    }
}
