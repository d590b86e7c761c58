/*
 * Connects the player SDK to the download proxy. init runs PlayerConfig.initialize, logging, CKey
 * and DownloadConfig setup, and the isInit flag turns later calls into no-ops. getFacade picks the
 * P2P or non-P2P download facade, and the two format helpers translate between the server and
 * player codes in SdkConfig. The definition helpers read a getvinfo reply that may be XML or JSON
 * and return the list of definition names or the selected one. The remaining static methods read
 * device and package details from Android system services.
 */
package com.tencent.dmproxy.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.httpproxy.CKeyFacade;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.config.PlayerConfig;
import com.tencent.qqlive.sdk.AppKeyManager;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pi.ITable;
import pi.Log;
import pi.android.FileSystem;

public class SdkUtil {
	private static final String TAG = "DMProxySdk";
	private static final int VER_50 = 81;
	static {
		// Runs once on first use of SdkUtil. A library that fails to load is skipped, so SdkUtil
		// stays usable; FacadeFactory decides which proxy is there.
		try {
			System.loadLibrary("nonp2pproxy");
		} catch (Throwable e) {
			Log.print("SdkUtil.java", 0, 20, "proxy library not loaded: %s", e.toString());
		}
		try {
			System.loadLibrary("p2pproxy");
		} catch (Throwable e) {
			Log.print("SdkUtil.java", 0, 20, "proxy library not loaded: %s", e.toString());
		}
	}
	private final static String FILENAME = "SdkUtil.java";

	/**
	 * Pairs a definition name with a Definition level. setName recomputes the level from the name,
	 * but a later setDefID call can override it independently.
	 */
	public static class VideoDefinition {
		private Definition defID;
		private String name;

		public enum Definition {
			MSD,
			SD,
			HD,
			SHD,
			BD,
		}

		/****************************************************************
		 * 对应的 Definition
		 ****************************************************************/
		private static final String FORMAT_MP4 = "mp4";
		private static final String FORMAT_MSD = "msd";
		private static final String FORMAT_SD = "sd";
		private static final String FORMAT_HD = "hd";
		private static final String FORMAT_SHD = "shd";
		private static final String FORMAT_FHD = "fhd";

		public Definition getDefID() {
			return defID;
		}

		public void setDefID(Definition defID) {
			this.defID = defID;
		}

		/****************************************************************
		 * 清晰度及设定的 Definition
		 ****************************************************************/
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
			nameToDefID(this.name);

		}

