/*
 * Holds the server endpoints the player uses as public static fields, each starting from a
 * built-in default constant, and lets a JSON host configuration overwrite them at runtime.
 * parseHostConfig reads only the object under "player_host_config" and replaces just the fields
 * whose keys are present. Values set by an earlier call therefore survive a later config that
 * omits those keys. The fields are shared mutable global state, public so callers read them
 * directly. One key sets no field here; it is forwarded through reflection to an ad configuration
 * singleton when that class can be loaded.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ConfigUrl {

	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "ConfigUrl.java";

	// 开放平台服务器
	private static final String OPEN_VINFO_SERVER = "https://graph.qq.com/v3/video/get_v_info";
	private static final String OPEN_VKEY_SERVER = "https://graph.qq.com/v3/video/get_v_key";
	private static final String OPEN_VBKEY_SERVER = "https://graph.qq.com/v3/video/get_vb_key";

	// vod server
	private static final String VINFO_SERVER = "http://vv.video.qq.com/getvinfo";
	private static final String VINFO_BK_SERVER = "http://bkvv.video.qq.com/getvinfo";
	private static final String VKEY_SERVER = "http://vv.video.qq.com/getvkey";
	private static final String VKEY_BK_SERVER = "http://bkvv.video.qq.com/getvkey";
	private static final String VBKEY_SERVER = "http://vv.play.ott.video.qq.com/getvbkey";
	private static final String VBKEY_BK_SERVER = "http://bkvv.play.ott.video.qq.com/getvbkey";
	private static final String CHECK_TIEM_SERVER = "http://vv.video.qq.com/checktime";
	private static final String CHECK_TIEM_BK_SERVER = "http://bkvv.video.qq.com/checktime";

	// drm
	private static String PERSONAL_URL_PDK = "https://tencent.perserv-cn.seacert.com:8080";
	private static String PERSONAL_URL_PDK_Back = "https://tencent.perserv-cn.seacert.com:8080";
	private static String LIENCEDATA_RES_URL = "http://mbs.video.qq.com/ws/ConfigurationToken.jsp";
	private static String lIENCEDATA_RES_URL_Backup = "http://mbs.video.qq.com/ws/ConfigurationToken.jsp";

	// edu
	private final static String MasterGetInfoServerEdu = "http://sv.video.qq.com/edugetvinfo";
	private final static String ReserveGetInfoServerEdu = "http://sv.video.qq.com/edugetvinfo";
	private final static String MasterGetVkeyServerEdu = "http://sv.video.qq.com/edugetvkey";
	private final static String ReserverGetVkeyServerEdu = "http://sv.video.qq.com/edugetvkey";

	// ad and other
	private static final String DEFAULT_AD_CONFIG_SERVER = "http://mcgi.v.qq.com/commdatav2";
	private static final String DEFAULT_SDK_CONFIG_SERVER = "http://sdkconfig.video.qq.com/getmfomat";
	// ReportInfo's module report goes here; by default to the address it named itself
	private static final String DEFAULT_P2P_REPORT_SERVER = "stat-report.example";
	private static final String DEFAULT_P2P_REPORT_BK_SERVER = "bkmdevstat.qqlive.qq.com";
	private static final short DEFAULT_P2P_REPORT_PORT = 1863;
	private static final short DEFAULT_P2P_REPORT_BK_PORT = 1863;
	private static final String DEFAULT_INFO_ZB_SERVER = "http://info.zb.qq.com/";
	private static final String DEFAULT_INFO_ZB_BK_SERVER = "http://bk.info.zb.qq.com/";
	private static final String DEFAULT_UPDATE_LIB_SERVER = "mcgi.v.qq.com";
	private static final short DEFAULT_UPDATE_LIB_SERVER_PORT = 80;
	private static final String DEFAULT_UPDATE_LIB_PATH = "/commdatav2?cmd=51";

	// host function
	public static String vinfo_cgi_host = VINFO_SERVER;
	/**
	 * Only these public fields change at runtime, and the private constants above keep the
	 * defaults; nothing in this class copies a default back once a field has been replaced.
	 */
	public static String vinfo_cgi_host_bk = VINFO_BK_SERVER;
	public static String vkey_cgi_host = VKEY_SERVER;
	public static String vkey_cgi_host_bk = VKEY_BK_SERVER;
	public static String vbkey_cgi_host = VBKEY_SERVER;
	public static String vbkey_cgi_host_bk = VBKEY_BK_SERVER;
	// 播放时间校验
	public static String time_cgi_host = CHECK_TIEM_SERVER;
	public static String time_cgi_host_bk = CHECK_TIEM_BK_SERVER;

	public static String open_vinfo_cgi_host = OPEN_VINFO_SERVER;
	public static String open_vkey_cgi_host = OPEN_VKEY_SERVER;
	public static String open_vbkey_cgi_host = OPEN_VBKEY_SERVER;
	public static String ad_config_cgi_host = DEFAULT_AD_CONFIG_SERVER;
	public static String sdk_config_cgi_host = DEFAULT_SDK_CONFIG_SERVER;
	public static String mdevstat_address = DEFAULT_P2P_REPORT_SERVER;
	public static String mdevstat_address_bk = DEFAULT_P2P_REPORT_BK_SERVER;
	/**
	 * The report ports are shorts; the default 1863 fits, and parsed values are narrowed with a
	 * cast in parseHostConfig.
	 */
	public static short mdevstat_address_port = DEFAULT_P2P_REPORT_PORT;
	public static short mdevstat_address_port_bk = DEFAULT_P2P_REPORT_BK_PORT;
	public static String zb_cgi_host = DEFAULT_INFO_ZB_SERVER;
	public static String zb_cgi_host_bk = DEFAULT_INFO_ZB_BK_SERVER;
	public static String update_host = DEFAULT_UPDATE_LIB_SERVER;
	/**
	 * Unlike the report ports this is an int, so the short default 80 widens unchanged and a
	 * parsed value is stored without narrowing.
	 */
	public static int update_host_port = DEFAULT_UPDATE_LIB_SERVER_PORT;
	public static String update_host_path = DEFAULT_UPDATE_LIB_PATH;

	/**
	 * Returns without changing anything when the input is null or empty, or when the parsed object
	 * has no "player_host_config" key; only the empty case writes a log line.
	 */
	public static void parseHostConfig(String hostConfig) {
		if (TextUtils.isEmpty(hostConfig)) {
			Logger.printLog(FILE_NAME, 0, 20, TAG, "parseHostConfig ");
			return;
		}
		Logger.printLog(FILE_NAME, 0, 40, TAG, "parseHostConfig +" + hostConfig);
		try {
			// Malformed JSON throws here and lands in the outer catch, which only logs; because
			// fields are assigned one at a time below, an error on a later key leaves the earlier
			// assignments in place.
			JSONObject jsonObj = new JSONObject(hostConfig);

			if (jsonObj.has("player_host_config")) {
				// From here on jsonObj is the nested object, so every key below is looked up
				// inside "player_host_config", not at the top level.
				jsonObj = jsonObj.getJSONObject("player_host_config");
			} else {
				return;
			}

			if (jsonObj.has("time_cgi_host")) {
				time_cgi_host = jsonObj.getString("time_cgi_host");
			}
			if (jsonObj.has("time_cgi_host_bk")) {
				time_cgi_host_bk = jsonObj.getString("time_cgi_host_bk");
			}
			if (jsonObj.has("vinfo_cgi_host")) {
				vinfo_cgi_host = jsonObj.getString("vinfo_cgi_host");
			}
			if (jsonObj.has("vinfo_cgi_host_bk")) {
				vinfo_cgi_host_bk = jsonObj.getString("vinfo_cgi_host_bk");
			}
			if (jsonObj.has("vkey_cgi_host")) {
				vkey_cgi_host = jsonObj.getString("vkey_cgi_host");
			}
			if (jsonObj.has("vkey_cgi_host_bk")) {
				vkey_cgi_host_bk = jsonObj.getString("vkey_cgi_host_bk");
			}
			if (jsonObj.has("vbkey_cgi_host")) {
				vbkey_cgi_host = jsonObj.getString("vbkey_cgi_host");
			}
			if (jsonObj.has("vbkey_cgi_host_bk")) {
				vbkey_cgi_host_bk = jsonObj.getString("vbkey_cgi_host_bk");
			}

			if (jsonObj.has("open_vinfo_cgi_host")) {
				open_vinfo_cgi_host = jsonObj.getString("open_vinfo_cgi_host");
			}
			if (jsonObj.has("open_vkey_cgi_host")) {
				open_vkey_cgi_host = jsonObj.getString("open_vkey_cgi_host");
			}
			if (jsonObj.has("open_vbkey_cgi_host")) {
				open_vbkey_cgi_host = jsonObj.getString("open_vbkey_cgi_host");
			}
			if (jsonObj.has("ad_config_cgi_host")) {
				ad_config_cgi_host = jsonObj.getString("ad_config_cgi_host");
			}
			if (jsonObj.has("sdk_config_cgi_host")) {
				sdk_config_cgi_host = jsonObj.getString("sdk_config_cgi_host");
			}
			if (jsonObj.has("zb_cgi_host")) {
				zb_cgi_host = jsonObj.getString("zb_cgi_host");
			}
			if (jsonObj.has("zb_cgi_host_bk")) {
				zb_cgi_host_bk = jsonObj.getString("zb_cgi_host_bk");
			}

			if (jsonObj.has("mdevstat_address")) {
				mdevstat_address = jsonObj.getString("mdevstat_address");
			}
			if (jsonObj.has("mdevstat_address_bk")) {
				mdevstat_address_bk = jsonObj.getString("mdevstat_address_bk");
			}
			if (jsonObj.has("mdevstat_address_port")) {
				// getInt reads a full int and the cast keeps its low 16 bits, so 1863 stays 1863
				// but 40000 becomes -25536; a value that is not a number throws and ends parsing
				// in the outer catch.
				mdevstat_address_port = (short) jsonObj.getInt("mdevstat_address_port");
			}
			if (jsonObj.has("mdevstat_address_port_bk")) {
				mdevstat_address_port_bk = (short) jsonObj.getInt("mdevstat_address_port_bk");
			}
			if (jsonObj.has("update_host")) {
				update_host = jsonObj.getString("update_host");
			}
			if (jsonObj.has("update_host_path")) {
				update_host_path = jsonObj.getString("update_host_path");
			}
			if (jsonObj.has("update_host_port")) {
				// Stored as an int with no cast, so values above 32767 keep their size here,
				// unlike the two report ports.
				update_host_port = jsonObj.getInt("update_host_port");
			}
			if(jsonObj.has("ad_host_port")) {
				try {
					// This value is not kept in this class; it is handed to an ad configuration
					// class that is looked up by name at runtime, so the step runs only when that
					// class is present.
					String adDomain = jsonObj.getString("ad_host_port");
					@SuppressWarnings("rawtypes")
					Class cls = Class.forName("com.tencent.ads.service.AppAdConfig");
					Method methodgetInstance = cls.getMethod("getInstance");
					// getInstance is static, so it is invoked with a null target, and the object
					// it returns becomes the receiver for setDomain(String).
					Object com = methodgetInstance.invoke(null);
					@SuppressWarnings("rawtypes")
					Class[] parTypes = new Class[1];
					parTypes[0] = String.class;
					Method methodgetChid = cls.getMethod("setDomain", parTypes);  
					methodgetChid.invoke(com, adDomain);
				}
				catch(Throwable e) {
					Logger.printLog(FILE_NAME, 0, 20, TAG, "reflection:" + e.toString());	
				}
			}
		} catch (Exception ex) {
			Logger.printLog(FILE_NAME, 0, 10, TAG, "parseHostConfig exception: " + ex.toString());
		}
	}

}
