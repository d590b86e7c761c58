/*
 * Checks that onConfigUpdated copies static PlayerConfig fields into TPPlayerMgr properties:
 * tp_player_report_enable false becomes PROPERTY_EnablePlayerReport false, and the Widevine
 * provisioning URL passes unchanged; the static fields are not reset afterwards, so later tests in
 * the same run see these values.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbPlayerConfigListenerTest {

    @Test
    public void pushesConfigPropertiesIntoThumbPlayer() {
        PlayerConfig.tp_player_report_enable = false;
        PlayerConfig.widevine_provision_url = "http://127.0.0.1/provision";

        new ThumbPlayerConfigListener().onConfigUpdated();

        assertEquals(false, TPPlayerMgr.getProperty("PROPERTY_EnablePlayerReport"));
        assertEquals("http://127.0.0.1/provision", TPPlayerMgr.getProperty("PROPERTY_WidevineProvisioningServerUrl"));
    }
}
