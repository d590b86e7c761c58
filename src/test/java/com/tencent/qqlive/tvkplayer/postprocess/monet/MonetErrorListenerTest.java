package com.tencent.qqlive.tvkplayer.postprocess.monet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.monet.api.MonetError;
import com.tencent.qqlive.multimedia.tvkcommon.config.ServerConfigStore;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

import alvomex.AlvoMexListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Monet errors reach the processor's listener on its looper; one fatal error silences the rest. */
@RunWith(RobolectricTestRunner.class)
public class MonetErrorListenerTest {

    @Test
    public void warningsPassUntilTheFirstFatalError() {
        // init fetches the player and ad configs: no config server on this machine answers
        ServerConfigStore.PLAYER_CONFIG_URL = ServerConfigStore.AD_CONFIG_URL = "http://127.0.0.1:1/";
        TVKSDKMgr.initSdk(RuntimeEnvironment.getApplication(), "");
        TVKMonetProcessorV2 processor = new TVKMonetProcessorV2(Looper.getMainLooper());
        processor.addFxModel(TVKSDKMgr.getProxyFactory().createAlvoMex(TVKVideoFxType.EFFECT_VR));
        final List<String> reports = new ArrayList<>();
        processor.setErrorListener(new AlvoMexListener() {
            public void onAlvoMexWarning(int errorType, String errorCode, Object errorMsg) { reports.add("warning " + errorType); }
            public void onAlvoMexFatal(int errorType, String errorCode, Object errorMsg) { reports.add("fatal " + errorType); }
        });
        MonetErrorListener listener = new MonetErrorListener(processor);

        listener.onError(new MonetError(1, 7));
        // delivered on the processor's looper, not in the caller's stack
        assertTrue(reports.isEmpty());
        ShadowLooper.idleMainLooper();
        listener.onError(new MonetError(2, 9));
        listener.onError(new MonetError(2, 10));
        listener.onError(new MonetError(1, 11));
        ShadowLooper.idleMainLooper();
        assertEquals("[warning 7, fatal 9]", reports.toString());
    }
}
