/*
 * Fetches player and ad configuration, first from a local cache and then from a server, and writes
 * the JSON into the static configuration holders in TVKMediaPlayerConfig using reflection. The two
 * request methods allow at most one background load per 8 seconds and run the load on
 * ThreadPool.executor. Player config, and JSON passed to updateConfigFromJsonAsync, go through
 * applyConfigJson, which updates the guid, the sample flag, the player_config and ad_config
 * sections, and hands the raw JSON to the module updater, the download proxy config and
 * ServerConfigStore. Ad config goes through parseAdConfig, which rebuilds the global ad config and
 * the per-cid list that getAdConfig searches; ConfigUrlBuilder builds the query URLs for both
 * fetches.
 */
package com.tencent.qqlive.multimedia.tvkcommon.config;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKDownloadProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.moduleupdate.ModuleUpdater;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.NetworkUtils;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ThreadPool;
import com.tencent.qqlive.multimedia.tvkplayer.report.HttpReporter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVKConfigProcess {
    /**
     * Time in milliseconds of the last accepted player config request. Starting at 0 means the
     * first call always passes the 8000 ms gate, since the current epoch time is far larger.
     */
    private static long playerConfigLastUpdateTime = 0;
    /**
     * Time in milliseconds of the last accepted ad config request, with the same gate and the same
     * starting value as the player timestamp.
     */
    private static long adConfigLastUpdateTime = 0;
    /**
     * Becomes true once the cached ad config has been read, even if the cache was empty or failed
     * to parse, so later loads skip the cache and only hit the network.
     */
    private static boolean localAdConfigLoaded = false;
    
    /**
     * Schedules loadAdConfig on the shared executor and returns at once; calls that arrive within
     * 8 seconds of the last accepted one are dropped without a load.
     */
    public static void requestAdConfigUpdate() {
        long now = System.currentTimeMillis();
        long duration = now - adConfigLastUpdateTime;
        // Throttle example: last accepted at 10000 and now 17000 gives 7000, which is not above
        // 8000, so the call is skipped; at 18001 the gap is 8001 and the call passes. The
        // timestamp is stored before submitting, so a failed submit still blocks retries for the
        // next 8 seconds.
        if (duration > 8000) {
            adConfigLastUpdateTime = now;
            try {
                ThreadPool.executor.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        loadAdConfig();
                    }
                });
            } catch (Exception ex) {
                // If submitting the task throws, the error is only logged and no load happens for
                // this call.
                Logger.printException("MediaPlayerMgr[TVKConfigProcess.java]", ex);
            }
        }
    }
    
    /**
     * Player config counterpart of requestAdConfigUpdate: the same 8 second gate, but a separate
     * timestamp, so an ad request never throttles a player request or the reverse.
     */
    public static void requestPlayerConfigUpdate() {
        long now = System.currentTimeMillis();
        long duration = now - playerConfigLastUpdateTime;
        if (duration > 8000) {
            playerConfigLastUpdateTime = now;
            try {
                ThreadPool.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadPlayerConfig();
                    }
                });
            } catch (Exception ex) {
                Logger.printException("MediaPlayerMgr[TVKConfigProcess.java]", ex);
            }
        }
    }
    
    /**
     * Applies caller-supplied JSON on a background thread with config type 2, above the type 1
     * used for cached and fetched config. Under the precedence rule in applyPlayerConfigFields,
     * these values can replace type 1 values, and later type 1 data cannot undo them, for entries
     * whose mask admits type 2. No throttle applies here.
     */
    public static void updateConfigFromJsonAsync(final String configJson) {
        try {
            ThreadPool.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        applyConfigJson(configJson, 2);
                    } catch (JSONException e) {
                        // Only JSON syntax errors are caught inside the task; they are logged and
                        // nothing is reported.
                        Logger.printException("MediaPlayerMgr[TVKConfigProcess.java]", e);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.printException("MediaPlayerMgr[TVKConfigProcess.java]", ex);
        }
    }
    
    /**
     * Locks the class, the same monitor parseAdConfig holds, so a lookup cannot run while the
     * per-cid list is being rebuilt. The match ignores case and the first match wins; for example
     * cid "ABC" finds an entry stored as "abc". An empty cid, a missing list or no match all
     * return the global config.
     */
    public static synchronized TVKMediaPlayerConfig.AdConfig getAdConfig(String cid) {
        if (TextUtils.isEmpty(cid) || null == TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs) {
            return TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig;
        }
        
        for (int index = 0; index < TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs.size(); index++) {
            TVKMediaPlayerConfig.AdConfig item = TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs.get(index);
            if (cid.equalsIgnoreCase(item.cid)) {
                return item;
            }
        }
        
        return TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig;
    }
    
    /**
     * Runs on the executor thread. It applies the cached ad config once per process, then fetches,
     * caches and applies the server copy, so the cached values remain in place if the network call
     * fails.
     */
    private static void loadAdConfig() {
        // load local
        if (!localAdConfigLoaded &&
                null != TVKCommParams.getApplicationContext()) {
            // The cache is read only when an application context exists; without one the flag
            // stays false and the cache is tried again on the next load.
            String localConf = LocalConfigStore.loadAdConfig(TVKCommParams.getApplicationContext());
            Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "[getAdConfig]localAdConfig = " + localConf);
            
            if (!TextUtils.isEmpty(localConf)) {
                try {
                    // Errors from cached content are swallowed, so a corrupt cache never stops the
                    // network fetch below.
                    parseAdConfig(localConf);
                } catch (Throwable tr) {
                    Logger.printException("MediaPlayerMgr[TVKConfigProcess.java]", tr);
                }
            }
            
            localAdConfigLoaded = true;
        }
        
        // load online
        String strUrl = ConfigUrlBuilder.buildAdConfigUrl();
        // The URL is built on each load, so the guid, network type and random number in it are
        // current.
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "adConfigUrl = " + strUrl);
        try {
            // Passes the numeric code 309 with the URL to the shared request helper and gets the
            // response body as a string.
            String result = TVKConfigHelper.requestConfig(309,
                    strUrl);
            Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "adConfigUrl result= " + result);
            // An empty body or no context returns before saving, which keeps both the cache and
            // the applied config unchanged.
            if (TextUtils.isEmpty(result) || 
                    null == TVKCommParams.getApplicationContext()) {
                return;
            }
            
            // save local
            LocalConfigStore.saveAdConfig(TVKCommParams.getApplicationContext(), result);
            
            // parse online
            parseAdConfig(result);
        } catch (Throwable e) {
            // Only JSON failures, which parseAdConfig rethrows, are reported with code 310; any
            // other error is just logged with the URL.
            if (e instanceof JSONException) {
                HttpReporter.reportException(
                        310,
                        strUrl, e, true, 1);
            }
            Logger.warn("MediaPlayerMgr[TVKConfigProcess.java]",
                    "throw exception while update ad config. adConfigUrl = " + strUrl);
        }
    }
    
    /**
     * Applies the cached player config first so values are available before the network answers,
     * then fetches, validates, caches and applies the server copy. Both passes use config type 1.
     */
    private static void loadPlayerConfig() {
        // first use local
        String localConf = LocalConfigStore.loadPlayerConfig(TVKCommParams.getApplicationContext());
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "[PlayerConfig]localPlayerConfig = " + localConf);
        
        if (!TextUtils.isEmpty(localConf)) {
            try {
                // Type 1 is used here and for the fresh response below. Because the precedence
                // check allows an equal type, the server values later replace the cached ones.
                applyConfigJson(localConf, 1);
            } catch (JSONException e) {
                Logger.printException("MediaPlayerMgr[TVKConfigProcess.java]", e);
            }
        }
        
        // update player config
        String strUrl = ConfigUrlBuilder.buildPlayerConfigUrl();
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "playerConfigUrl = " + strUrl);
        try {
            // Uses code 243 with the shared request helper; the body comes back as a string.
            String strResult = TVKConfigHelper.requestConfig(243,
                    strUrl);
            Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "playerConfigUrl result= " + strResult);
            
            // An empty response keeps whatever the cached pass applied.
            if (TextUtils.isEmpty(strResult)) {
                return;
            }
            
            // parse
            JSONObject jobj = null;
            try {
                // Parsing once here decides whether to cache: only a body that parses as a JSON
                // object is saved and applied. Anything else is logged and dropped, and the
                // previous cache is left unchanged.
                jobj = new JSONObject(strResult);
            } catch (Exception ex) {
                Logger.info("MediaPlayerMgr[TVKConfigProcess.java]",
                        "playerConfigUrl result is not a legal json object, " + ex.toString());
            }
            if (null != jobj) {
                // save local
                if (null != TVKCommParams.getApplicationContext()) {
                    LocalConfigStore.savePlayerConfig(TVKCommParams.getApplicationContext(),
                            strResult);
                }

                // The string is parsed again inside applyConfigJson; a JSONException from there
                // goes to the handler below.
                applyConfigJson(strResult, 1);
            }
            
        } catch (Exception e) {
            // Only JSON failures are reported, with code 244; any other exception is only logged.
            if (e instanceof JSONException) {
                HttpReporter.reportException(
                        244,
                        strUrl, e, true, 1);
            }
            Logger.warn("MediaPlayerMgr[TVKConfigProcess.java]",
                    "throw exception while update player config. playerConfigUrl = " + strUrl);
        }
    }
    
    /**
     * Shared entry for player config JSON from the cache, the server and external callers. Only
     * the top-level parse throws to the caller; the section parsers catch their own errors. The
     * raw string is forwarded to the module updater, the download proxy config and
     * ServerConfigStore even when some fields inside it could not be applied.
     */
    private static void applyConfigJson(String configJson, int configType) throws JSONException {
        JSONObject jObj = new JSONObject(configJson);
        
        // guid
        if (jObj.has("guid")) {
            String guid = jObj.getString("guid");
            // The guid is written to memory and saved through NetworkUtils only when it differs
            // from the current one, which avoids repeated writes when the same config is applied
            // more than once.
            if (!guid.equals(TVKCommParams.getStaGuid())) {
                // 刷新guid
                TVKCommParams.setStaGuid(guid, false);
                // Persisting the guid means the next player URL build, which reloads it from
                // NetworkUtils, sends the value the server gave.
                NetworkUtils.saveGuid(TVKCommParams.getApplicationContext(), guid);
                
                Logger.info("MediaPlayerMgr[TVKConfigProcess.java]",
                        "[synGetPlayerConfig] guid = " + guid);
            }
        }
        
        // take sample
        if (jObj.has("need_take_sample")) {
            // optInt gives 0 when the value is not numeric. This entry is set directly, outside
            // the mask and precedence rules that other player config entries follow.
            int iValue = jObj.optInt("need_take_sample");
            TVKMediaPlayerConfig.PlayerConfig.need_take_sample.setValue(iValue);
        }
        
        // parser
        parseConfigObject(jObj, configType);

        // update module
        ModuleUpdater.getInstance().updateServerConfig(configJson, TVKCommParams.getApplicationContext());
        // The download proxy config receives the same raw JSON through two separate setters, one
        // after the other.
        TVKDownloadProxyConfig.getInstance().setUpdateServerConfig(configJson);
        TVKDownloadProxyConfig.getInstance().setServerConfig(configJson);

        // ServerConfigStore keeps the last applied raw JSON, whatever its source or config type.
        ServerConfigStore.setServerConfig(configJson);
    }
    
    /**
     * Applies an adver_list entry with an empty cid to the existing globalAdConfig in place;
     * parseAdConfig has just replaced that object with a new instance. Each public AdConfig field
     * named as a key in gController is overwritten. Each opt call falls back to the current value,
     * so a value of the wrong kind, such as "abc" for an int field, leaves the field unchanged.
     * The gDL block is in its own try, so it still runs when the reflection block fails.
     */
    private static void applyGlobalAdConfig(JSONObject adObject) {
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "addAdGlobalConfig");
        if (null != adObject && adObject.has("gController")) {
            JSONObject gController = adObject.optJSONObject("gController");
            if (null != gController) {
                try {
                    // 通过反射机制获取 类
                    Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig$AdConfig");
                    // This only logs whether the class lookup returned null; if the class cannot
                    // be found, Class.forName throws and the catch below handles it.
                    Logger.warn("MediaPlayerMgr[TVKConfigProcess.java]",
                            "addAdGlobalConfig() (playerConfigClass == null):" + (playerConfigClass == null));
                    // 调用类中的getFields（）方法，获取类中的Field（）成员变量，保存成员变量的数组
                    Field[] fields = playerConfigClass.getFields();
                    
                    // getFields returns only public members, inherited ones included, so
                    // non-public AdConfig fields can never be set from config.
                    if (null != fields && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {
                            // 获取实例对象的成员变量的类型
                            Class<?> type = fields[i].getType();
                            // 获取实例对象的成员变量的名字
                            String fieldName = fields[i].getName();
                            // The fields are already public, so this call only changes what later
                            // reflective access allows; a failure would land in the catch below.
                            fields[i].setAccessible(true);
                            
                            if (gController.has(fieldName)) {
                                // Only primitive long, int, boolean and double fields and String
                                // fields are copied; a boxed Integer field, for example, falls
                                // through to the warning branch.
                                if (type.equals(long.class)) {
                                    long iLong = fields[i].getLong(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                                    fields[i].setLong(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                            gController.optLong(fieldName, iLong));
                                    
                                } else if (type.equals(int.class)) {
                                    int iVale = fields[i].getInt(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                                    fields[i].setInt(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                            gController.optInt(fieldName, iVale));
                                    
                                } else if (type.equals(boolean.class)) {
                                    boolean bValue = fields[i].getBoolean(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                                    fields[i].setBoolean(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                            gController.optBoolean(fieldName, bValue));

                                } else if (type.equals(String.class)) {
                                    // For String fields, optString with the current value as
                                    // fallback means an absent or null key keeps the old string.
                                    String stringValue = (String) fields[i].get(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                                    fields[i].set(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                            gController.optString(fieldName, stringValue));

                                } else if (type.equals(double.class)) {
                                    double dValue = fields[i].getDouble(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                                    fields[i].setDouble(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                            gController.optDouble(fieldName, dValue));
                                    
                                } else {
                                    // Fields of any other type, such as url_list, are never set
                                    // from gController; gDL is the only way lists get filled.
                                    Logger.warn("MediaPlayerMgr[TVKConfigProcess.java]",
                                            "addAdGlobalConfig() this type is not parsed:" + type);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception here stops the loop, so fields already written keep their new
                    // values and later fields keep their old ones.
                    Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                            "parsePlayerConfig()" + e.toString());
                }
            }
        }

        try {
            // In gDL, type sets url_list_type and each regexList string is appended to url_list.
            // When several empty-cid entries carry a regexList, their patterns accumulate in one
            // list.
            if (adObject != null && adObject.has("gDL")) {
                if (adObject.getJSONObject("gDL").has("type")) {
                    TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig.url_list_type = adObject.getJSONObject("gDL").getInt("type");
                }
                if (adObject.getJSONObject("gDL").has("regexList")) {
                    JSONArray arrList = adObject.getJSONObject("gDL").getJSONArray("regexList");
                    for (int idx = 0; idx < arrList.length(); idx++) {
                        TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig.url_list.add(arrList.getString(idx));
                    }
                }
            }
        } catch (Exception ex) {
            // Any gDL error, such as a non-object gDL or a non-integer type, is logged and stops
            // the rest of the gDL handling.
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]", "addAdGlobalConfig exception: " + ex.toString());
        }
    }
    
    /**
     * Builds a new AdConfig for one cid. It starts from the AdConfig defaults rather than from the
     * global config, fills it from gController and gDL the same way the global handler does, and
     * appends it to the per-cid list.
     */
    private static void applyAdSingleConfig(JSONObject adObject) {
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "addAdSingleConfig");
        try {
            TVKMediaPlayerConfig.AdConfig newAdConf = new TVKMediaPlayerConfig.AdConfig();
            if (adObject.has("cid")) {
                // getString converts non-string values, so a numeric cid such as 100 is stored as
                // "100" and is then matched as text by getAdConfig.
                newAdConf.cid = adObject.getString("cid");
            }
            
            JSONObject gController = adObject.optJSONObject("gController");
            if (null != gController) {
                // Reflection failures are caught in this inner block, so the entry is still added
                // with whatever fields were set before the failure.
                try {
                    // 通过反射机制获取 类
                    Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig$AdConfig");
                    // 调用类中的getFields（）方法，获取类中的Field（）成员变量，保存成员变量的数组
                    Field[] fields = playerConfigClass.getFields();
                    
                    if (null != fields && fields.length > 0) {
                        for (int i = 0; i < fields.length; i++) {
                            // 获取实例对象的成员变量的类型
                            Class<?> type = fields[i].getType();
                            // 获取实例对象的成员变量的名字
                            String fieldName = fields[i].getName();
                            fields[i].setAccessible(true);
                            
                            if (gController.has(fieldName)) {
                                // These branches match the global handler line for line, but write
                                // to the new per-cid instance instead of the shared global one.
                                if (type.equals(long.class)) {
                                    long iLong = fields[i].getLong(newAdConf);
                                    fields[i].setLong(newAdConf,
                                            gController.optLong(fieldName, iLong));
                                    
                                } else if (type.equals(int.class)) {
                                    int iVale = fields[i].getInt(newAdConf);
                                    fields[i].setInt(newAdConf,
                                            gController.optInt(fieldName, iVale));
                                    
                                } else if (type.equals(boolean.class)) {
                                    boolean bValue = fields[i].getBoolean(newAdConf);
                                    fields[i].setBoolean(newAdConf,
                                            gController.optBoolean(fieldName, bValue));

                                } else if (type.equals(String.class)) {
                                    String stringValue = (String) fields[i].get(newAdConf);
                                    fields[i].set(newAdConf,
                                            gController.optString(fieldName, stringValue));

                                } else if (type.equals(double.class)) {
                                    double dValue = fields[i].getDouble(newAdConf);
                                    fields[i].setDouble(newAdConf,
                                            gController.optDouble(fieldName, dValue));
                                    
                                } else {
                                    Logger.warn("MediaPlayerMgr[TVKConfigProcess.java]",
                                            "addAdSingleConfig() this type is not parsed:" + type);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                            "parsePlayerConfig()" + e.toString());
                }
            }

            // A gDL error here is caught by the outer catch, so the whole entry is dropped and
            // nothing is added to the list.
            if (adObject.has("gDL")) {
                if (adObject.getJSONObject("gDL").has("type")) {
                    newAdConf.url_list_type = adObject.getJSONObject("gDL").getInt("type");
                }
                if (adObject.getJSONObject("gDL").has("regexList")) {
                    JSONArray arrList = adObject.getJSONObject("gDL").getJSONArray("regexList");
                    for (int idx = 0; idx < arrList.length(); idx++) {
                        newAdConf.url_list.add(arrList.getString(idx));
                    }
                }
            }
            
            // The list is created lazily on the first per-cid entry; until then getAdConfig
            // returns the global config for every cid.
            if (null == TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs) {
                TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs = new ArrayList<TVKMediaPlayerConfig.AdConfig>();
            }
            // Entries are added without checking for duplicates; if two entries share a cid,
            // getAdConfig returns the one added first.
            TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs.add(newAdConf);
        } catch (Exception e) {
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                    "addAdSingleConfig exception: " + e.toString());
        }
    }
    
    /**
     * Returns false when the text does not parse as a JSON object or when it has a ret field that
     * is not 0. A missing ret counts as success: {"ret":-1} fails while {"adver_list":[]} passes.
     */
    private static boolean isValidResponse(String json_data) {
        boolean bRet = true;
        try {
            // replace removes every occurrence of the prefix, not only the leading one, once the
            // text starts with it.
            if (json_data.startsWith("QZOutputJson=")) {
                json_data = json_data.replace("QZOutputJson=", "");
            }
            
            JSONObject jsonObj = new JSONObject(json_data);
            if (jsonObj.has("ret")) {
                // getInt throws when ret is not numeric, and that throw lands in the catch below,
                // which marks the response invalid.
                if (jsonObj.getInt("ret") != 0) {
                    bRet = false;
                }
            }
        } catch (Exception e) {
            bRet = false;
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                    "isValidJsonData json exception: " + e.toString());
        }
        return bRet;
    }
    
    /**
     * Runs the player_config and ad_config handlers in turn. Each one returns when its section is
     * missing and catches its own exceptions, so a failure in one does not block the other.
     */
    private static void parseConfigObject(JSONObject mainObject, int type) {
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "ParsePlayerConfig, type:" + type);

        // player config
        applyPlayerConfigFields(mainObject, type);
        
        // ad config
        applyAdConfigFields(mainObject);
    }

    /**
     * Copies values from player_config into static ConfigEntry fields of PlayerConfig. A field is
     * used only if it is public and static, its name is a key, its declared type is parameterized,
     * and its type argument is Long, Integer, Boolean, String or Double.
     */
    private static void applyPlayerConfigFields(JSONObject mainObject, int type) {
        if (!mainObject.has("player_config")) {
            return;
        }

        JSONObject playerConfig = mainObject.optJSONObject("player_config");
        if (null == playerConfig) {
            return;
        }

        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "parsePlayerConf:"
                + playerConfig.toString());
        
        try {
            // 通过反射机制获取 类
            Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig$PlayerConfig");
            // 调用类中的getFields（）方法，获取类中的Field（）成员变量，保存成员变量的数组
            Field[] fields = playerConfigClass.getFields();

            if (null != fields && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    // 获取实例对象的成员变量的 generic类型
                    Type type1 = fields[i].getGenericType();
                    // 获取实例对象的成员变量的名字
                    String fieldName = fields[i].getName();
                    // This call has no effect on a field that getFields already returns as public.
                    fields[i].setAccessible(true);

                    // Instance fields are skipped because the entry is read with get(null), which
                    // only works for static fields.
                    if (playerConfig.has(fieldName) && 
                            Modifier.isStatic(fields[i].getModifiers())) {
                        // 若 type是Parameterized类型，即含有<>
                        if (type1 instanceof ParameterizedType) {
                            // 强制转型为ParameterizedType
                            ParameterizedType pt = (ParameterizedType) type1;
                            // Only the first type argument is checked, which for a ConfigEntry<X>
                            // field is X.
                            Type[] types = pt.getActualTypeArguments();
                            
                            // an entry only takes values from config types in its mask, and not from lower ones than it already has
                            if (types[0].equals(Long.class)) {
                                // Rule example: an entry with mask 3 and current type 1 given type
                                // 2 passes, since 3 AND 2 is 2 and 2 is at least 1, and its type
                                // becomes 2. A later type 1 update fails the 1 >= 2 check and is
                                // ignored. An entry with mask 1 never accepts type 2, since 1 AND
                                // 2 is 0.
                                ConfigEntry<Long> iLong = (ConfigEntry<Long>) fields[i].get(null);
                                if ((iLong.getTypeMask() & type) != 0 && type >= iLong.getConfigType()) {
                                    iLong.setConfigType(type);
                                    // The current value is the fallback, so a wrongly typed JSON
                                    // value leaves the value as it was, but the recorded config
                                    // type has already been raised on the line before.
                                    iLong.setValue(playerConfig.optLong(fieldName, iLong.getValue()));
                                }
                            } else if (types[0].equals(Integer.class)) {
                                ConfigEntry<Integer> iValue = (ConfigEntry<Integer>) fields[i].get(null);
                                if ((iValue.getTypeMask() & type) != 0 && type >= iValue.getConfigType()) {
                                    iValue.setConfigType(type);
                                    iValue.setValue(playerConfig.optInt(fieldName, iValue.getValue()));
                                }
                            } else if (types[0].equals(Boolean.class)) {
                                ConfigEntry<Boolean> bValue = (ConfigEntry<Boolean>) fields[i].get(null);
                                if ((bValue.getTypeMask() & type) != 0 && type >= bValue.getConfigType()) {
                                    bValue.setConfigType(type);
                                    bValue.setValue(playerConfig.optBoolean(fieldName, bValue.getValue()));
                                }
                            } else if (types[0].equals(String.class)) {
                                ConfigEntry<String> stringValue = (ConfigEntry<String>) fields[i].get(null);
                                if ((stringValue.getTypeMask() & type) != 0 && type >= stringValue.getConfigType()) {
                                    stringValue.setConfigType(type);
                                    stringValue.setValue(playerConfig.optString(fieldName, stringValue.getValue()));
                                }
                            } else if (types[0].equals(Double.class)) {
                                ConfigEntry<Double> dValue = (ConfigEntry<Double>) fields[i].get(null);
                                if ((dValue.getTypeMask() & type) != 0 && type >= dValue.getConfigType()) {
                                    dValue.setConfigType(type);
                                    dValue.setValue(playerConfig.optDouble(fieldName, dValue.getValue()));
                                }
                            } else {
                                // This logs the generic type of the field, not the config type
                                // number, which shares the name type.
                                Logger.info("MediaPlayerMgr[TVKConfigProcess.java]",
                                        "ParsePlayerConfig this type is not parsed:" + type1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One failed field, for example a ConfigEntry that is null, stops processing of all
            // fields after it.
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                    "parsePlayerConfig()" + e.toString());
        }
    }

    /**
     * Writes flat keys in ad_config straight onto globalAdConfig, using the same type handling as
     * gController but with no mask or precedence checks and no gDL handling. It runs outside
     * parseAdConfig's lock. Because parseAdConfig swaps in a new globalAdConfig, values set here
     * only last until the next ad config parse.
     */
    private static void applyAdConfigFields(JSONObject mainObject) {
        if (!mainObject.has("ad_config")) {
            return;
        }

        JSONObject adConfig = mainObject.optJSONObject("ad_config");
        if (null == adConfig) {
            return;
        }

        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "parseAdConf:"
                + adConfig.toString());
        
        try {
            // 通过反射机制获取 类
            Class<?> playerConfigClass = Class.forName("com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig$AdConfig");
            // 调用类中的getFields（）方法，获取类中的Field（）成员变量，保存成员变量的数组
            Field[] fields = playerConfigClass.getFields();
            
            if (null != fields && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    // 获取实例对象的成员变量的类型
                    Class<?> type = fields[i].getType();
                    // 获取实例对象的成员变量的名字
                    String fieldName = fields[i].getName();
                    fields[i].setAccessible(true);

                    // A key that names no public AdConfig field is ignored, and so is a field with
                    // no matching key.
                    if (adConfig.has(fieldName)) {
                        if (type.equals(long.class)) {
                            long iLong = fields[i].getLong(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                            fields[i].setLong(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                    adConfig.optLong(fieldName, iLong));
                            
                        } else if (type.equals(int.class)) {
                            int iVale = fields[i].getInt(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                            fields[i].setInt(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                    adConfig.optInt(fieldName, iVale));
                            
                        } else if (type.equals(boolean.class)) {
                            boolean bValue = fields[i].getBoolean(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                            fields[i].setBoolean(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                    adConfig.optBoolean(fieldName, bValue));

                        } else if (type.equals(String.class)) {
                            String stringValue = (String) fields[i].get(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                            fields[i].set(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                    adConfig.optString(fieldName, stringValue));

                        } else if (type.equals(double.class)) {
                            double dValue = fields[i].getDouble(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig);
                            fields[i].setDouble(TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig,
                                    adConfig.optDouble(fieldName, dValue));

                        } else {
                            // Other field types, such as url_list, are logged and left unchanged.
                            Logger.info("MediaPlayerMgr[TVKConfigProcess.java]",
                                    "ParseAdConfig this type is not parsed:" + type);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The failure is logged, and the fields processed before it keep their new values.
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                    "parsePlayerConfig()" + e.toString());
        }
    }
    
    /**
     * Holds the class lock for the whole rebuild, so getAdConfig never sees it half done. The
     * rebuild happens only after the response passes isValidResponse. A JSONException is logged
     * and rethrown so loadAdConfig can report it.
     */
    private static synchronized void parseAdConfig(String json_data) throws JSONException {
        Logger.info("MediaPlayerMgr[TVKConfigProcess.java]", "ParseAdConfig : " + json_data);
        // A rejected response, meaning unparsable or a nonzero ret, returns before anything is
        // reset, so the previous ad config stays in use.
        boolean bRet = isValidResponse(json_data);
        if (!bRet) {
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]", "ParseAdConfig not valid: ");
            return;
        }

        // The prefix is stripped again because isValidResponse changed only its own local copy of
        // the string.
        if (json_data.startsWith("QZOutputJson=")) {
            json_data = json_data.replace("QZOutputJson=", "");
        }
        
        try {
            JSONObject mainObject = new JSONObject(json_data);
            
            // The global config and the per-cid list are reset before adver_list is checked, so a
            // valid response without adver_list leaves only the AdConfig defaults in place.
            TVKMediaPlayerConfig.AdConfigHolder.globalAdConfig = new TVKMediaPlayerConfig.AdConfig();
            if (TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs != null) {
                TVKMediaPlayerConfig.AdConfigHolder.cidAdConfigs.clear();
            }
            
            if (!mainObject.has("adver_list")) {
                Logger.error("MediaPlayerMgr[TVKConfigProcess.java]", "ParseAdConfig not adver list ");
                return;
            }
            
            // getJSONArray throws when adver_list is not an array; that goes to the catch and
            // rethrow below after the reset has already happened.
            JSONArray adver_list = mainObject.getJSONArray("adver_list");
            for (int idx = 0; idx < adver_list.length(); idx++) {
                // opt returns null for a JSON null element, which the check below skips.
                JSONObject onlineObj = (JSONObject) adver_list.opt(idx);
                // Entries without a cid key are ignored. getString converts a non-string cid, such
                // as a number, to its text, so only a truly empty string selects the global
                // handler.
                if (onlineObj != null && onlineObj.has("cid")) {
                    if (TextUtils.isEmpty(onlineObj.getString("cid"))) {
                        applyGlobalAdConfig(onlineObj); // init gConf
                    } else {
                        applyAdSingleConfig(onlineObj); // update adConf
                    }
                }
            }
            
        } catch (JSONException ex) {
            Logger.error("MediaPlayerMgr[TVKConfigProcess.java]",
                    "ParseAdConfig exception: " + ex.toString());
            // The rethrow lets loadAdConfig report the failure; a failed cache parse is only
            // logged there.
            throw ex;
        }
    }
    
    /**
     * Static helpers that build the query URLs for the player config and ad config fetches.
     * Neither keeps any state between calls.
     */
    private static class ConfigUrlBuilder {
        
        /**
         * Reloads the stored guid into TVKCommParams before building, so the guid parameter below
         * holds the last saved value, including one saved by an earlier applyConfigJson.
         */
        private static String buildPlayerConfigUrl() {
            // make guid
            TVKCommParams.setStaGuid(
                    NetworkUtils.getStaGuid(TVKCommParams.getApplicationContext()), false);
            
            // parameters
            HashMap<String, String> getParaSet = new HashMap<String, String>();
            // platform and cmd are fixed values, while the rest describe the app, the device and
            // the network. model and submodel both take Build.MODEL, and sysver and osver both
            // take the release string.
            getParaSet.put("appver", AppInfo.getPlayerVersion());
            getParaSet.put("platform", "aphone");
            getParaSet.put("cmd", "get_android_fomat");
            // uin and qqlog both hold the same getQQ value; a null value is later sent as an empty
            // parameter.
            getParaSet.put("uin",
                    TVKCommParams.getQQ());
            getParaSet.put("submodel", Build.MODEL);
            getParaSet.put("model", Build.MODEL);
            getParaSet.put("sysver", Build.VERSION.RELEASE);
            getParaSet.put("osver", Build.VERSION.RELEASE);
            getParaSet.put("otype", "json");
            getParaSet.put(
                    "width",
                    Integer.toString(
                            NetworkUtils.getScreenWidth(TVKCommParams.getApplicationContext())));
            getParaSet.put(
                    "height",
                    Integer.toString(
                            NetworkUtils.getScreenHeight(TVKCommParams.getApplicationContext())));
            getParaSet.put("guid", TVKCommParams.getStaGuid());
            getParaSet.put("qqlog", 
                    TVKCommParams.getQQ());
            getParaSet.put("install_time",
                    NetworkUtils.getInstallTime(TVKCommParams.getApplicationContext()) + "");
            getParaSet.put("market_id",
                    String.valueOf(NetworkUtils.getMarketId(TVKCommParams.getApplicationContext())));
            getParaSet.put(
                    "network_type",
                    Integer.toString(
                            NetworkUtils.getNetworkType(TVKCommParams.getApplicationContext())));
            getParaSet.put("device_id",
                    NetworkUtils.getDeviceId(TVKCommParams.getApplicationContext()));
            getParaSet.put("imsi", 
                    NetworkUtils.getImsi(TVKCommParams.getApplicationContext()));
            getParaSet.put("mac", 
                    NetworkUtils.getMacAddress(TVKCommParams.getApplicationContext()));
            getParaSet.put("numofcpucore", String.valueOf(NetworkUtils.getCpuCoreCount()));
            // Integer division by 1000L, so a reading of 1800000 is sent as 1800 and any remainder
            // is dropped.
            getParaSet.put("cpufreq", String.valueOf(NetworkUtils.getCpuFrequency() / 1000L));
            getParaSet.put("cpuarch", String.valueOf(NetworkUtils.getCpuArch()));
            getParaSet.put("player_channel_id", AppInfo.getPlayerChannelId());
            getParaSet.put("cpuname", NetworkUtils.getCpuName());
            // Math.random gives a value in [0, 1), which makes each built URL different.
            getParaSet.put("randnum", String.valueOf(Math.random()));
            
            // native_version is added only when use_proxy is on, a play manager exists and it
            // reports P2P. If the version call throws, the parameter is simply left out.
            if (true == TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue() && 
                    null != TVKFactoryManager.getPlayManager() && 
                    TVKFactoryManager.getPlayManager().isExistP2P()) {
                try {
                    String pcdnver = TVKFactoryManager.getPlayManager().getCurrentVersion();
                    getParaSet.put("native_version", pcdnver);
                } catch (Throwable tr) {
                    Logger.error("MediaPlayerMgr[TVKConfigProcess.java]", tr.toString());
                }
            }
            
            // build url
            String baseUrl = ServerConfigStore.PLAYER_CONFIG_URL;
            // The base URL from ServerConfigStore is used as is, with a question mark appended
            // before the parameters.
            String strUrl = baseUrl + "?";
            StringBuilder sb = new StringBuilder();
            // HashMap order is unspecified, so the parameter order in the URL can differ between
            // builds; the server has to read parameters by name.
            Iterator<Map.Entry<String, String>> iter = getParaSet.entrySet().iterator();
            while (iter.hasNext()) {
                // An ampersand is added before every entry except the first, so the query never
                // begins or ends with one.
                if (sb.length() != 0) {
                    sb.append('&');
                }
                Map.Entry<String, String> entry=(Map.Entry<String, String>)iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                // A null value, for example from getQQ, is sent as an empty string, giving "uin="
                // instead of the word null.
                val = (val == null) ? "" : val;
                try {
                    // Keys and values are form-encoded as UTF-8, so a space becomes + and a slash
                    // becomes %2F.
                    sb.append(URLEncoder.encode(key.toString(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(val.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run; if it did, that pair would be left out of the URL.
                    Logger.info("MediaPlayerMgr[TVKConfigProcess.java]",
                            "[makeGetPlayerConfigUrl] " + ex.toString());
                }
            }

            return strUrl + sb.toString();
        }
        
        /**
         * Builds the ad config query the same way as the player one, but with its own parameter
         * set. Here guid carries the device id and selfguid carries the stored guid, and unlike
         * the player build it does not reload the guid first.
         */
        private static String buildAdConfigUrl() {
            HashMap<String, String> getParaSet = new HashMap<String, String>();
            getParaSet.put("cmd", "50");
            getParaSet.put("playerver",
                    AppInfo.getPlayerVersion());
            getParaSet.put("player_channel_id", AppInfo.getPlayerChannelId());
            getParaSet.put("os", "2");
            // os_version sends the numeric SDK level, while sysver below sends the release string.
            getParaSet.put("os_version",
                    android.os.Build.VERSION.SDK_INT + "");
            getParaSet.put("device_type",
                    android.os.Build.MODEL);
            getParaSet.put("qqlog", 
                    TVKCommParams.getQQ());
            getParaSet.put("appver",
                    NetworkUtils.getAppVersionName(TVKCommParams.getApplicationContext()));
            getParaSet.put("market_id",
                    NetworkUtils.getMarketId(TVKCommParams.getApplicationContext()) + "");
            getParaSet.put("install_time",
                    NetworkUtils.getInstallTime(TVKCommParams.getApplicationContext()) + "");
            getParaSet.put("guid",
                    NetworkUtils.getDeviceId(TVKCommParams.getApplicationContext()));
            getParaSet.put("selfguid", TVKCommParams.getStaGuid());
            getParaSet.put("sysver", Build.VERSION.RELEASE);
            getParaSet.put("device",
                    android.os.Build.MODEL);
            // Only the language code of the default locale is sent, without the country part.
            getParaSet.put("lang", Locale.getDefault().getLanguage());
            getParaSet.put("platform", "2");
            getParaSet.put("randnum", String.valueOf(Math.random()));
            
            // build url
            String baseUrl = ServerConfigStore.AD_CONFIG_URL;
            // The encoding and joining below match buildPlayerConfigUrl: entries in unspecified
            // order joined by ampersands, null values sent as empty strings, and UTF-8 form
            // encoding.
            String strUrl = baseUrl + "?";
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> iter = getParaSet.entrySet().iterator();
            while (iter.hasNext()) {
                if (sb.length() != 0) {
                    sb.append('&');
                }
                Map.Entry<String, String> entry=(Map.Entry<String, String>)iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                val = (val == null) ? "" : val;
                try {
                    sb.append(URLEncoder.encode(key.toString(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(val.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // The log tag text names the player builder, although this branch belongs to
                    // the ad URL build.
                    Logger.info("MediaPlayerMgr[TVKConfigProcess.java]",
                            "[makeGetPlayerConfigUrl] " + ex.toString());
                }
            }
            return strUrl + sb.toString();
        }
    }
}
