package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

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
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
        final TVKMonetProcessorV2 processor = new TVKMonetProcessorV2(Looper.getMainLooper());
        final List<ITVKPostProcessor> connected = new ArrayList<>();
        AlvoMexHost host = new AlvoMexHost() {
            public ITVKVideoFxProcessor getAlvoMexProcessor() { return processor; }
            public void connectPostProcessor(ITVKPostProcessor postProcessor) { connected.add(postProcessor); }
            public void disconnectPostProcessor(ITVKPostProcessor postProcessor) { connected.remove(postProcessor); }
        };

        ColorBlindHelper.applyColorBlindMode(host, "TRITANOPIA");
        assertEquals(1, processor.getVideoEffects().size());
        assertSame(processor, connected.get(0));

        ColorBlindHelper.applyColorBlindMode(host, "DEFAULT");
        assertEquals(0, processor.getVideoEffects().size());
    }
}
