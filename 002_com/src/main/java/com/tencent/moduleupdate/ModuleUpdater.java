package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;

/**
 * The player's entry to module update and load: one engine, UpdateLibHelper, does the work.
 */
public class ModuleUpdater {

	/**
	 * Takes the "moduleupdate_config" switches from a player config reply, then initialises the
	 * updater with the player's context.
	 */
	public static void parseConfig(String json) {
		UpdateLibHelper.setServerConfig(json);
		init(PlayerConfig.getContext());
	}

	public static void init(Context context) {
		UpdateLibHelper.initUpdateLib(context);
	}

	/**
	 * Loads a module's library, the updated copy when one is installed; false when none loads.
	 */
	public static boolean loadLibrary(String moduleName, String fileName) {
		return UpdateLibHelper.LoadLibrary(moduleName, fileName);
	}
}
