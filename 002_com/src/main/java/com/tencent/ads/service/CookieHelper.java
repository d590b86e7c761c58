/*
 * Installs one process-wide cookie manager backed by CookieStoreImpl and lets callers persist or
 * empty its store. Call initCookies first; before it runs, saveCookie and clearCookies do nothing.
 */
package com.tencent.ads.service;

import com.tencent.ads.network.CookieStoreImpl;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

public class CookieHelper {
	private static CookieHelper instance = null;
	private CookieHelper() {}
	/**
	 * Static, so every call works on the same manager and store.
	 */
	private static CookieManager cookieManager;
	
	public static synchronized CookieHelper getInstance() {
		if (instance == null) {
			instance = new CookieHelper();
		}
		return instance;
	}
	
	public void initCookies() {
		if (cookieManager == null) {
			// Built once; later calls re-register the same manager as the default.
			cookieManager = new CookieManager(new CookieStoreImpl(), CookiePolicy.ACCEPT_ALL);
		}
		// Makes this manager the JVM-wide default, so URL connections that consult CookieHandler
		// share its cookies.
		CookieHandler.setDefault(cookieManager);
	} 
	
	/** Writes the in-memory cookies to their preferences. */
	public void saveCookie() {
		if (cookieManager != null && cookieManager.getCookieStore() instanceof CookieStoreImpl) {
			((CookieStoreImpl) cookieManager.getCookieStore()).saveToPrefs();
		}
	}

	public void clearCookies() {
		if (cookieManager == null) {
			return;
		}
		CookieStore store = cookieManager.getCookieStore();
		// Empties this manager's store; whether the emptied store reaches preferences depends on
		// CookieStoreImpl.
		if (store != null)
		  ((CookieStoreImpl) store).clear();
	}
}
