/*
 * Checks that TVKVinfoRequestJCE fills a TVK_GetInfoRequest and hands it to the host's JCE network
 * listener. The listener stands in for the network and only captures the request. The captured
 * request is then written with JceOutputStream and read back with JceInputStream. Only fields that
 * survive that round trip are asserted.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.ona.protocol.jce.TVK_GetInfoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The vinfo request in JCE form, handed to the host's network and carried over the JCE codec. */
@RunWith(RobolectricTestRunner.class)
public class TVKVinfoRequestJCETest {

    @Test
    public void offlineRequestIsFilledSignedAndSurvivesTheCodec() {
        TVKTencentDownloadProxy.setApplicationContext(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the captured request.
        final TVK_GetInfoRequest[] sent = new TVK_GetInfoRequest[1];
        // The listener never answers, so the request's callback is never invoked.
        TVKTencentDownloadProxy.setJceNetWorkUtilsListener((request, listener) -> sent[0] = request);
        Map<String, String> extra = new HashMap<>();
        extra.put("scene", "feed");
        TVKVinfoRequestParams params = new TVKVinfoRequestParams.VInfoRequestParasBuilder("v900")
                .format("shd").dlType(3).requestID("9").extraParamsMap(extra).build();
        Map<String, String> cgiParams = new HashMap<>();
        cgiParams.put("spaudio", "2");
        // The cgiParams map supplies spaudio; the no-op callback is never reached.
        new TVKVinfoRequestJCE().request(params, "", "openid-1", cgiParams, (code, response) -> { });

        JceOutputStream out = new JceOutputStream();
        sent[0].writeTo(out);
        TVK_GetInfoRequest decoded = new TVK_GetInfoRequest();
        // Decoding what writeTo produced proves that each asserted field is both written and read
        // by the codec.
        decoded.readFrom(new JceInputStream(out.toByteArray()));
        assertEquals("v900", decoded.videoInfo.vid);
        assertEquals("shd", decoded.videoInfo.format);
        assertEquals("feed", decoded.videoInfo.scene);
        assertEquals("openid-1", decoded.userInfo.openId);
        assertFalse(decoded.userInfo.ckey.isEmpty());
        // an offline download (dlType 3) asks for the offline flag
        assertEquals(1, decoded.appInfo.offlineFlag);
        // The string "2" from cgiParams arrives as the integer 2.
        assertEquals(2, decoded.appInfo.spAudio);
    }
}
