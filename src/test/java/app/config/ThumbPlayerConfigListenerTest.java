package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.capability.TPCapability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbPlayerConfigListenerTest {

    @Test
    public void pushesConfigListsAndPropertiesIntoThumbPlayer() {
        PlayerConfig.widevine_l1_model_black_list = "other," + Build.MODEL;
        PlayerConfig.cuva_hdr_white_list = "21-99";
        PlayerConfig.cuva_hdr_black_list = "not a range";
        PlayerConfig.tp_player_report_enable = false;
        PlayerConfig.widevine_provision_url = "http://127.0.0.1/provision";

        new ThumbPlayerConfigListener().a();

        assertTrue(TPCapability.isDRMLevel1Blacklisted(0));
        // the white range holds this API level and the invalid black range was left out
        assertTrue(TPCapability.isHDRSupported(4));
        assertEquals(false, TPPlayerMgr.getProperty("PROPERTY_EnablePlayerReport"));
        assertEquals("http://127.0.0.1/provision", TPPlayerMgr.getProperty("PROPERTY_WidevineProvisioningServerUrl"));
    }
}
