package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filter;

import android.text.TextUtils;

import com.tencent.qqlive.multimedia.tvkmonet.api.TVKPlayerEffect;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.FrameSink;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.TVKPostProcessorParameters.FilterType;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.BaseFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.ColorBlindnessFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.MeanVarSmoothFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.MultiPassFilterGroup;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.filters.PixelsRecorderFilter;
import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.view.GLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one render manager's post-processing, and the filters they make, in drawing
 * order after the video source: skin smoothing (beauty), colour-blindness correction, blur,
 * recording (read back last, so it sees the finished frame; GL ES 3 only).
 */
public class FilterChain {
    private volatile int glVersion = 2;
    private volatile boolean outputToSurface = true;
    private volatile boolean outputToFbo = false;
    private volatile float tint = 1.0f;
    private volatile int tintMode = 0;
    private volatile String colorBlindnessType = "";
    private volatile FrameSink recordListener;

    public void setGlVersion(int glVersion) {
        this.glVersion = glVersion;
    }

    public void setOutputFlags(boolean toSurface, boolean toFbo) {
        outputToSurface = toSurface;
        outputToFbo = toFbo;
    }

    /**
     * Opacity of the drawn video, 0 to 1, for the given display mode.
     */
    public void setTint(float tint, int mode) {
        this.tint = Math.max(0f, Math.min(1f, tint));
        this.tintMode = mode;
    }

    public float getTint() {
        return tint;
    }

    /**
     * A colour-blindness mode (TVKPlayerEffect.COLOR_BLINDNESS_*) or the path of a dichromat LUT
     * image; null, empty or DEFAULT turns the correction off.
     */
    public void setColorBlindnessType(String type) {
        colorBlindnessType = type == null ? "" : type;
    }

    /**
     * The skin-smoothing strength: the blur param when set, else 5.
     */
    public float getSmoothStrength() {
        return FilterConfig.blur > 0 ? FilterConfig.blur : 5.0f;
    }

    public void setRecordListener(FrameSink listener) {
        recordListener = listener;
    }

    public FrameSink getRecordListener() {
        return recordListener;
    }

    public boolean isRecordEnabled() {
        return FilterConfig.record;
    }

    /**
     * The filter type the current settings stand for, as VideoDataRender keys its chains.
     */
    public FilterType getFilterType() {
        if (isColorBlindnessOn()) {
            return FilterType.COLOR_BLINDNESS;
        }
        if (FilterConfig.beauty) {
            return FilterType.BEAUTIFY;
        }
        if (FilterConfig.record) {
            return FilterType.PBORECORDER;
        }
        return FilterType.NONE;
    }

    /**
     * Changes whenever the filters to build change.
     */
    public String getSignature() {
        return colorBlindnessType + "|" + FilterConfig.beauty + "|" + FilterConfig.blur + "|" + FilterConfig.record;
    }

    public String getColorBlindnessType() {
        return colorBlindnessType;
    }

    private boolean isColorBlindnessOn() {
        return !TextUtils.isEmpty(colorBlindnessType)
                && !TVKPlayerEffect.COLOR_BLINDNESS_DEFAULT.equals(colorBlindnessType);
    }

    /**
     * New filters for the current settings, not yet initialized (no GL work is done here).
     */
    public List<BaseFilter> createFilters(GLContext context) {
        List<BaseFilter> filters = new ArrayList<>();
        if (FilterConfig.beauty) {
            filters.add(new MeanVarSmoothFilter(getSmoothStrength()));
        }
        if (isColorBlindnessOn()) {
            filters.add(new ColorBlindnessFilter(colorBlindnessType));
        }
        if (FilterConfig.blur > 0) {
            filters.add(new MultiPassFilterGroup(context));
        }
        // reading frames back needs pixel pack buffers, which GL ES 3 has
        if (FilterConfig.record && glVersion >= 3) {
            filters.add(new PixelsRecorderFilter(context));
        }
        return filters;
    }
}
