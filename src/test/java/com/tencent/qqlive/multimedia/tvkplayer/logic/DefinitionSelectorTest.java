package com.tencent.qqlive.multimedia.tvkplayer.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.DefnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Which definition a failed or too slow play steps down to. */
@RunWith(RobolectricTestRunner.class)
public class DefinitionSelectorTest {

    private static DefnInfo defn(String name, int kbps, int vip) {
        DefnInfo info = new DefnInfo();
        info.setDefn(name);
        info.setVideoBandwidth(kbps);
        info.setVip(vip);
        return info;
    }

    private final DefnInfo fhd = defn("fhd", 4000, 1);
    private final List<DefnInfo> list = Arrays.asList(defn("sd", 400, 0), fhd, defn("hd", 800, 0),
            defn("shd", 1500, 1));

    @Test
    public void retryStepsToTheNextLowerDefinitionAndStopsAtTheBottom() {
        assertEquals("shd", DefinitionSelector.getLowerDefinition(fhd, list, 2));
        assertEquals("hd", DefinitionSelector.getLowerDefinition(defn("shd", 0, 0), list, 2));
        assertNull(DefinitionSelector.getLowerDefinition(defn("sd", 0, 0), list, 2));
        // an offline video has only the downloaded definition
        assertNull(DefinitionSelector.getLowerDefinition(fhd, list, 3));
    }

    @Test
    public void switchBySpeedTakesTheBestDefinitionTheSpeedCarries() {
        // 150 KB/s carry 1200 kbps: hd, not shd
        assertEquals("hd", DefinitionSelector.getSwitchDefinitionBySpeed(150, fhd, list, 2, 0));
        // 250 KB/s carry shd, but a preview keeps to what a non-VIP may play
        assertEquals("shd", DefinitionSelector.getSwitchDefinitionBySpeed(250, fhd, list, 2, 0));
        assertEquals("hd", DefinitionSelector.getSwitchDefinitionBySpeed(250, fhd, list, 2, 360));
        // nothing fits: the lowest one
        assertEquals("sd", DefinitionSelector.getSwitchDefinitionBySpeed(10, fhd, list, 2, 0));
    }
}
