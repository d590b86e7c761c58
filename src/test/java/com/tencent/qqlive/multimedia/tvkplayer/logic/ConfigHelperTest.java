package com.tencent.qqlive.multimedia.tvkplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a play's host settings reach the video-info request and the reports. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    @Test
    public void vinfoKeysOfTheConfigMapBecomeRequestParameters() {
        TVKPlayerVideoInfo info = new TVKPlayerVideoInfo(2, "v1", "c1");
        info.addConfigMap("vinfo_key_previd", "v0");
        info.addConfigMap("vinfo_key_", "empty name");
        info.addConfigMap("track", "dolby");

        ConfigHelper.applyConfig(info.getConfigMap(), info.getExtraRequestParamsMap());

        assertEquals("v0", info.getExtraRequestParamValue("previd", ""));
        assertEquals(1, info.getExtraRequestParamsMap().size());
        assertEquals("v0", info.getConfigMapValue("vinfo_key_previd", ""));
    }

    @Test
    public void reportPropertiesJoinTheReportInfoWithoutOverwritingIt() {
        TVKPlayerVideoInfo info = new TVKPlayerVideoInfo(2, "v1", "c1");
        info.getReportInfoProperties().setProperty("page", "detail");
        info.getReportInfoProperties().setProperty("scene", "from properties");
        info.getReportInfoMap().put("scene", "from map");

        PlayerEventMapper.prepare(info);
        PlayerEventMapper.prepare(null);

        assertEquals("detail", info.getReportInfoMap().get("page"));
        assertEquals("from map", info.getReportInfoMap().get("scene"));
    }

    /** The request's HEVC level: what the host's system player decodes, none when H.264 is forced. */
    @Test
    public void downloadFlagAsksForHevcOnlyWhereItCanBeDecoded() {
        TVKPlayerVideoInfo info = new TVKPlayerVideoInfo(2, "v1", "c1");
        info.addConfigMap("sysplayer_hevc_cap", "1");
        assertEquals(28, PlayParamsHelper.getDownloadFlag(info, "fhd", false));
        assertEquals("28", info.getExtraRequestParamValue("hevclv", ""));

        assertEquals(0, PlayParamsHelper.getDownloadFlag(info, "fhd", true));
        assertFalse(info.getExtraRequestParamsMap().containsKey("hevclv"));

        // a host level below what uhd needs, and no hardware HEVC decoder here
        assertEquals(0, PlayParamsHelper.checkHevcSupport("uhd", 16));
        assertEquals(16, PlayParamsHelper.checkHevcSupport("fhd", 16));
    }
}
