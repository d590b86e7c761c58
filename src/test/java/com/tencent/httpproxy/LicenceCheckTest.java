/*
 * Checks that initialising both SDK managers with an arbitrary key leaves each of them
 * unauthorised, and that a proxy playback started afterwards throws instead of playing.
 */
package com.tencent.httpproxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.tencent.dmproxy.logic.SdkUtil;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.sdk.TVKSdkManager;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @Test
    public void appKeysAreRefusedAndProxyPlaybackWaitsForThem() {
        TVK_SDKMgr.initSdk(RuntimeEnvironment.getApplication(), "any-key", "10001");
        TVKSdkManager.initSdk(RuntimeEnvironment.getApplication(), "any-key");
        assertFalse(TVK_SDKMgr.isAuthorized());
        assertFalse(SdkUtil.isAuthorized());
        try {
            // Any exception counts as the expected refusal; reaching the fail call means playback
            // went ahead with neither manager authorised.
            new PlayManager().startOnlineOrOfflinePlay(2, "cid", "vid1", "hd", false, false, "",
                    new HashMap<String, String>());
            fail("played without a licence");
        } catch (Exception expected) {
        }
    }
}
