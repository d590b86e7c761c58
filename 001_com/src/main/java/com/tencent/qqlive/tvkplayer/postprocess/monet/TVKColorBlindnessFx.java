/*
 * Applies color-blindness correction to video through a Monet module. setColorBlindMode stores the
 * mode first and pushes it to the live module if one exists. getOrCreateModule replays the stored
 * mode and the tritanopia LUT path onto each module it obtains, so a mode set before the module
 * exists is not lost. When an effect callback is set, each mode change is also reported as a JSON
 * message.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetColorBlindnessModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKColorBlindnessFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.io.File;
import java.util.HashMap;

import logging.Logger2;
import logging.TaggedLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TVKColorBlindnessFx extends MonetModuleBase implements ITVKColorBlindnessFx {
    private String colorBlindMode;
    /**
     * Maps the four accepted mode names to the names handed to the module; any other mode looks up
     * null, and that null is what the module receives.
     */
    private HashMap<String, String> modeNameMap = new HashMap<String, String>() { //模式名字映射表
        {
            put("DEFAULT", "DEFAULT");
            put("DEUTERANOPIA", "DEUTERANOPIA");
            put("PROTANOPIA", "PROTANOPIA");
            put("TRITANOPIA", "TRITANOPIA");
        }
    };
    private String correctionShaderName;
    private Logger2 logger;
    private FxMessageListener effectCallback;
    public TVKColorBlindnessFx()
    {
        logger = new TaggedLogger(null, "TVKColorBlindnessFx");
        // PROTANOPIA is the mode in effect until setColorBlindMode is called.
        colorBlindMode = "PROTANOPIA";
        correctionShaderName = "RedColorBlindnessCorrection";
    }
    @Override
    public void setColorBlindMode(String mode) {
        // The mode is stored even when it matches none of the branches below, in which case the
        // shader name keeps its previous value. A null mode throws NullPointerException at the
        // first equals call.
        colorBlindMode = mode;
        if(mode.equals("PROTANOPIA")) //红色盲
        {
            correctionShaderName = "RedColorBlindnessCorrection";
        }
        if(mode.equals("DEUTERANOPIA")) //绿色盲
        {
            correctionShaderName = "GreenColorBlindnessCorrection";
        }
        if(mode.equals("TRITANOPIA")) //蓝黄色盲
        {
            correctionShaderName = "BlueYellowColorBlindnessCorrect";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("color_blindness_mode", mode);
            // Only tritanopia adds the LUT file path, built from the asset cache directory; the
            // other modes send just the mode name.
            if(mode.equals("TRITANOPIA"))
                json.put("color_blindness_path", TVKCommParams.getAssetCacheFilePath() + File.separator + "dichromat_lut_tritan.png");

            if (effectCallback != null) {
                effectCallback.onFxMessage(TVKVideoFxType.EFFECT_COLOR_BLINDNESS,"",json.toString());
            }
        } catch (JSONException e) {
            logger.logDebug("generate json error" + e.toString());
        }


        if (module != null && module instanceof IMonetColorBlindnessModule) {
            ((IMonetColorBlindnessModule)module).setColorBlindnessMode(modeNameMap.get(mode));
        }
    }


    @Override
    public String getModuleName() {
        return "MonetColorBlindnessModule";
    }

    @Override
    public IMonetModule getOrCreateModule(MonetContext monetContext) {
        IMonetModule module = super.getOrCreateModule(monetContext);
        if (module instanceof IMonetColorBlindnessModule) {
            IMonetColorBlindnessModule colorBlindnessModule = (IMonetColorBlindnessModule)module;
            // Uses the stored mode rather than a default, so a mode chosen before the module
            // existed takes effect now; the LUT path is set whatever the mode.
            colorBlindnessModule.setColorBlindnessMode(modeNameMap.get(colorBlindMode));
            colorBlindnessModule.setLutPath(TVKCommParams.getAssetCacheFilePath() + File.separator + "dichromat_lut_tritan.png");
        }
        return module;
    }
}
