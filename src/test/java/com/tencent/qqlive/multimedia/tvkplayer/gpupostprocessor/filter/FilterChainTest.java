package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.multimedia.tvkmonet.api.TVKPlayerEffect;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.TVKPostProcessorParameters.FilterType;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.BaseFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.ColorBlindnessFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.FilterGroup;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.MeanVarSmoothFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.MultiPassFilterGroup;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.PixelsRecorderFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.fixed.FixedSizeFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {
    private final FilterChain chain = new FilterChain();
    private final GLContext context = new GLContext() {
        @Override
        public FilterChain getFilterChain() {
            return chain;
        }
    };

    @After
    public void resetSwitches() {
        FilterConfig.beauty = false;
        FilterConfig.blur = 0;
        FilterConfig.record = false;
    }

    @Test
    public void filtersRunSmoothingThenCorrectionThenBlurThenRecording() {
        FilterConfig.beauty = true;
        FilterConfig.blur = 0.5f;
        FilterConfig.record = true;
        chain.setColorBlindnessType(TVKPlayerEffect.COLOR_BLINDNESS_DEUTERANOPIA);
        chain.setGlVersion(3);

        List<BaseFilter> filters = chain.createFilters(context);

        assertEquals(4, filters.size());
        assertTrue(filters.get(0) instanceof MeanVarSmoothFilter);
        assertTrue(filters.get(1) instanceof ColorBlindnessFilter);
        assertTrue(filters.get(2) instanceof MultiPassFilterGroup);
        assertTrue(filters.get(3) instanceof PixelsRecorderFilter);
        assertEquals(FilterType.COLOR_BLINDNESS, chain.getFilterType());

        chain.setGlVersion(2);
        assertEquals("no read-back without GL ES 3", 3, chain.createFilters(context).size());
    }

    @Test
    public void recordingStartsAgainAfterAStop() {
        PixelsRecorderFilter recorder = new PixelsRecorderFilter(context);
        recorder.startRecording();
        recorder.stopRecording();
        recorder.startRecording();
        recorder.stopRecording();
    }

    @Test
    public void tritanopiaUsesItsLookupImageAndTheOtherModesAMatrix() {
        String lut = new TVKPlayerEffect.TVKColorBlindnessParam(TVKPlayerEffect.COLOR_BLINDNESS_TRITANOPIA)
                .getBlindnessResPath();
        chain.setColorBlindnessType(lut);
        assertEquals(lut, ((ColorBlindnessFilter) chain.createFilters(context).get(0)).getLutPath());

        chain.setColorBlindnessType(TVKPlayerEffect.COLOR_BLINDNESS_PROTANOPIA);
        assertNull(((ColorBlindnessFilter) chain.createFilters(context).get(0)).getLutPath());

        chain.setColorBlindnessType(TVKPlayerEffect.COLOR_BLINDNESS_DEFAULT);
        assertTrue(chain.createFilters(context).isEmpty());
        assertEquals(FilterType.NONE, chain.getFilterType());
    }

    @Test
    public void dichromatSimulationsLeaveGreyGrey() {
        for (String mode : new String[]{TVKPlayerEffect.COLOR_BLINDNESS_PROTANOPIA,
                TVKPlayerEffect.COLOR_BLINDNESS_DEUTERANOPIA, TVKPlayerEffect.COLOR_BLINDNESS_TRITANOPIA}) {
            float[] m = ColorBlindnessFilter.simulationMatrix(mode);
            for (int row = 0; row < 3; row++) {
                assertEquals(mode + " row " + row, 1f, m[row * 3] + m[row * 3 + 1] + m[row * 3 + 2], 0.02f);
            }
        }
        assertNull(ColorBlindnessFilter.simulationMatrix("/sdcard/lut.png"));
    }

    @Test
    public void aFixedSizeFilterKeepsItsSizeWhenItsGroupIsResized() {
        var fixed = new FixedSizeFilter(320, 180) {
            int width() {
                return outputWidth;
            }
        };
        new FilterGroup(context, Collections.singletonList(fixed)).onOutputSizeChanged(1280, 720);
        assertEquals(320, fixed.width());
    }
}
