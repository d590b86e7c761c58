package com.tencent.qqlive.multimedia.tvkcommon.app;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;

/** The host app's identity under the name the module updater uses; the same values as AppInfo. */
public class AppConfig extends AppInfo {
}
