/*
 * Reads player_sdk_config.ini from the app assets and turns its hosts into service URLs stored in
 * UrlConfig's static fields. Any key the file lacks falls back to a built-in default host.
 * VIDEO_HOST yields primary and backup URLs for three endpoints plus the SDK config URL, V_HOST
 * yields the ad config URL and the update host, and the two live hosts yield base URLs. A
 * non-empty AD_DOMAIN is passed by reflection to an ad config class.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.io.InputStream;
import java.util.Properties;

public class FileConfig {
	
	//加载播放器配置文件
	public static void load(Context ctx) {
		// An empty Properties comes back when the asset is missing or unreadable, so every lookup
		// below takes its default.
		Properties properties = loadProperties(ctx);
		Logger.printLog("FileConfig.java",
				0, 40,
				"MediaPlayerMgr", "[FileConfig] " + properties.toString());
		//点播域名配置
		String video_host = properties.getProperty("VIDEO_HOST", "video.player.example"); 
		// Each primary URL gets the vv. prefix and each backup gets bkvv. on the same host.
		String checkTimeUrl = "http://vv." + video_host + "/checktime";
		String checkTimeUrlBk = "http://bkvv." +video_host+"/checktime";
		
		UrlConfig.checkTimeUrl = checkTimeUrl;
		UrlConfig.checkTimeUrlBk = checkTimeUrlBk;

		String vinfoUrl = "http://vv." + video_host + "/getvinfo";
		String vinfoUrlBK = "http://bkvv." +video_host+"/getvinfo";
		
		UrlConfig.vinfoUrl = vinfoUrl;
		UrlConfig.vinfoUrlBk = vinfoUrlBK;
		
		String vkeyUrl = "http://vv." + video_host + "/getvkey";
		String vkeyBKUrl = "http://bkvv." +video_host+"/getvkey";
		
		UrlConfig.vkeyUrl 	= vkeyUrl;
		UrlConfig.vkeyUrlBk = vkeyBKUrl;
		
		String sdkConfigUrl = "http://sdkconfig." + video_host + "/getmfomat";
		UrlConfig.sdkConfigUrl = sdkConfigUrl;
		
		//拉取一些业务的配置域名
		String v_host = properties.getProperty("V_HOST", "v.player.example"); 
		String adConfigUrl = "http://mcgi." + v_host + "/commdatav2";
		UrlConfig.adConfigUrl = adConfigUrl;
		UrlConfig.updateHost = "mcgi." + v_host;
		
		//拉取直播配置域名
		String zb_host = properties.getProperty("INFO_ZB_HOST", "info.zb.player.example"); 
		String zbConfigUrl = "http://" + zb_host + "/";
		UrlConfig.zbUrl = zbConfigUrl;
		String zb_host_bk = properties.getProperty("INFO_ZB_BK_HOST", "bk.info.zb.player.example"); 
		String zbConfigUrlBk = "http://" + zb_host_bk + "/";
		UrlConfig.zbUrlBk = zbConfigUrlBk;
		
		// 广告域名
		String ad_config_host = properties.getProperty("AD_DOMAIN", ""); 
		if(!TextUtils.isEmpty(ad_config_host)) {
			try {  
	            // The ad class is looked up by name; if it is absent or either call fails, the
	            // Throwable is only logged.
	            Class<?> adConfig = Class.forName("com.tencent.ads.service.AppAdConfig");
	            Object adConfigInstance = adConfig.getMethod("getInstance").invoke(null);
	            adConfig.getMethod("setDomain", new Class[]{String.class}).invoke(adConfigInstance, ad_config_host);
	        } catch (Throwable t) {  
	        	Logger.printLog("FileConfig.java",
	        			0, 20,
	        			"MediaPlayerMgr", "reflection:" + t.toString());
	        }
		}
	}
	
	//获取配置文件
	private static Properties loadProperties(Context ctx) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = ctx.getAssets().open("player_sdk_config.ini");
			props.load(in);
		} catch (Exception e) {
			Logger.printLog("FileConfig.java",
					0, 20,
					"MediaPlayerMgr", "");
		} finally {
			if (in != null) {
				try {
					// Close errors are ignored because the properties are already loaded by this
					// point.
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return props;
		
	}

}