		/**
		 * The level starts at HD, so a null or unknown name (equals on a constant never throws)
		 * stays HD. "mp4" and "hd" also map to HD, and "fhd" maps to BD. For example,
		 * setName("shd") gives SHD and setName("xyz") gives HD.
		 */
		private void nameToDefID(String name) {

			this.defID = Definition.HD;

			if (FORMAT_MP4.equals(name) || FORMAT_HD.equals(name)) {
				this.defID = Definition.HD;
			}
			if (FORMAT_MSD.equals(name)) {
				this.defID = Definition.MSD;
			}

			if (FORMAT_SD.equals(name)) {
				this.defID = Definition.SD;
			}

			if (FORMAT_SHD.equals(name)) {
				this.defID = Definition.SHD;
			}

			if (FORMAT_FHD.equals(name)) {
				this.defID = Definition.BD;
			}
		}
	}

	/**
	 * Set by init once PlayerConfig.initialize has returned; after that every init call returns
	 * immediately.
	 */
	private static boolean isInit = false;

	/**
	 * 初始化SDK跟注册相关
	 * 
	 * @param context
	 */
	public static void init(Context context, String uin) {
		if (isInit) {
			return;
		}

		// init sdk first
		PlayerConfig.initialize(context, uin);

		// Set only after PlayerConfig.initialize returns, so if that throws, the next call retries.
		isInit = true;
		
		
		initLog(context);
		Log.print(Utils.getCurrentFileName(), Utils.getCurrentLineNumber(), 40, "SDK VERSION:%s", SdkConfig.DMPROXY_SDK_VERSION);
		CKeyFacade.instance().init(context);
		File cacheDir = FileSystem.getProperCacheDirectory(context, "download");
		File dataDir = FileSystem.getProperDirectory(context, "download");
		// The download config, proxy info and ad channel are set only when both download
		// directories resolve. Otherwise the failure is only logged, and init still counts as done
		// because isInit is already true.
		if (cacheDir != null && dataDir != null) {
			DownloadConfig.init(context, uin);
			initProxyInfo(context, uin);
			AppAdConfig.getInstance().setChid(AppKeyManager.getAdChid());
		} else {
			Log.print(Utils.getCurrentFileName(), Utils.getCurrentLineNumber(), 10, "FAILED to init download manager, dir is NULL");
		}
	}

	private static void initLog(Context context) {
		// The same port goes into the server config and into Log.initClient below, so the client
		// and server agree on it.
		int udpLogPort = 10002;

		// Builds a nested ITable. It has top-level level, memory limit and port entries, plus
		// "Console" and "RobinFile" sub-tables that each carry their own level.
		ITable config = ITable.create();
		// log global level
		config.setI32("global_level", 50);
		// log client mem limit
		config.setI64("memory_limit", 1024 * 1024);
		// log server port
		config.setI32("port", udpLogPort);
		// console log
		ITable console = ITable.create();
		console.setI32("level", 60);
		config.setTable("Console", console);
		// file log
		ITable file = ITable.create();
		file.setI32("level", 40);
		// 2 * 1024 * 1024 = 2097152 bytes per log file.
		file.setI64("file_size", 2 * 1024 * 1024);

		File fileTemp = FileSystem.getProperDirectory(context, "log");
		// When the log directory can't be resolved, path stays empty and is still passed on, so
		// initLog itself does not fail.
		String path = "";
		if (fileTemp != null) {
			path = fileTemp.getAbsolutePath();
		}
		file.setString("path", path);
		file.setI32("file_count", 2);
		config.setTable("RobinFile", file);

		// A failure of the server or the client is reported only to logcat; init carries on.
		if (!Log.initServer(config)) {
			android.util.Log.e("QQLive", "unable to initialize log server.");
		}

		long udpMemoryLimit = 2 * 1024 * 1024;
		if (!Log.initClient(udpLogPort, udpMemoryLimit)) {
			android.util.Log.e("QQLive", "unable to initialize log client.");
		}
		// Applied after both init calls, whether or not they succeeded.
		Log.setLevel(60);
	}

	private static void initProxyInfo(Context appContext, String uin) {
	}

	/**
	 * 判断是否已经授权
	 * 
	 * @return
	 */
	public static boolean isAuthorized() {
		return AppKeyManager.isValid();
	}

	/**
	 * 返回下载facade,vid未使用
	 * 
	 * @param vid
	 * @return
	 */
	public static IDownloadFacade getFacade(String vid) {
		// vid is ignored; every call asks FacadeFactory for the P2P facade, or the non-P2P one
		// when no P2P proxy is there.
		return FacadeFactory.getFacade(FacadeFactory.isP2PExist() ? FacadeFactory.P2P : FacadeFactory.NONP2P);
	}

	/**
	 * 根据getvinfo的结果，获取服务器推荐的播放格式
	 * 
	 * @param data
	 *            getvinfo结果
	 * @return 本地定义的播放格式类型
	 */
	public static int getServerPreferredFormat(IGetvinfoResult data) {
		// data must be non-null. The download type goes through formatSvr2Local, so an
		// unrecognised type comes back as PLAYER_AV_FORMAT_UNKNOW.
		int svrRetFormat = data.getDownloadType();

		return formatSvr2Local(svrRetFormat);
	}

	/**
	 * 把本地默认的svr格式定义,转换成本地播放格式定义
	 * 
	 * @param svrFormat
	 * @return
	 */
	public static int formatSvr2Local(int svrFormat) {
		// Example: server 3 (HLS) gives player 5; server 0 (auto) or any unmatched value gives 0
		// (unknown).
		int retFormat = SdkConfig.PLAYER_AV_FORMAT_UNKNOW;

		if (SdkConfig.SVR_FORMAT_VOD_HLS == svrFormat) {
			retFormat = SdkConfig.PLAYER_AV_FORMAT_VOD_HLS;
		} else if (SdkConfig.SVR_FORMAT_VOD_WHOLE_MP4 == svrFormat) {
			retFormat = SdkConfig.PLAYER_AV_FORMAT_VOD_WHOLE_MP4;
		} else if (SdkConfig.SVR_FORMAT_VOD_5MIN_MP4 == svrFormat) {
			retFormat = SdkConfig.PLAYER_AV_FORMAT_VOD_5MIN_MP4;
		} else if (SdkConfig.SVR_FORMAT_VOD_20MIN_MP4 == svrFormat) {
			retFormat = SdkConfig.PLAYER_AV_FORMAT_VOD_20MIN_MP4;
		}

		return retFormat;
	}

	/**
	 * 把本地定义的视频播放类型转换成svr类型
	 * 
	 * @param localFormat
	 *            本地视频播放类型
	 * @return svr类型
	 */
	public static int formartLocal2Svr(int localFormat) {
		// Reverses formatSvr2Local for the four VOD formats. Example: player 7 gives server 4, and
		// anything else gives 0.
		int retFormat = SdkConfig.SVR_FORMAT_VOD_AUTO;

		if (localFormat == SdkConfig.PLAYER_AV_FORMAT_VOD_WHOLE_MP4) {
			retFormat = SdkConfig.SVR_FORMAT_VOD_WHOLE_MP4;
		} else if (localFormat == SdkConfig.PLAYER_AV_FORMAT_VOD_HLS) {
			retFormat = SdkConfig.SVR_FORMAT_VOD_HLS;
		} else if (localFormat == SdkConfig.PLAYER_AV_FORMAT_VOD_5MIN_MP4) {
			retFormat = SdkConfig.SVR_FORMAT_VOD_5MIN_MP4;
		} else if (localFormat == SdkConfig.PLAYER_AV_FORMAT_VOD_20MIN_MP4) {
			retFormat = SdkConfig.SVR_FORMAT_VOD_20MIN_MP4;
		}

		return retFormat;
	}

	/**
	 * 获取当前播放清晰度
	 * 
	 * @param getVinfoXml
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static String getCurDefinition(String getVinfoXml) throws Exception {
		// Null and empty input both throw, so callers never get null back for missing input.
		if (TextUtils.isEmpty(getVinfoXml)) {
			throw new Exception("param is null or empty");
		}
		String curDef = null;
		// The format is detected by a substring test for the XML declaration. Anything else is
		// parsed as JSON, so XML without a declaration throws from the JSONObject constructor.
		if (getVinfoXml.contains("<?xml")) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(
					getVinfoXml)));
			NodeList fiNodes = doc.getElementsByTagName("fi");
			// Returns the name of the first fi whose sl child is 1 and whose name is non-empty.
			// For example, fi{name=sd,sl=0}, fi{name=hd,sl=1} gives "hd". A non-numeric sl throws
			// NumberFormatException out of the method.
			for (int n = 0; n < fiNodes.getLength(); n++) {
				int sl = 0;
				String name = null;
				NodeList fichilds = fiNodes.item(n).getChildNodes();
				for (int i = 0; i < fichilds.getLength(); i++) {
					if (fichilds.item(i).getNodeName().equalsIgnoreCase("id")) {
						continue;
					} else if (fichilds.item(i).getNodeName()
							.equalsIgnoreCase("name")) {
						name = fichilds.item(i).getTextContent();
					} else if (fichilds.item(i).getNodeName()
							.equalsIgnoreCase("br")) {

					} else if (fichilds.item(i).getNodeName()
							.equalsIgnoreCase("sl")) {
						sl = Integer.parseInt(fichilds.item(i).getTextContent());
					}
				}
				if (sl == 1 && !TextUtils.isEmpty(name)) {
					curDef = name;
					break;
				}

			}
		} else {
			JSONObject jsonVideo = new JSONObject(getVinfoXml);
			String success = jsonVideo.getString("s");
			// fl.fi is read only when s equals "o"; otherwise null is returned. Unlike the XML
			// branch, this loop does not break, so the last entry with sl 1 wins, and an empty
			// name is accepted.
			if ("o".equals(success)) {
				JSONArray valArray = jsonVideo.getJSONObject("fl")
						.getJSONArray("fi");

				for (int n = 0; n < valArray.length(); n++) {
					if (valArray.getJSONObject(n).optInt("sl") == 1) {
						curDef = valArray.getJSONObject(n).getString("name");
					}

				}
			}
		}
		// null when no entry has sl 1.
		return curDef;
	}

	/**
	 * 获取清晰度列表
	 * 
	 * @param getVinfoXml
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<String> getDefnitionList(String getVinfoXml)
			throws Exception {
		if (TextUtils.isEmpty(getVinfoXml)) {
			throw new Exception("param is null or empty");
		}

		// Names are added in document order, and duplicates are kept.
		ArrayList<String> list = new ArrayList<String>();
		if (getVinfoXml.contains("<?xml")) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(
					getVinfoXml)));
			NodeList fiNodes = doc.getElementsByTagName("fi");
			for (int n = 0; n < fiNodes.getLength(); n++) {
				String name = null;
				NodeList fichilds = fiNodes.item(n).getChildNodes();
				for (int i = 0; i < fichilds.getLength(); i++) {
					if (fichilds.item(i).getNodeName().equalsIgnoreCase("id")) {
						continue;
					} else if (fichilds.item(i).getNodeName()
							.equalsIgnoreCase("name")) {
						name = fichilds.item(i).getTextContent();
					} else if (fichilds.item(i).getNodeName()
							.equalsIgnoreCase("br")) {

					} else if (fichilds.item(i).getNodeName()
							.equalsIgnoreCase("sl")) {
					}
				}

				// A fi with no name child adds null to the list.
				list.add(name);

			}
		} else {
			JSONObject jsonVideo = new JSONObject(getVinfoXml);
			String success = jsonVideo.getString("s");
			// When s is not "o", an empty list is returned instead of an exception.
			if ("o".equals(success)) {
				JSONArray valArray = jsonVideo.getJSONObject("fl")
						.getJSONArray("fi");

				for (int n = 0; n < valArray.length(); n++) {

					list.add(valArray.getJSONObject(n).getString("name"));
				}
			}
		}
		return list;
	}

	/**
	 * 关闭DTD及外部实体解析,解析器不支持时忽略
	 * 
	 * @param factory
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// DOCTYPE declarations are rejected where the parser supports the feature; the
		// entity-reference setting below applies either way. Both parse methods call this before
		// newDocumentBuilder, because factory settings affect only builders created afterwards.
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		factory.setExpandEntityReferences(false);
	}

	/**
	 * 返回当前系统时间,时间戳
	 * 
	 * @return
	 */
	public static long getTime() {
		// Milliseconds since the Unix epoch, from the device clock.
		return new Date().getTime();
	}

	/**
	 * 返回系统设备id
	 * 
	 * @param ctx
	 * @return 系统设备id,唯一
	 */
	public static String getDeviceId(Context ctx) {
		return Settings.System.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Device model
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 根据PackageName获取App Name
	 * 
	 * @param ctx
	 * @param pkgName
	 * @return
	 */
	public static String getAppName(Context ctx, String pkgName) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// The label is taken from the installed application's info; a package that isn't
			// installed yields "".
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
			String label = (String) pm.getApplicationLabel(appInfo).toString();

			return label;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}

	}

	/**
	 * app version name
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAppVersionName(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			String pkgName = ctx.getPackageName();
			// Looks up this app's own package; if that lookup fails, "0" is returned.
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
			String ver = pkgInfo.versionName;

			return ver;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * 返回系统mac地址
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDeviceMacAddr(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Returns "" when there is no connection info; otherwise whatever WifiInfo reports.
		if (wifiInfo != null) {
			return wifiInfo.getMacAddress();
		}
		return "";
	}
	



	

}
