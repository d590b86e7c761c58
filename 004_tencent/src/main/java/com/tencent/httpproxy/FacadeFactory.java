/*
 * Picks which download proxy serves playback and offline downloads, and keeps that choice as
 * static state. The static initializer loads the nonp2p and p2p libraries, asks getFacade for each
 * facade's version, and records which ones exist. Those two flags gate the lookups below.
 * setServerConfig parses server JSON and locally stored JSON into a P2P preference, an offline P2P
 * flag and lists of P2P videos and cids. selectType and selectOfflineType then read these to
 * choose a type. P2P classes are linked directly, while nonp2p classes are reached through
 * reflection by class name and a static method.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.api.DownloadFacadeEnum;
import com.tencent.httpproxy.api.IGetvinfoCGI;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.p2pproxy.DownloadRecord;
import com.tencent.p2pproxy.GetvinfoCGI;
import com.tencent.p2pproxy.RecordSwitchHelperWrapper;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacadeFactory {
    private static final String TAG = "FacadeFactory.java";

    
	/**
	 * Type codes passed to getFacade and the other lookups. getFacade maps only P2P and NONP2P to
	 * a facade, so JAVA_DW_LIB, DRM_PROXY and ALL make it return null.
	 */
	public final static int P2P = 1;
	public final static int NONP2P = 2;
	public final static int JAVA_DW_LIB = 3;
	public final static int DRM_PROXY = 4;
	public final static int DEFAULT = NONP2P;
	public final static int ALL = 5;
	/**
	 * Only the static initializer writes these two flags. The P2P flag starts from LoadLibrary's
	 * result and is lowered when the reported version is below the minimum.
	 */
	private static boolean mbP2PProxyExist = false;
	private static boolean mbNonP2PProxyExist = false;
	public static boolean mbP2PTest = false;
	/**
	 * Written by selectType and setCurrentSelectType. getCurrentVersion, getCurrentPlayURL and
	 * getMPreferP2P read the facade or answer for this type.
	 */
	private static int mCurrentSelectType=DEFAULT;
	/**
	 * Any nonzero value makes selectType pick P2P whenever that library exists. It is set from
	 * prefer_p2p or by setPreferP2P.
	 */
	private static int mPreferP2P=0;
	/**
	 * When 1, selectOfflineType tries P2P first. setServerConfig resets it and may override the
	 * server value with the result of comparing against stored config.
	 */
	private static int mOfflineUseP2P=0;
	/**
	 * These are not reset by setServerConfig, so they keep earlier values when a later config
	 * lacks httpproxy_config.
	 */
	private static int forceNoneP2P=0;
	private static int useNewP2P=0;
	private static int ckeyVer = 0;
	/**
	 * Cleared and refilled by each setServerConfig call with a non-null config. checkInCidList
	 * matches against them.
	 */
	private static ArrayList<String> mP2PVideos=new ArrayList<String>();
	private static ArrayList<String> mP2PCids=new ArrayList<String>();
	private static int mCurrentBatteryLevel=0;
	
	static {
		 // Minimums for the integer after the last dot of each getVersion string, as computed by
		 // getVerNum.
		 int nonp2pVerMin=28;
		 int p2pVerMin=110;
		try {
			// The flag must be true before the version check, because getFacade(DEFAULT) returns
			// null while mbNonP2PProxyExist is false. Whether or not the library loaded, a facade
			// that answers getVersion is used: one written in Java needs no library, while a
			// native one without it throws here and is marked missing.
			UpdateLibHelper.LoadLibrary("nonp2p", "libnonp2pproxy.so");
			mbNonP2PProxyExist = true;
			// 版本号低于要求的代理库视为不可用
			if(FacadeFactory.getFacade(DEFAULT)==null) {
			    mbNonP2PProxyExist = false;
			} else
			{
			    int n = FacadeFactory.getVerNum(FacadeFactory.getFacade(DEFAULT).getVersion());
			    mbNonP2PProxyExist = false;
			    if( n>= nonp2pVerMin )
			        mbNonP2PProxyExist = true;
			}
		} catch (Throwable e) {
            mbNonP2PProxyExist = false;
		}
        
		try {
			mbP2PProxyExist = UpdateLibHelper.LoadLibrary("p2p", "libp2pproxy.so");
			// If getFacade returns null here, the flag keeps LoadLibrary's result. A non-numeric
			// version throws out of getVerNum into the catch and marks P2P missing.
			if(mbP2PProxyExist && FacadeFactory.getFacade(P2P)!=null )
			{
			    int n = FacadeFactory.getVerNum(FacadeFactory.getFacade(P2P).getVersion());
			    mbP2PProxyExist = false;
			    if( n>= p2pVerMin )
			        mbP2PProxyExist = true;
			}
		} catch (Throwable e) {
			mbP2PProxyExist = false;
		}
        
	}
	
	public static boolean isP2PExist(){
		return mbP2PProxyExist;
	}
	
	public static boolean isNonP2PExist(){
		return mbNonP2PProxyExist;
	}
	
	/**
	 * A null serverConfig returns before anything is reset, so earlier values stay. Otherwise the
	 * preference, offline flag and both lists are cleared first. The method holds the class lock
	 * like selectType, so selection never reads a half-rebuilt list.
	 */
	public static synchronized void setServerConfig(String serverConfig,String DownloadConfig, Context context) {
	    
	    if(DownloadConfig == null) {
            Logger.printLog(null, 54, 30, FacadeFactory.TAG, "QQLiveDownloader getInstance------m下发配置");
        }
        else {            
            Logger.printLog(null, 57, 30, FacadeFactory.TAG, "QQLiveDownloader getInstance------本体存储");
        }
	    
	    Logger.printLog(null, 61, 30, FacadeFactory.TAG, "QQLiveDownloader getInstance------serverConfig" + serverConfig);
	    if(serverConfig==null) {
	        return ;
	    }
		mPreferP2P=0;
		mOfflineUseP2P=0;
		mP2PVideos.clear();
		mP2PCids.clear();
		try {
		    
		    JSONObject jsonObject = new JSONObject(serverConfig);
		    JSONObject httpproxyConfig = jsonObject.optJSONObject("httpproxy_config");
		    JSONObject downloadConfig = null;
		    // A malformed DownloadConfig throws JSONException here and skips all of
		    // httpproxy_config, leaving the state as just reset.
		    if(DownloadConfig != null) {
		        downloadConfig = new JSONObject(DownloadConfig);
		    }
		    
			if(httpproxyConfig != null) {
                
                ckeyVer = httpproxyConfig.optInt("ckey_version");
                mPreferP2P = httpproxyConfig.optInt("prefer_p2p");
                mOfflineUseP2P = httpproxyConfig.optInt("offline_use_p2p");
                
                // A local DownloadConfig takes precedence over the server's force_none_p2p and
                // use_new_p2p. optInt yields 0 for absent keys.
                if (DownloadConfig != null) {
                    forceNoneP2P = downloadConfig.optInt("force_none_p2p");
                    useNewP2P = downloadConfig.optInt("use_new_p2p");
                    Logger.printLog("FacadeFactory.java", 102, 30, "FacadeFactory.java", "无法服务器下发配置，获取本地配置：forceNoneP2P=" + forceNoneP2P + ",useNewP2P=" + useNewP2P);
                } else {
                    forceNoneP2P = httpproxyConfig.optInt("force_none_p2p");
                    useNewP2P = httpproxyConfig.optInt("use_new_p2p");
                    Logger.printLog("FacadeFactory.java", 107, 30, "FacadeFactory.java", "获取服务器下发配置：forceNoneP2P=" + forceNoneP2P + ",useNewP2P=" + useNewP2P);
                }
                
                String downloadrConfigString = null;
                if(context != null) {
                    downloadrConfigString = ConfigStorage.getDownloadConfig(context);
                }
                
                // 与本地保存的配置比较，决定离线下载是否使用p2p，并回写本地配置
                if (context != null && downloadrConfigString != null) {
                    JSONObject configJSONObject = new JSONObject(downloadrConfigString);
                    int online_force_none_p2p = configJSONObject.optInt("force_none_p2p");
                    int online_use_new_p2p = configJSONObject.optInt("use_new_p2p");
                    Logger.printLog("FacadeFactory.java", 116, 30, "FacadeFactory.java", "获取本地配置进行比较：force=" + online_force_none_p2p + ",useNew=" + online_use_new_p2p);
                    if (online_force_none_p2p == 1) {
                        mOfflineUseP2P = 0;
                    } else if (online_use_new_p2p == 1 && forceNoneP2P == 0 && useNewP2P == 0) {
                        mOfflineUseP2P = 1;
                    } else if (online_use_new_p2p == 1 && forceNoneP2P == 0 && useNewP2P == 1) {
                        mOfflineUseP2P = 1;
                    } else if (online_use_new_p2p == 1 && forceNoneP2P == 1) {
                        mOfflineUseP2P = 0;
                        configJSONObject.remove("force_none_p2p");
                        configJSONObject.put("force_none_p2p", 1);
                    } else if (online_use_new_p2p == 0 && forceNoneP2P == 1) {
                        mOfflineUseP2P = 0;
                        configJSONObject.remove("force_none_p2p");
                        configJSONObject.put("force_none_p2p", 1);
                    } else if (online_use_new_p2p == 0 && forceNoneP2P == 0 && useNewP2P == 1) {
                        mOfflineUseP2P = 1;
                        configJSONObject.remove("use_new_p2p");
                        configJSONObject.put("use_new_p2p", 1);
                    } else {
                        mOfflineUseP2P = 0;
                    }
                    
                    Logger.printLog("FacadeFactory.java", 151, 30, "FacadeFactory.java", "变更后的配置信息：" + configJSONObject.toString());
                    ConfigStorage.setDownloadConfig(context, configJSONObject.toString());
                }

                // optString converts non-string entries to their string form and gives an empty
                // string for null entries.
                JSONArray videos = httpproxyConfig.optJSONArray("p2p_videos");
                if(videos!=null){
                    for (int i = 0 ; i < videos.length() ; i ++) {
                        String v = videos.optString(i);
                        mP2PVideos.add(v);
                    }
                }

                JSONArray cids = httpproxyConfig.optJSONArray("p2p_cids");
                if(cids!=null){
                    for (int i = 0 ; i < cids.length() ; i ++) {
                        String v = cids.optString(i);
                        mP2PCids.add(v);
                    }
                }
            }
            
		} catch (JSONException e) {
			Logger.printLog(null, 0, 10, FacadeFactory.TAG, e.getMessage());
		}

	}
	
	/**
	 * P2P returns the directly linked singleton. NONP2P reflects on a static instance() method.
	 * Any reflection failure is printed and yields null, and callers such as getCurrentVersion
	 * call this twice, repeating the reflection.
	 */
	public static synchronized IDownloadFacade getFacade(int type) {
		switch(type) {
		case P2P:
			if (mbP2PProxyExist) {					
				return DownloadFacade.instance();	
			}
			break;
		case NONP2P:
			if (mbNonP2PProxyExist) {				
				Class<?> nonClas;
				try {
					nonClas = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
					Method nonMethod = nonClas.getMethod("instance");
					return (IDownloadFacade) nonMethod.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
		return null;
	}

	/**
	 * With the nonp2p library present, this returns the reflected GetvinfoCGI() result, or null if
	 * reflection fails. With it absent, control falls through to the P2P case and can return a new
	 * P2P GetvinfoCGI.
	 */
	public static IGetvinfoCGI getvinfo(int type) {
		IGetvinfoCGI iGetvinfoCGI = null;
		switch (type) {
			case NONP2P: {
				if (mbNonP2PProxyExist) {
					try {
						Class<?> nonClas = Class.forName("com.tencent.nonp2pproxy.GetvinfoCGI");
						Method nonMethod = nonClas.getMethod("GetvinfoCGI");
						iGetvinfoCGI = (IGetvinfoCGI) nonMethod.invoke(null);
						return iGetvinfoCGI;
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
				
			case P2P: {
				if (mbP2PProxyExist) {
					return new GetvinfoCGI();
				}
				break;
			}
			
			default:
				return iGetvinfoCGI;
		}
		
		return iGetvinfoCGI;
	}
	
	/**
	 * Unlike getvinfo, a missing nonp2p library does not fall through to P2P. Either case returns
	 * null when its flag is false.
	 */
	public static IRecordSwitchHelper createRecordSwitchHelper(int type) {
		IRecordSwitchHelper iRecordSwitchHelper = null;
		switch (type) {
			case P2P: {
				if (mbP2PProxyExist) {
					return new RecordSwitchHelperWrapper();
				}
				break;
			}
			case NONP2P: {
				if (mbNonP2PProxyExist) {
					try {
						Class<?> nonClas = Class.forName("com.tencent.nonp2pproxy.RecordSwitchHelper");
						Method nonMethod = nonClas.getMethod("RecordSwitchHelper");
						iRecordSwitchHelper = (IRecordSwitchHelper) nonMethod.invoke(null);
						return iRecordSwitchHelper;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		
			default:
				return iRecordSwitchHelper;
		}

		return iRecordSwitchHelper;
	}
	
	/**
	 * An empty vid or format yields an empty id. Otherwise the fallback is vid + "." + format; for
	 * example "abc" and "mp4" give "abc.mp4". The fallback is returned when reflection fails or
	 * neither library matches. A missing nonp2p library falls through to the P2P id maker.
	 */
	public static String makeDownloadRecordId(int type, String vid, String format) {
		String recordId = "";
		if(TextUtils.isEmpty(vid) || TextUtils.isEmpty(format)) {
			Logger.printLog(TAG, 377, 10, FacadeFactory.TAG, String.format("vid = %s, format = %s", vid, format));
			return recordId;
		}
		
		recordId = vid + "." + format;
		switch (type) {
			case NONP2P: {
				if (mbNonP2PProxyExist) {
					try {
						Class<?> nonClas = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
						Method nonMethod = nonClas.getMethod("makeId", String.class, String.class);
						return (String) nonMethod.invoke(null, vid, format);
					} catch (Exception e) {
						e.printStackTrace();
						return recordId;
					}
				}
			}
			case P2P: {
				if (mbP2PProxyExist) {
					return DownloadRecord.makeId(vid, format);
				}
				break;
			}
			default: {
				break;
			}
		}

		Logger.printLog(TAG, 399, 10, FacadeFactory.TAG, String.format("default vid = %s, format = %s", vid, format));
		return recordId;
	}

	/**
	 * Besides setting the flag, this pushes an upload on or off event to the auto facade, so
	 * calling it creates that facade if needed.
	 */
	public static synchronized void setPreferP2P(boolean benifitP2P){
		if(benifitP2P) {
			mPreferP2P=1;
			FacadeFactory.getAutoFacade().pushEvent(DownloadFacadeEnum.EVENT_P2PUPLOAD_ON);
		} else {
			mPreferP2P=0;
			FacadeFactory.getAutoFacade().pushEvent(DownloadFacadeEnum.EVENT_P2PUPLOAD_OFF);
		}
			
	}
	
	/**
	 * Answers from the current selection rather than mPreferP2P. It is true only while
	 * mCurrentSelectType is P2P.
	 */
	public static synchronized boolean getMPreferP2P(){
		if(mCurrentSelectType==P2P) {
			return true;
		}
		return false;
	}
	
	public static synchronized void setCurrentSelectType(int currentSelectType) {
		mCurrentSelectType = currentSelectType;
	}
	
	public static synchronized int getCurrentSelectType() {
		return mCurrentSelectType;
	}
	
	/**
	 * Returns an empty string when the selected type has no facade, for example after selectType
	 * settles on JAVA_DW_LIB.
	 */
	public static synchronized String getCurrentVersion() {
		if(getFacade(mCurrentSelectType)!=null) {
			return getFacade(mCurrentSelectType).getVersion();
		}
		return "";
	}
	
	public static synchronized String getCurrentP2PProxyVersion() {
		if(getFacade(P2P)!=null) {
			return getFacade(P2P).getVersion();
		}
		return "";
	}
	
    /**
     * Order: P2P when offline P2P is on, then nonp2p, then P2P anyway. With neither library it
     * asks for JAVA_DW_LIB, which getFacade maps to null.
     */
    public static synchronized IDownloadFacade selectOfflineType() {

		if (mOfflineUseP2P == 1 && FacadeFactory.isP2PExist()) {
			return FacadeFactory.getFacade(FacadeFactory.P2P);
		} else if(mbNonP2PProxyExist){
			return FacadeFactory.getFacade(FacadeFactory.NONP2P);
		} else if(mbP2PProxyExist){
            return FacadeFactory.getFacade(FacadeFactory.P2P);
        } else {
			return FacadeFactory.getFacade(FacadeFactory.JAVA_DW_LIB);
		}
	}
	
	/**
	 * A non-empty upc forces P2P when it exists. A vid enters the preference chain if it is
	 * non-empty or nonp2p is missing. For example, vid "" with nonp2p present skips the chain and
	 * lands on NONP2P. A null vid also ends there. Every path updates mCurrentSelectType.
	 */
	public static synchronized IDownloadFacade selectType(String cid, String vid, String upc) {

		if (upc != null && upc.length() != 0 && mbP2PProxyExist) {
				mCurrentSelectType = P2P;
				return getFacade(mCurrentSelectType);
		}
		
		if (vid != null && (vid.length() != 0 || !mbNonP2PProxyExist)) {
			if (mPreferP2P != 0 && mbP2PProxyExist) {
				mCurrentSelectType = P2P;
			} else {
				// cid或vid在p2p列表中时选P2P代理
				if(checkInCidList(vid, cid) && mbP2PProxyExist) {
					mCurrentSelectType = P2P;
				} else if (mbNonP2PProxyExist) {
					// 否则优先选nonp2p代理，其次P2P代理
					mCurrentSelectType = NONP2P;
				} else if (mbP2PProxyExist) {
					mCurrentSelectType = P2P;
				} else {
					mCurrentSelectType = JAVA_DW_LIB;
				}
			}
			return getFacade(mCurrentSelectType);
		}
			
		mCurrentSelectType = NONP2P;
		return getFacade(mCurrentSelectType);
	}
	
	/**
	 * Cids are checked before videos. A null vid or cid never matches, since equals(null) is
	 * false.
	 */
	private static boolean checkInCidList(String vid, String cid) {
        for(String item : mP2PCids) {
            if (item.equals(cid) && mbP2PProxyExist) {
                return true;
            }
        }

        for(String item : mP2PVideos) {
            if (item.equals(vid) && mbP2PProxyExist) {
                return true;
            }
        }
        return false;
    }
	
	private static IDownloadFacade mAutoFacade = null;
	/**
	 * Lazily builds one AutoFacade under the class lock and reuses it afterwards.
	 */
	public static synchronized IDownloadFacade getAutoFacade(){
		if(mAutoFacade == null) {
			mAutoFacade = new AutoFacade();
		}
		return mAutoFacade;
	}
	
	/**
	 * Plain unsynchronized static read and write.
	 */
	public static int getCurrentBatteryLevel(){
		return mCurrentBatteryLevel;
	}
	public static void setCurrentBatteryLevel(int v){
		mCurrentBatteryLevel = v;
	}

	/**
	 * Holds ckey_version from the last config that had httpproxy_config, and 0 until then.
	 */
	public static int getCkeyVer() {
		return ckeyVer;
	}
	
	public static synchronized String getCurrentPlayURL() {
		if(getFacade(mCurrentSelectType)!=null) {
			return getFacade(mCurrentSelectType).getCurrentPlayCDNURL();
		}
		return "";
	}
	
	public static boolean isExistP2pOrNonp2pproxy()
	{
	    if(!mbP2PProxyExist && !mbNonP2PProxyExist)
		return false;
	    else
		return true;
	}
	
	/**
	 * Parses the segment after the last dot; for example "1.0.115" gives 115. A version without
	 * dots is parsed whole, and a non-numeric segment throws NumberFormatException to the caller.
	 */
	private static int getVerNum(String v) {
	    if(v == null || v.trim().length() == 0) {
	        return 0;
	    }
	    String[] strs = v.split("[.]");
	    if(strs != null && strs.length > 0) {
	        return Integer.parseInt(strs[strs.length-1]);
	    }
	    return 0;
	}
}
