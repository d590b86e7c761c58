/*
 * Checks under Robolectric that AlvoMexHandler turns VR on for a prepared video of media type 1
 * and off on request, and that a refused connection leaves the player info as it was. setUp gives
 * the handler a real TVKMonetProcessorV2 through an AlvoMexHost that records connect and
 * disconnect calls in a list. Each test can then see both the effects in the processor's chain and
 * what was attached to the player, and a flag makes connect throw instead.
 */
package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfoImpl;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKPostProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVRFx;
import com.tencent.qqlive.tvkplayer.postprocess.monet.TVKMonetProcessorV2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VR (job 9): the handler puts the factory's VR effect into the Monet chain of the player. */
@RunWith(RobolectricTestRunner.class)
public class AlvoMexHandlerTest {

    private TVKMonetProcessorV2 processor;
    /**
     * Processors connected and not yet disconnected, in order; the first one is compared against
     * the processor.
     */
    private final List<ITVKPostProcessor> connected = new ArrayList<>();
    /**
     * When true, connect throws before adding to the list, so nothing counts as connected.
     */
    private boolean refuseConnect;
    private VMTPlayerInfoImpl playerInfo;
    private AlvoMexHandler handler;

    @Before
    public void setUp() {
        // init fetches the player and ad configs: no config server on this machine answers
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        // Runs after the URL override above, so the config fetch it starts goes to a closed local
        // port.
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
        processor = new TVKMonetProcessorV2(Looper.getMainLooper());
        AlvoMexHost host = new AlvoMexHost() {
            // Every call returns the same processor, so the assertions can compare effects and
            // connections against this one object.
            public ITVKVideoFxProcessor getAlvoMexProcessor() { return processor; }
            public void connectPostProcessor(ITVKPostProcessor postProcessor) {
                if (refuseConnect) {
                    throw new IllegalStateException("player released");
                }
                connected.add(postProcessor);
            }
            public void disconnectPostProcessor(ITVKPostProcessor postProcessor) { connected.remove(postProcessor); }
        };
        playerInfo = new VMTPlayerInfoImpl(null, null);
        handler = new AlvoMexHandler();
        handler.onInit(RuntimeEnvironment.getApplication(), null, null, host, playerInfo);
    }

    @Test
    public void vrVideoTurnsVrOnWhenPreparedAndOffOnRequest() {
        playerInfo.setMediaVideoType(1);
        handler.onVideoPrepared();

        assertTrue(playerInfo.isVRMode().get());
        assertEquals(1, processor.getVideoEffects().size());
        assertTrue(processor.getVideoEffects().get(0) instanceof ITVKVRFx);
        assertSame(processor, connected.get(0));
        handler.setVrDualVision(true);
        handler.rotateVr(30f, 10f);
        assertTrue(playerInfo.isVRDualVision());

        // Turning VR off must undo all that prepare did: the flag, the single effect and the
        // connection.
        handler.setVRMode(false);
        assertFalse(playerInfo.isVRMode().get());
        assertTrue(processor.getVideoEffects().isEmpty());
        assertTrue(connected.isEmpty());
    }

    @Test
    public void vrIsNotRecordedWhenThePlayerRefusesTheProcessor() {
        // There is no try block here, so setVRMode(true) has to absorb the host's exception;
        // afterwards VR mode must be off and the media video type still at its initial 0.
        refuseConnect = true;
        handler.setVRMode(true);
        assertFalse(playerInfo.isVRMode().get());
        assertEquals(0, playerInfo.getMediaVideoType());
    }
}
