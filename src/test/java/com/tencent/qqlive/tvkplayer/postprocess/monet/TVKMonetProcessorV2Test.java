package com.tencent.qqlive.tvkplayer.postprocess.monet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.monet.api.inputstream.MonetSurfaceTexture;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVRFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TVKMonetProcessorV2Test {

    @Test
    public void vrAndColourBlindnessEffectsRunInOneMonetChain() {
        // init fetches the player and ad configs: no config server on this machine answers
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
        TVKMonetProcessorV2 processor = new TVKMonetProcessorV2(Looper.getMainLooper());
        ITVKVRFx vr = (ITVKVRFx) TVKSDKMgr.getProxyFactory().createAlvoMex(TVKVideoFxType.EFFECT_VR);
        ITVKVideoFx colour = TVKSDKMgr.getProxyFactory().createAlvoMex(TVKVideoFxType.EFFECT_COLOR_BLINDNESS);

        processor.addFxModel(vr);
        processor.addFxModel(colour);
        processor.addFxModel(vr);

        assertTrue(processor.getSurfaceTexture() instanceof MonetSurfaceTexture);
        assertEquals(2, processor.getVideoEffects().size());
        vr.setVrViewPattern(1);

        processor.removeFx(vr);
        assertEquals(1, processor.getVideoEffects().size());
        processor.destroy();
        assertNull(processor.getSurfaceTexture());
        assertTrue(processor.getVideoEffects().isEmpty());
    }

    @Test
    public void withoutAnInitialisedSdkNoEffectIsAttached() {
        // init fetches the player and ad configs: no config server on this machine answers
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(null, "");
        TVKMonetProcessorV2 processor = new TVKMonetProcessorV2(Looper.getMainLooper());
        processor.addFxModel(TVKSDKMgr.getProxyFactory().createAlvoMex(TVKVideoFxType.EFFECT_VR));
        assertNull(processor.getSurfaceTexture());
        assertTrue(processor.getVideoEffects().isEmpty());
    }
}
