package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVKOptionalParamsGeneratorTest {

    @After
    public void tearDown() {
        PlayerConfig.vod_buffer_strategy = -1;
        PlayerConfig.live_buffer_strategy = -1;
        PlayerConfig.seek_av_pts_align_max_threshold_ms = 0;
    }

    private static TVKPlayerContext context(int playType) {
        TVKPlayerContext context = new TVKPlayerContext();
        context.getInputParam().setPlayerVideoInfo(new TVKPlayerVideoInfo(playType, "vid1", "cid1"));
        return context;
    }

    private static List<TPOptionalParam> all(List<TPOptionalParam> params, int key) {
        List<TPOptionalParam> found = new ArrayList<>();
        for (TPOptionalParam param : params) {
            if (param.getKey() == key) {
                found.add(param);
            }
        }
        return found;
    }

    private static TPOptionalParam one(List<TPOptionalParam> params, int key) {
        List<TPOptionalParam> found = all(params, key);
        return found.size() == 1 ? found.get(0) : null;
    }

    @Test
    public void vodPlaybackGetsPlayerDecoderPositionAndThreadParams() {
        TVKPlayerContext context = context(2);
        context.getRuntimeParam().setLastPositionMs(30_000);
        context.getRuntimeParam().setSkipEndPositionMs(90_000);

        List<TPOptionalParam> params = TVKOptionalParamsGenerator.generateOptionalParamList(context, true);

        // no native core here: system player (2), decoding in hardware (1)
        assertEquals(2, one(params, 202).getLongValue());
        assertEquals(1, one(params, 203).getLongValue());
        assertEquals(30_000, one(params, 100).getLongValue());
        assertEquals(90_000, one(params, 500).getLongValue());
        assertEquals(5, all(params, 80).size() + all(params, 138).size() + all(params, 217).size()
                + all(params, 218).size() + all(params, 413).size());
        assertEquals(false, one(params, 143).getBoolValue());
    }

    @Test
    public void bufferStrategyFollowsPlayType() {
        PlayerConfig.vod_buffer_strategy = 3;
        PlayerConfig.live_buffer_strategy = 5;
        assertEquals(3, one(TVKOptionalParamsGenerator.generateOptionalParamList(context(2), true), 139).getLongValue());
        assertEquals(5, one(TVKOptionalParamsGenerator.generateOptionalParamList(context(1), true), 139).getLongValue());
        PlayerConfig.live_buffer_strategy = -1;
        assertNull(one(TVKOptionalParamsGenerator.generateOptionalParamList(context(1), true), 139));
    }

    @Test
    public void captureModeAndSeekThresholdAddTheirParamsOnlyWhenSet() {
        TVKPlayerContext context = context(2);
        List<TPOptionalParam> params = TVKOptionalParamsGenerator.generateOptionalParamList(context, true);
        assertNull(one(params, 121));
        assertNull(one(params, 142));

        context.getInputParam().getPlayerVideoInfo().setVideoCaptureMode(true);
        PlayerConfig.seek_av_pts_align_max_threshold_ms = 40;
        params = TVKOptionalParamsGenerator.generateOptionalParamList(context, true);
        assertEquals(37, one(params, 121).getLongValue());
        assertEquals(false, one(params, 400).getBoolValue());
        assertEquals(40, one(params, 142).getLongValue());
    }
}
