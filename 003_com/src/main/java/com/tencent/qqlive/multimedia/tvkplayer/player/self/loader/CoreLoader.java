/*
 * Loads a native library through the shared ModuleUpdater, updating it first when a config flag
 * asks for that, and requests a player core module update whose name depends on the CPU
 * architecture code and, for codes of 6 or more, on API level and a second flag.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.loader;

import android.os.Build;

import com.tencent.qqlive.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;

public class CoreLoader {
    public static boolean loadLibrary(String libName) {
        //根据配置决定加载 so 前是否先更新
        if (TVKMediaPlayerConfig.PlayerConfig.need_update_so_when_load.getValue()) {
            return ModuleUpdater.getInstance().updateAndLoadLibrary(libName);
        } else {
            return ModuleUpdater.getInstance().loadLibrary(libName);
        }
    }

    public static void updateSelnoLin() {
        // Code 1 picks the x86 module, 2 the MIPS module, 6 or more a neon module, and anything
        // else, such as 0 or 4, falls to player_core_c.
        if (NetworkUtils.getCpuArchitecture() == 1) {
            ModuleUpdater.getInstance().updateModule("player_core_x86", "V_X860.0.0.0");
        } else if (NetworkUtils.getCpuArchitecture() == 2) {
            ModuleUpdater.getInstance().updateModule("player_core_mips", "V_MIPS0.0.0.0");
        } else if (NetworkUtils.getCpuArchitecture() >= 6) {
            // With SDK 23 and the flag true the api21 neon module is chosen; SDK 19 or a false
            // flag gives plain neon.
            if (Build.VERSION.SDK_INT >= 21 && TVKMediaPlayerConfig.PlayerConfig.is_enable_upload_api_21.getValue()) {
                ModuleUpdater.getInstance().updateModule("player_core_neon_api21", "V0.0.0.0");
            } else {
                ModuleUpdater.getInstance().updateModule("player_core_neon", "V0.0.0.0");
            }
        } else {
            ModuleUpdater.getInstance().updateModule("player_core_c", "V0.0.0.0");
        }
    }
}
