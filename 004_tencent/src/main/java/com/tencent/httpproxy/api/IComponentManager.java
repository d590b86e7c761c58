/*
 * Contract for the proxy component. It is initialized with cache and data paths, a server config,
 * a context and a user-data list, and init returns an int. Other methods push events, user data
 * and credentials, and return version and report data. DownloadConfig.setServerConfig calls
 * setServerConfig with a null downloadConfig.
 */
package com.tencent.httpproxy.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public interface IComponentManager {

	/**
	 * The list taken here is the same kind that getLocalInit builds for the facade.
	 */
	public int init(String strCachePath, String strDataPath,
			String configServer, Context context, ArrayList<UserDataClass> list);

	public void deinit();

	public void setUserData(List<UserDataClass> params);

	public void setCookie(String cookie);

	public void setQQIsVip(boolean isVip);

	public void clearCache();

	public String makeRecordID(String vid, String format);

	public void appToBack();

	public void appToFront();

	public boolean isExistP2P();

	public boolean isExistNonP2P();

	public void setServerConfig(String strServerConfig, String downloadConfig,
			Context mContext);

	public String getCurrentP2PProxyVersion();

	public int getCkeyVer();

	public String getCurrentVersion();

	public boolean getMPreferP2P();

	public void pushEvent(int type, int param);

	public ITimecostReport getTimecostReport(int iHandler);

	public IQualityReport getQualityReport(int iHandler);

	public void setOpenApi(String openId, String accessToken,
			String oauthConsumeKey, String pf);
}
