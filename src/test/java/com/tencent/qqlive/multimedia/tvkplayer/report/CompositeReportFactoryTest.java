/*
 * Checks which event sinks CompositeReportFactory builds for each id: a TVKReportMgr for
 * Feitian_Report, a PrivateDataReport for private_report, and null for boss_cmd_vod. Once the
 * private data report flag is turned off, private_report gives null too. tearDown sets the flag
 * back to true, because the config value outlives the test.
 */
package com.tencent.qqlive.multimedia.tvkplayer.report;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlive.multimedia.tvkcommon.baseinfo.TVKCommParams;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event-sink reports (job 24): the private data report exists only while the config allows it. */
@RunWith(RobolectricTestRunner.class)
public class CompositeReportFactoryTest {

    @After
    public void tearDown() {
        TVKMediaPlayerConfig.PlayerConfig.is_private_data_report.setValue(true);
    }

    @Test
    public void sinksByIdAndThePrivateReportOnlyWhenAllowed() {
        Context context = RuntimeEnvironment.getApplication();
        TVKCommParams.setApplicationContext(context);
        CompositeReportFactory factory = new CompositeReportFactory();
        assertTrue(factory.createEventSink(context, "Feitian_Report") instanceof TVKReportMgr);
        assertTrue(factory.createEventSink(context, "private_report") instanceof PrivateDataReport);
        // This factory builds no sink for boss_cmd_vod.
        assertNull(factory.createEventSink(context, "boss_cmd_vod"));

        TVKMediaPlayerConfig.PlayerConfig.is_private_data_report.setValue(false);
        // The same id gives null once the config flag is off, so the flag is read on each call and
        // not only once.
        assertNull(factory.createEventSink(context, "private_report"));
    }
}
