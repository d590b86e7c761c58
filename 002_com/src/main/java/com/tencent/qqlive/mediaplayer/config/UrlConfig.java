/*
 * Holds the player's service endpoints as mutable static fields that start at built-in defaults.
 * FileConfig.load replaces several of them from the asset config. parseHostConfig overrides any of
 * them from a host_config object in server JSON, so whichever runs last wins for the fields both
 * set. Most primary fields pair with a backup field whose name ends in Bk.
 */
package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import org.json.JSONObject;

public class UrlConfig {
	//主域名
	static private  String seacertHost = "https://config.cert.example:8080";
	static private  String seacertHostBk = "https://config.cert.example:8080";
	static private  String tokenUrl 		= "http://mbs.video.player.example/ws/ConfigurationToken.jsp";
	static private  String tokenUrlBk  	= "http://mbs.video.player.example/ws/ConfigurationToken.jsp";
	//功能域名
	public static String vinfoUrl 			= "http://vv.video.player.example/getvinfo";
	public static String vinfoUrlBk 		= "http://bkvv.video.player.example/getvinfo";	
	public static String vkeyUrl 			= "http://vv.video.player.example/getvkey";
	public static String vkeyUrlBk 			= "http://bkvv.video.player.example/getvkey";	
	public static String checkTimeUrl 		= "http://vv.video.player.example/checktime";
	public static String checkTimeUrlBk 	= "http://bkvv.video.player.example/checktime";	
	public static String openVinfoUrl 		= "https://graph.player.example/v3/video/get_v_info";
	public static String openVkeyUrl 		= "https://graph.player.example/v3/video/get_v_key";
	public static String adConfigUrl 		= "http://mcgi.v.player.example/commdatav2";
	public static String sdkConfigUrl 		= "http://sdkconfig.video.player.example/getmfomat";
	public static String mdevstatHost 		= "mdevstat.live.player.example";
	public static String mdevstatHostBk 	= "bkmdevstat.live.player.example";
	/**
	 * Ports are shorts, and parseHostConfig narrows the JSON int with a cast, so values above
	 * 32767 wrap negative; for example, 40000 becomes -25536.
	 */
	public static short mdevstatPort 		= 1863;
	public static short mdevstatPortBk 		= 1863;	

	//升级配置域名
	public static String updateHost 		= "mcgi.v.player.example";
	public static int updatePort 			= 80;
	public static String updatePath 		= "/commdatav2?cmd=51";
	
	public static String zbUrl 		        = "http://info.zb.player.example/";
	public static String zbUrlBk 		    = "http://bk.info.zb.player.example/";


	public static void parseHostConfig(JSONObject data) {
		Logger.printLog("ConfigUrl.java",
				0, 50,
				"MediaPlayerMgr", "parseHostConfig ");
		// Without a host_config key the method returns and every field stays unchanged.
		if(data.has("host_config"))
		{
			try
			{
				// Keys are applied one at a time in this order. If a getString or getInt call
				// throws, the fields already set keep their new values, and all later keys,
				// including the ad host, are skipped.
				JSONObject config = data.getJSONObject("host_config");
				if(config.has("time_cgi_host"))
				{
					// The value replaces the whole URL, so despite the _host key names it must be
					// a full URL here and for the vinfo, vkey, open, ad, sdk and zb keys.
					checkTimeUrl = config.getString("time_cgi_host");
				}
				if(config.has("time_cgi_host_bk"))
				{
					checkTimeUrlBk = config.getString("time_cgi_host_bk");
				}
				if(config.has("vinfo_cgi_host"))
				{
					vinfoUrl = config.getString("vinfo_cgi_host");
				}
				if(config.has("vinfo_cgi_host_bk"))
				{
					vinfoUrlBk = config.getString("vinfo_cgi_host_bk");
				}
				if(config.has("vkey_cgi_host"))
				{
					vkeyUrl = config.getString("vkey_cgi_host");
				}
				if(config.has("vkey_cgi_host_bk"))
				{
					vkeyUrlBk = config.getString("vkey_cgi_host_bk");
				}
				if(config.has("open_vinfo_cgi_host"))
				{
					openVinfoUrl = config.getString("open_vinfo_cgi_host");
				}
				if(config.has("open_vkey_cgi_host"))
				{
					openVkeyUrl = config.getString("open_vkey_cgi_host");
				}
				if(config.has("ad_config_cgi_host"))
				{
					adConfigUrl = config.getString("ad_config_cgi_host");
				}
				if(config.has("sdk_config_cgi_host"))
				{
					sdkConfigUrl = config.getString("sdk_config_cgi_host");
				}
				if(config.has("zb_cgi_host"))
				{
					zbUrl = config.getString("zb_cgi_host");
				}
				if(config.has("zb_cgi_host_bk"))
				{
					zbUrlBk = config.getString("zb_cgi_host_bk");
				}
				if(config.has("mdevstat_address"))
				{
					// The mdevstat values, like updateHost, are host names without a scheme, while
					// the ports come from separate keys.
					mdevstatHost = config.getString("mdevstat_address");
				}
				if(config.has("mdevstat_address_bk"))
				{
					mdevstatHostBk = config.getString("mdevstat_address_bk");
				}
				if(config.has("mdevstat_address_port"))
				{
					mdevstatPort = (short)config.getInt("mdevstat_address_port");
				}
				if(config.has("mdevstat_address_port_bk"))
				{
					mdevstatPortBk = (short)config.getInt("mdevstat_address_port_bk");
				}
				if(config.has("update_host"))
				{
					updateHost = config.getString("update_host");
				}
				if(config.has("update_host_path"))
				{
					updatePath = config.getString("update_host_path");
				}
				if(config.has("update_host_port"))
				{
					// updatePort is an int field, so unlike the mdevstat ports it takes the JSON
					// value without narrowing.
					updatePort =  config.getInt("update_host_port");
				}
				if(config.has("ad_host_port"))
				{
					//广告域名设置
					try {  
						// The ad host goes by reflection to the same ad config class
						// FileConfig.load uses. Its own catch means a failure here is only logged
						// and does not reach the outer handler.
						String ad_host_port = config.getString("ad_host_port");
			            Class<?> adConfig = Class.forName("com.tencent.ads.service.AppAdConfig");
			            Object adConfigInstance = adConfig.getMethod("getInstance").invoke(null);
			            adConfig.getMethod("setDomain", new Class[]{String.class}).invoke(adConfigInstance, ad_host_port);
			        } catch (Throwable t) {  
			        	Logger.printLog("ConfigUrl.java",
			        			0, 20,
			        			"MediaPlayerMgr", "reflection:" + t.toString());
			        } 
				}
			}
			catch(Exception e){
				Logger.printLog("ConfigUrl.java",
						0, 10,
						"MediaPlayerMgr", "parseHostConfig exception: " + e.toString());
			}


		}
	}

}
