package com.tencent.qqlive.tvkplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.TVKUtils;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.AppInfo;
import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK init (job 1): the player core, its download proxy and the licence check it answers. */
@RunWith(RobolectricTestRunner.class)
public class TVKSDKMgrTest {

    @Test
    public void initSdkStartsThePlayerCoreBehindARefusedLicence() {
        Context context = RuntimeEnvironment.getApplication();
        TVKSDKMgr.initSdk(context, "app-key");

        assertSame(context, TVKCommParams.getApplicationContext());
        assertEquals("app-key", AppInfo.getAppKey());
        assertNotNull(TVKTencentDownloadProxy.getApplicationContext());
        // the download proxy asks the player for its identity and its licence
        assertNotNull(TVKUtils.getUtils());
        assertEquals(AppInfo.getPlayerVersion(), TVKUtils.getUtils().getPlayerVersion());
        assertFalse(TVKUtils.getUtils().isAuthorized());
    }
}
