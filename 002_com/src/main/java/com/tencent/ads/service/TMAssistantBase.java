/*
 * Provides a lazily created singleton. When AdDownloader reports the downloader as enabled, it is
 * a subclass loaded by class name through reflection. Otherwise it is this base class, whose init
 * does nothing, whose start returns false and whose getConstValue returns an empty string. The
 * context sits in a static field, so every instance shares it.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.os.Bundle;

import com.tencent.ads.utility.AdUtils;

public class TMAssistantBase {

	/**
	 * Keys for getConstValue; the base class ignores them.
	 */
	public static final int PackageName = 1;
	public static final int VersionCode = 2;
	public static final int ChannelID = 3;
	public static final int Via = 4;
	public static final int AutoDownload = 5;
	public static final int AutoInstall = 6;
	public static final int TaskAppID = 7;
	public static final int SNGAppID = 8;

	private static final String className = "com.tencent.ads.download.TMAssistantService";

	private static TMAssistantBase instance;

	private static Context mContext;

	public static synchronized TMAssistantBase getInstance() {
		if (instance == null) {
			if (AdDownloader.isDownloaderEnabled()) {
				try {
					Class<?> clazz = Class.forName(className);
					// If loading or instantiating the class fails, the error is logged and
					// instance stays null. getInstance then returns null and tries again on the
					// next call.
					instance = (TMAssistantBase) clazz.newInstance();
				} catch (Exception e) {
					AdUtils.logError("TMAssistantService create failed!", e);
				}
			} else {
				instance = new TMAssistantBase();
			}
		}
		return instance;
	}

	public void setContext(Context context) {
		TMAssistantBase.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void init(Context context) {

	}

	public boolean start(Bundle bundle) {
		return false;
	}

	public String getConstValue(int nKey) {
		return "";
	}

}
