// Stand-in for the closed app-store (download assistant) SDK's parameter names: only the keys the
// ad SDK's TMAssistantService puts into the start bundle.
package com.tencent.tmassistantagentsdk.opensdk;

public class TMAssistantSDKConst {
    public static final String PARAM_TASK_PACKAGENAME = "taskPackageName";
    public static final String PARAM_TASK_VERSIONCODE = "taskVersionCode";
    public static final String PARAM_CHANNELID = "channelId";
    public static final String PARAM_VIA = "via";
    public static final String PARAM_IS_AUTO_DOWNLOAD = "isAutoDownload";
    public static final String PARAM_IS_AUTO_INSTALL = "isAutoInstall";
    public static final String PARAM_TASK_APPID = "taskAppId";
    public static final String PARAM_SNG_APPID = "sngAppId";
}
