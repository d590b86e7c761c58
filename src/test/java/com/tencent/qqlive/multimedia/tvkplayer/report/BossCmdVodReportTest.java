package com.tencent.qqlive.multimedia.tvkplayer.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Quality reports (job 24): a flow's start data is kept on disk until the flow ends. */
@RunWith(RobolectricTestRunner.class)
public class BossCmdVodReportTest {

    /** The reports' cache is kept under the first context they see: this test's. */
    @Before
    public void setUp() throws Exception {
        Field sender = PlayerQualityReportBase.class.getDeclaredField("sender");
        sender.setAccessible(true);
        sender.set(null, null);
    }

    private static boolean waitFor(File file, boolean exists) throws InterruptedException {
        for (int i = 0; i < 100 && file.exists() != exists; i++) {
            Thread.sleep(50);
        }
        return file.exists() == exists;
    }

    @Test
    public void startDataIsCachedUntilTheFlowEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        BossCmdVodReport report = new BossCmdVodReport(context);
        File cached = new File(new File(context.getFilesDir(), "TVKPlayerQualityReportBase"), "flow-1");

        report.onEvent(15, 0, 0, "", "flow-1");
        report.onEvent(11, 0, 0, "", new TVKUserInfo());
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("videoformatid", "3");
        report.onEvent(201, 0, 0, "", info);
        report.onEvent(16, 0, 0, "", null);
        assertTrue(waitFor(cached, true));

        Properties start = new Properties();
        try (InputStream in = new FileInputStream(cached)) {
            start.load(in);
        }
        assertEquals("3", start.getProperty("vodf"));
        assertEquals("0", start.getProperty("playno"));

        report.onEvent(901, 0, 0, "", null);
        assertTrue(waitFor(cached, false));
        assertFalse(cached.exists());
    }

    /** An open that fails before the user info still has its start data kept. */
    @Test
    public void startDataWithoutTheUserInfoIsCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        BossCmdVodReport report = new BossCmdVodReport(context);
        File cached = new File(new File(context.getFilesDir(), "TVKPlayerQualityReportBase"), "flow-3");

        report.onEvent(15, 0, 0, "", "flow-3");
        report.onEvent(16, 0, 0, "", null);
        assertTrue(waitFor(cached, true));
    }

    @Test
    public void aDefinitionSwitchDoesNotEndTheFlow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        BossCmdVodReport report = new BossCmdVodReport(context);
        File cached = new File(new File(context.getFilesDir(), "TVKPlayerQualityReportBase"), "flow-2");

        report.onEvent(15, 0, 0, "", "flow-2");
        report.onEvent(11, 0, 0, "", new TVKUserInfo());
        report.onEvent(16, 0, 0, "", null);
        assertTrue(waitFor(cached, true));
        Map<String, Object> stop = new HashMap<String, Object>();
        stop.put("switchDefn", "true");
        report.onEvent(107, 0, 0, "", stop);
        Thread.sleep(300);
        assertTrue(cached.exists());

        stop.put("switchDefn", "false");
        report.onEvent(107, 0, 0, "", stop);
        assertTrue(waitFor(cached, false));
    }
}
