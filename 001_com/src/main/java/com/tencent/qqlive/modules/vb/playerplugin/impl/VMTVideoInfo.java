/*
 * Holds one playback request: the asset identity in vmtAsset, playback flags, skip points,
 * definition choices, ad and report data, and several string maps. Most fields are public and
 * mutable; vmtAsset and the maps are final, so their contents change but the objects are never
 * replaced. update merges a newer instance into this one by overwriting a fixed set of scalars,
 * updating the asset in place and adding map entries with putAll.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class VMTVideoInfo {

    private static final String TAG = "VMTVideoInfo";

    /**
     * Private and false until set; reachable only through setAutoPlay and isAutoPlay.
     */
    private boolean autoPlay;
    @NonNull
    public final VMTAsset vmtAsset;
    public static final String PLAY_MODE_NORMAL = "NORMAL";
    public int bizId;
    public String scene;

    public List<VMTDefinition> definitions;

    public int definitionSource;
    public VMTDefinition definition;

    public boolean isPugc; //是否是UGC
    public String playMode = PLAY_MODE_NORMAL;

    public int payState;

    public int logoScene;

    public long videoSkipStartMs;

    public long videoSkipEndMs;

    /**
     * Both appointed skip times start at -1L, unlike videoSkipStartMs and videoSkipEndMs, which
     * start at 0.
     */
    public long appointedSkipStartMs = -1L;

    public long appointedSkipEndMs = -1L;

    /**
     * 需要收费
     */
    public boolean needCharge;

    public String reportFlowId;

    public long videoType;

    /**
     * 额外信息
     */
    public final Map<String, String> extraInfoMap = new HashMap<>();

    /**
     * 配置信息
     */
    public final Map<String, String> configMap = new HashMap<>();

    /**
     * 实时信息
     */
    public final Map<Integer, Object> realTimeInfoMap = new HashMap<>();

    public final Map<String, String> extraRequestParamsMap = new HashMap<>();

    public final Map<String, String> proxyExtraMap = new HashMap<>();

    public final Map<String, String> adReportInfoMap = new HashMap<>();

    public final Map<String, String> adRequestParamMap = new HashMap<>();

    public AdParams adParams;

    public final TVKProperties reportMap = new TVKProperties();

    public final TVKProperties newReportMap = new TVKProperties();

    public VMTVideoInfo(@NonNull VMTAsset vmtAsset) {
        this.vmtAsset = vmtAsset;
    }

    /**
     * autoPlay为false时打印调用栈
     */
    @Deprecated
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // The Throwable is never thrown; it only attaches the caller's stack to the error log, and
        // passing true logs nothing.
        if (!autoPlay) {
            VMTPlayerLogger.e(TAG, "setAutoPlay false!", new Throwable());
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Nullable
    public String getVid() {
        return vmtAsset.vid;
    }

    @Nullable
    public String getCid() {
        return vmtAsset.cid;
    }

    @Nullable
    public String getLid() {
        return vmtAsset.lid;
    }

    @Deprecated
    @Nullable
    public String getProgramId() {
        return vmtAsset.programId;
    }

    @Deprecated
    @Nullable
    public String getStreamId() {
        return vmtAsset.streamId;
    }

    public int getPlayType() {
        return vmtAsset.playType;
    }

    @Nullable
    public String getFilePath() {
        return vmtAsset.filePath;
    }

    /**
     * A null argument is logged and leaves this object unchanged. definitions, definitionSource,
     * definition, playMode, the four skip times and adParams are not copied and keep their current
     * values.
     */
    public void update(VMTVideoInfo newVideoInfo) {
        if (newVideoInfo == null) {
            VMTPlayerLogger.e(TAG, "update,newVideoInfo is null!");
            return;
        }
        vmtAsset.update(newVideoInfo.vmtAsset);
        // Goes through the setter, so merging an instance whose autoPlay is false also writes the
        // stack-trace error log.
        setAutoPlay(newVideoInfo.isAutoPlay());
        scene = newVideoInfo.scene;
        bizId = newVideoInfo.bizId;
        needCharge = newVideoInfo.needCharge;
        payState = newVideoInfo.payState;
        isPugc = newVideoInfo.isPugc;
        logoScene = newVideoInfo.logoScene;
        reportFlowId = newVideoInfo.reportFlowId;
        videoType = newVideoInfo.videoType;

        // HashMaps are merged, not replaced: if extraInfoMap holds {a=1, b=2} and the newer one
        // holds {b=3}, the result is {a=1, b=3}. The same applies to each HashMap merged below, so
        // keys missing from the newer info survive.
        extraInfoMap.putAll(newVideoInfo.extraInfoMap);
        configMap.putAll(newVideoInfo.configMap);
        realTimeInfoMap.putAll(newVideoInfo.realTimeInfoMap);
        extraRequestParamsMap.putAll(newVideoInfo.extraRequestParamsMap);
        proxyExtraMap.putAll(newVideoInfo.proxyExtraMap);
        adReportInfoMap.putAll(newVideoInfo.adReportInfoMap);
        adRequestParamMap.putAll(newVideoInfo.adRequestParamMap);
        reportMap.putAll(newVideoInfo.reportMap);
        newReportMap.putAll(newVideoInfo.newReportMap);
    }
}
