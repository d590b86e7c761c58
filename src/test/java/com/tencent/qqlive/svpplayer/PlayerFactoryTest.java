package com.tencent.qqlive.svpplayer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitTask;
import com.tencent.qqlive.svpplayer.playerwrapper.LongVideoPlayer;
import com.tencent.qqlive.svpplayer.pluginconfig.LongVideoPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Jobs 1-3 through the app-facing API: init, then a long-video player, which meets the licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFactoryTest {
    @Test
    public void longVideoPlayerReportsTheLicenceRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Context> refused = new AtomicReference<>();
        // a release host: debug off, as the other tests of the process expect (debug makes detached calls throw)
        PlayerInitTaskKt.init(new PlayerInitConfig(app).setDebug(false).setNotAuthorizedCallback(refused::set));
        assertTrue(VMTPlayerInitTask.isInited());

        LongVideoPlayer player = PlayerFactoryKt.createLongVideoPlayer(new LongVideoPlayerConfig(), 0);

        assertSame(app, refused.get());
        // Nothing was installed: no page plugin takes the app's calls.
        assertNull(player.pagePlugin());
    }
}
