/*
 * Checks that ColorBlindHelper.applyColorBlindMode puts one effect into the Monet processor and
 * connects that processor for a colour-blind mode name, and that the name DEFAULT empties the
 * effect list again. The host returns a real TVKMonetProcessorV2 and records connections in a
 * list, as the VR handler test does.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKMonetProcessorV2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorBlindHelperTest {

    @Test
    public void colourBlindModeAddsTheMonetEffectAndDefaultRemovesIt() {
        // init fetches the player and ad configs: no config server on this machine answers
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        // Comes after the URL override, so the config fetch it starts stays on an unreachable
        // local port.
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
        final TVKMonetProcessorV2 processor = new TVKMonetProcessorV2(Looper.getMainLooper());
        final List<ITVKPostProcessor> connected = new ArrayList<>();
        AlvoMexHost host = new AlvoMexHost() {
            public ITVKVideoFxProcessor getAlvoMexProcessor() { return processor; }
            public void connectPostProcessor(ITVKPostProcessor postProcessor) { connected.add(postProcessor); }
            public void disconnectPostProcessor(ITVKPostProcessor postProcessor) { connected.remove(postProcessor); }
        };

        // Modes are passed by name as strings; TRITANOPIA must give exactly one effect and connect
        // the host's processor.
        ColorBlindHelper.applyColorBlindMode(host, "TRITANOPIA");
        assertEquals(1, processor.getVideoEffects().size());
        assertSame(processor, connected.get(0));

        ColorBlindHelper.applyColorBlindMode(host, "DEFAULT");
        // After DEFAULT only the effect count is checked, so this test leaves open whether the
        // processor is also disconnected.
        assertEquals(0, processor.getVideoEffects().size());
    }
}
