/*
 * Gives the player the proxy component controls by forwarding each call either to the facade that
 * FacadeFactory.getAutoFacade returns at that moment or to FacadeFactory's static helpers for
 * versions, server config and which proxies exist. The class has no fields, so every result
 * depends only on FacadeFactory's current state.
 */
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.httpproxy.api.IComponentManager;
import com.tencent.httpproxy.api.IQualityReport;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.httpproxy.api.UserDataClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The proxy components as the player controls them: life cycle, user data, app state and
 * versions, over the facade that multiplexes the installed proxies.
 */
public class ComponentManagerImpl implements IComponentManager {

	/**
	 * The facade is looked up again on every call and never cached, so a change in the facade
	 * FacadeFactory picks takes effect on the next call.
	 */
	private IDownloadFacade facade() {
		return FacadeFactory.getAutoFacade();
	}

	public int init(String strCachePath, String strDataPath, String configServer, Context context,
			ArrayList<UserDataClass> list) {
		// The context reaches the facade before init runs, so init already has it; init's int
		// result is returned unchanged.
		facade().setContext(context);
		return facade().init(strCachePath, strDataPath, configServer, list);
	}

	public void deinit() {
		facade().deinit();
	}

	public void setUserData(List<UserDataClass> params) {
		facade().setUserData(params);
	}

	public void setCookie(String cookie) {
		facade().setCookie(cookie);
	}

	public void setQQIsVip(boolean isVip) {
		// The VIP flag travels as a one-entry user-data list with type TypeI32 and key QQ_IS_VIP,
		// "1" for true and "0" for false, through the same facade call that setUserData uses.
		List<UserDataClass> data = new ArrayList<UserDataClass>();
		data.add(new UserDataClass(UserDataClass.TypeI32, DownloadFacadeEnum.QQ_IS_VIP, isVip ? "1" : "0"));
		facade().setUserData(data);
	}

	public void clearCache() {
		facade().clearCache();
	}

	public String makeRecordID(String vid, String format) {
		// The module id is not a parameter here: it is whatever FacadeFactory.getCurrentSelectType
		// reports at the time of the call.
		return FacadeFactory.makeDownloadRecordId(FacadeFactory.getCurrentSelectType(), vid, format);
	}

	public void appToBack() {
		facade().pushEvent(DownloadFacadeEnum.EVENT_APPTOBACK);
	}

	public void appToFront() {
		facade().pushEvent(DownloadFacadeEnum.EVENT_APPTOFRONT);
	}

	public boolean isExistP2P() {
		return FacadeFactory.isP2PExist();
	}

	public boolean isExistNonP2P() {
		return FacadeFactory.isNonP2PExist();
	}

	public void setServerConfig(String strServerConfig, String downloadConfig, Context context) {
		FacadeFactory.setServerConfig(strServerConfig, downloadConfig, context);
	}

	public String getCurrentP2PProxyVersion() {
		return FacadeFactory.getCurrentP2PProxyVersion();
	}

	public int getCkeyVer() {
		return FacadeFactory.getCkeyVer();
	}

	public String getCurrentVersion() {
		return FacadeFactory.getCurrentVersion();
	}

	public boolean getMPreferP2P() {
		return FacadeFactory.getMPreferP2P();
	}

	/** Only the event type goes to the proxies; they take no parameter with it. */
	public void pushEvent(int type, int param) {
		facade().pushEvent(type);
	}

	public ITimecostReport getTimecostReport(int iHandler) {
		return facade().getTimecostReport(iHandler);
	}

	public IQualityReport getQualityReport(int iHandler) {
		return facade().getQualityReport(iHandler);
	}

	public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
		facade().setOpenApi(openId, accessToken, oauthConsumeKey, pf);
	}
}
